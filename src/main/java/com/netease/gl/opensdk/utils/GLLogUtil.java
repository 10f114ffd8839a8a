/*
 * Gates Android logging behind a process-wide static debug flag, off by default, and prefixes
 * non-empty tags with LOG_PREFIX. Nothing is logged until setDebug(true) is called.
 */
package com.netease.gl.opensdk.utils;

import android.text.TextUtils;
import android.util.Log;

public class GLLogUtil {
    private static final String LOG_PREFIX = "GL_SDK_LOG_";
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        GLLogUtil.debug = debug;
    }

    public static void i(String tag, String msg) {
        try {
            if (isDebug()) {
                Log.i(addPrefixForTag(tag), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String tag, String msg) {
        try {
            if (isDebug()) {
                Log.e(addPrefixForTag(tag), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty tag is returned unchanged, while any other tag gets the prefix, for example
     * "Api" becomes "GL_SDK_LOG_Api".
     */
    private static String addPrefixForTag(String tag) {
        String result = tag;
        try {
            if (TextUtils.isEmpty(tag)) {
                return tag;
            } else {
                return LOG_PREFIX + tag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
