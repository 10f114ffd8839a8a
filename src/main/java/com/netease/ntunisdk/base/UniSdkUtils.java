/*
 * Thin wrappers over android.util.Log, plus a check of the build fields for an emulator.
 */
package com.netease.ntunisdk.base;

import android.os.Build;
import android.util.Log;

public class UniSdkUtils {
    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Whether the device's build fields name the MuMu emulator. */
    public static boolean isMuMu() {
        // Five build fields are joined and lower-cased, so a match in any one of them, in any
        // letter case, counts. For example, a model "MuMu X" matches.
        String fields = (Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL + "|"
                + Build.PRODUCT + "|" + Build.DEVICE).toLowerCase();
        return fields.contains("mumu");
    }
}
