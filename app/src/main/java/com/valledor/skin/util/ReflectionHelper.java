/*
 * Resolves a field by name on the target's class chain and reads or writes it, reducing lookup and
 * access failures to null or a silent no-op.
 */
package com.valledor.skin.util;

import java.lang.reflect.Field;

/**
 * 反射工具：按名称读写对象（含父类）中声明的成员变量
 */
public class ReflectionHelper {

    /**
     * 读取成员变量，找不到时返回null
     */
    public static Object getVariable(Object target, String name) {
        try {
            Field field = findField(target.getClass(), name);
            return field == null ? null : field.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * 设置成员变量，找不到时不做任何事
     */
    public static void setVariable(Object target, String name, Object value) {
        try {
            Field field = findField(target.getClass(), name);
            if (field != null) {
                field.set(target, value);
            }
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Walks up from the given class, so the field declared nearest to the runtime class wins.
     */
    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Making the found field accessible lets private fields of any class in the chain
                // be read and written.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached after Object has been checked without a match.
        return null;
    }
}
