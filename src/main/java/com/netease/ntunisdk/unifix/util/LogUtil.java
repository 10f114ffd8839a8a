/*
 * Log wrappers that prefix every tag with UniFix_ and turn a null message into the text null. For
 * example, tag UniFixHttp logs as UniFix_UniFixHttp.
 */
package com.netease.ntunisdk.unifix.util;

import android.util.Log;

/**
 * The hotfix's log.
 */
public class LogUtil {
    private static final String PREFIX = "UniFix_";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
