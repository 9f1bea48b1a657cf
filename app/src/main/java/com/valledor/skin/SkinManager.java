/*
 * Keeps one process-wide current skin and the activities alive since init. The lifecycle callbacks
 * registered by init wrap each new activity's resources in SkinResources and track the activity
 * until it is destroyed. applySkin builds a Resources from the file a SkinSource provides,
 * clearSkin drops it, and either one recreates every tracked activity when Configs allows. init
 * must run first, since applySkin uses the stored Application.
 */
package com.valledor.skin;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.valledor.skin.internal.SkinResources;
import com.valledor.skin.util.AppCompatFixHelper;
import com.valledor.skin.util.ReflectionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤管理：加载皮肤包并设为当前皮肤，让每个Activity的Resources从当前皮肤中取资源
 */
public class SkinManager {
    private static final String TAG = "SkinManager";
    private static final SkinManager sInstance = new SkinManager();

    private final Configs mConfigs = new Configs();
    /**
     * Activities created since init and not yet destroyed; onSkinChanged recreates these.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;
    /**
     * Null means no skin is applied; replaced only after a package has loaded fully.
     */
    private Skin mCurrentSkin;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return sInstance;
    }

    /**
     * 初始化：Activity创建时把它的Resources换成SkinResources
     */
    public void init(Application application) {
        mApplication = application;
        AppCompatFixHelper.fixVectorDrawable();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs from Activity.onCreate, before the subclass sets its content view. The
                // field found first is the one nearest the activity's class (AppCompatActivity's
                // own mResources, or ContextThemeWrapper's), which getResources() answers from.
                ReflectionHelper.setVariable(activity, "mResources", new SkinResources(activity.getResources()));
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    public Configs configs() {
        return mConfigs;
    }

    /**
     * 加载皮肤包并设为当前皮肤，加载失败时保持原来的皮肤
     *
     * @param path   皮肤包路径
     * @param source 皮肤包来源
     */
    public void applySkin(String path, SkinSource source) {
        try {
            File file = source.obtainSkinFile(mApplication, path);
            // AssetManager offers no public constructor or addAssetPath, so both are reached
            // through reflection; any failure lands in the catch below.
            AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, file.getPath());
            Resources appResources = mApplication.getResources();
            // Uses the app's display metrics and configuration so qualifiers such as density
            // resolve as they do for the app.
            Resources resources = new Resources(assets, appResources.getDisplayMetrics(), appResources.getConfiguration());
            // getPackageArchiveInfo returns null for a file it cannot parse, and the resulting
            // exception is caught like any other.
            PackageInfo info = mApplication.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            mCurrentSkin = new Skin(info.packageName, resources);
        } catch (Exception e) {
            // On failure mCurrentSkin keeps its old value and no activity is recreated.
            Log.e(TAG, "applySkin failed: " + path, e);
            return;
        }
        onSkinChanged();
    }

    /**
     * 清除皮肤，恢复应用自身的资源
     */
    public void clearSkin() {
        mCurrentSkin = null;
        onSkinChanged();
    }

    public Skin getCurrentSkin() {
        return mCurrentSkin;
    }

    private void onSkinChanged() {
        if (mConfigs.mRecreateAfterApplied) {
            // Iterates a copy because recreating leads to onActivityDestroyed removing entries
            // from mActivities.
            for (Activity activity : new ArrayList<>(mActivities)) {
                activity.recreate();
            }
        }
    }

    /**
     * 皮肤框架配置
     */
    public static class Configs {
        /**
         * Defaults to recreating, so a skin change shows without further calls.
         */
        private boolean mRecreateAfterApplied = true;

        /**
         * 应用或清除皮肤后是否重建正在运行的Activity
         */
        public Configs setRecreateAfterApplied(boolean recreateAfterApplied) {
            mRecreateAfterApplied = recreateAfterApplied;
            return this;
        }
    }
}
