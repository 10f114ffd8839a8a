/*
 * Keeps every prop as a string in a concurrent map, so reads and writes from several threads need
 * no lock. Ints are parsed again on each read.
 */
package com.netease.ntunisdk.base;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * A string-keyed prop store; ints are kept as their text.
 */
class Props {
    private final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

    void putAll(JSONObject json) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns JSON numbers and booleans into their text, so a JSON 1 is later read
            // back by getInt as 1.
            map.put(key, json.optString(key));
        }
    }

    String getStr(String key, String def) {
        String value = map.get(key);
        return value == null ? def : value;
    }

    void setStr(String key, String value) {
        // ConcurrentHashMap rejects null values, so a null value removes the key.
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    int getInt(String key, int def) {
        try {
            // A missing key (null) or non-numeric text throws, and the method falls back to def.
            // Surrounding spaces are trimmed, so " 7 " gives 7.
            return Integer.parseInt(map.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }
}
