/*
 * Singleton wrapper around one SharedPreferences file. It stores primitives directly and stores
 * other objects as Gson JSON strings. init must run once before any other read or write, or
 * checkInit throws IllegalStateException. The preferences and Gson live in static fields that init
 * fills. Object overloads key by class name, so an object saved with save(value) is read back with
 * get(SomeType.class) only if SomeType is exactly its runtime class.
 */
package com.valledor.assistance.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * @Description SharedPreferences工具类
 */
public class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    public static SharedPreferencesUtils getInstance() {
        return SharedPreferencesUtilsHolder.INSTANCE;
    }


    // 单一实例
    private static class SharedPreferencesUtilsHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, which
         * gives lazy, thread-safe construction without explicit locking.
         */
        private static SharedPreferencesUtils INSTANCE = new SharedPreferencesUtils();
    }

    /** sp */
    private static SharedPreferences sharedPreferences;
    /** json与对象互转 */
    private static Gson gson;
    /** 判断是否已经初始化过了 */
    private volatile boolean isInit = false;

    /**
     * 初始化
     * 只需要初始化一次,所以保证只初始化一次
     */
    public void init(Context context, String name) {
        // Later calls return early, so the name passed on the first call fixes the preferences
        // file for the whole process.
        if (isInit) {
            return;
        }

        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        gson = new Gson();
        isInit = true;
    }

    /**
     * save,这个名字的对类型为@param value.getClass().getName()的value进行保存
     * 也就是只能以自身的类名去索引获取对象
     */
    public <T> void save(T value) {
        // The key is the runtime class's fully qualified name, so a subclass instance is stored
        // under the subclass's name, not the declared type.
        save(value.getClass().getName(), value);
    }
    /**
     * save,为key的value进行save
     */
    public <T> void save(String key, T value) {
        // A String argument whose static type is String goes to save(String, String) and is stored
        // raw. Other values are stored as JSON.
        save(key, gson.toJson(value));
    }

    public void save(String key, String value) {
        checkInit();
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void save(String key, float value) {
        checkInit();
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    public void save(String key, long value) {
        checkInit();
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void save(String key, int value) {
        checkInit();
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void save(String key, boolean value) {
        checkInit();
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 从这个类型的名字获取对象
     */
    public <T> T get(Class<T> clazz) {
        return get(clazz.getName(), clazz);
    }
    /**
     * 从key获取对象
     */
    public <T> T get(String key, Class<T> clazz) {
        // A missing key comes back as the empty default from getString, so get returns null
        // instead of parsing it.
        String jsonString = getString(key);
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        } else {
            // The stored JSON is parsed by Gson into the given class.
            return gson.fromJson(jsonString, clazz);
        }
    }


    public String getString(String key) {
        checkInit();
        return sharedPreferences.getString(key, "");
    }

    public float getFloat(String key) {
        checkInit();
        return sharedPreferences.getFloat(key, 0f);
    }

    public long getLong(String key) {
        checkInit();
        return sharedPreferences.getLong(key, 0);
    }

    public int getInt(String key) {
        return getInt(key,0);
    }

    /**
     * The default is returned when the key is absent. getInt(key) uses 0.
     */
    public int getInt(String key,int defValue) {
        checkInit();
        return sharedPreferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key) {
        checkInit();
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 移除
     */
    public void remove(Class<?> clazz) {
        remove(clazz.getName());
    }
    public void remove(String key) {
        // Unlike the getters and setters, this does not call checkInit.
        sharedPreferences.edit().remove(key).apply();
    }
    /**
     * 检查是否初始化了
     */
    private void checkInit() {
        // Thrown by every getter and setter except remove when init has not been called.
        if (!isInit) {
            throw new IllegalStateException("EXAMPLECO Setting >> SharedPreferencesUtils must be initialized << ");
        }
    }

    public boolean isInit() {
        return isInit;
    }

}
