package com.netease.ntunisdk.unifix.util;

import android.util.Log;

/**
 * The hotfix's log: a info, b debug, d error.
 */
public class g {
    private static final String PREFIX = "UniFix_";

    public static void a(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
