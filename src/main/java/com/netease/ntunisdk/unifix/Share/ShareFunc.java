/*
 * One static map for the whole process, shared by every caller. Values keep their own type, so
 * strings and ints live side by side under different keys.
 */
package com.netease.ntunisdk.unifix.Share;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The hotfix's process-wide prop store.
 */
public class ShareFunc {
    private static final ConcurrentHashMap<String, Object> props = new ConcurrentHashMap<>();

    public static String getPropStr(String key, String def) {
        Object value = props.get(key);
        // Any stored value, an Integer included, is returned as its text.
        return value == null ? def : String.valueOf(value);
    }

    public static void setPropStr(String key, String value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.put(key, value);
        }
    }

    public static int getPropInt(String key, int def) {
        Object value = props.get(key);
        // Only an Integer stored by setPropInt is returned. A string such as "5" set through
        // setPropStr gives def.
        return value instanceof Integer ? (Integer) value : def;
    }

    public static void setPropInt(String key, int value) {
        props.put(key, value);
    }
}
