package com.netease.ntunisdk.unifix.util;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

/**
 * Reading the hotfix's info files, each a JSON text in UniFixUtils.getDir.
 */
public class t {
    /** The patch info text, "" when there is none. */
    public static String a(Context context) {
        return a(UniFixUtils.getDir(context) + File.separator + "unifixPatch.info");
    }

    /** The file's text, "" when it can't be read. */
    public static String a(String path) {
        return com.netease.ntunisdk.unifix_hotfix_library.util.e.a(path);
    }

    public static int a(String key, String json, int def) {
        return com.netease.ntunisdk.unifix_hotfix_library.util.e.a(key, json, def);
    }

    public static String c(String key, String json, String def) {
        try {
            return new JSONObject(json).optString(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean c(Context context) {
        return new File(UniFixUtils.getDir(context), "unifixApplication.info").isFile();
    }

    public static boolean d(Context context) {
        return new File(UniFixUtils.getDir(context), "unifixOther.info").isFile();
    }
}
