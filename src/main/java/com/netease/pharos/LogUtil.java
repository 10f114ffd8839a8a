/*
 * Debug logging under a Pharos_-prefixed tag; a null message prints as "null".
 */
package com.netease.pharos;

import android.util.Log;

public class LogUtil {
    private static final String PREFIX = "Pharos_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }
}
