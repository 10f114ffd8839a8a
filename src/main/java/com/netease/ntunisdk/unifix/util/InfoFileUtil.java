package com.netease.ntunisdk.unifix.util;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

/**
 * Reading the hotfix's info files, each a JSON text in UniFixUtils.getDir.
 */
public class InfoFileUtil {
    /** The patch info text, "" when there is none. */
    public static String readPatchInfo(Context context) {
        return readFile(UniFixUtils.getDir(context) + File.separator + "unifixPatch.info");
    }

    /** The file's text, "" when it can't be read. */
    public static String readFile(String path) {
        return com.netease.ntunisdk.unifix_hotfix_library.util.HotfixFileUtil.readFile(path);
    }

    public static int getJsonInt(String key, String json, int def) {
        return com.netease.ntunisdk.unifix_hotfix_library.util.HotfixFileUtil.getJsonInt(key, json, def);
    }

    public static String getJsonString(String key, String json, String def) {
        try {
            return new JSONObject(json).optString(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean hasApplicationInfo(Context context) {
        return new File(UniFixUtils.getDir(context), "unifixApplication.info").isFile();
    }

    public static boolean hasOtherInfo(Context context) {
        return new File(UniFixUtils.getDir(context), "unifixOther.info").isFile();
    }
}
