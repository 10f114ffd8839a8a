package com.netease.ntunisdk.unifix_hotfix_library.util;

import java.lang.reflect.Field;

public class ShareReflectUtil {
    /** The named field of the class or of one of its superclasses, made accessible. */
    public static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignore) {
            }
        }
        throw new NoSuchFieldException(name + " not found in " + cls);
    }
}
