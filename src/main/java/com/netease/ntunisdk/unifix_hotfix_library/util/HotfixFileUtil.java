package com.netease.ntunisdk.unifix_hotfix_library.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * The hotfix library's file helpers: its folder, its info files (JSON text) and the app's
 * version code.
 */
public class HotfixFileUtil {
    /** The folder that holds the hotfix's info files. */
    public static String getUnifixDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "unifix";
    }

    /** The file's text, "" when it can't be read. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException ex) {
            return "";
        }
    }

    /** Whether an info text is there to read. */
    public static boolean hasContent(String text) {
        return !TextUtils.isEmpty(text);
    }

    /** An int key of a JSON text, def when the text or the key is missing. */
    public static int getJsonInt(String key, String json, int def) {
        try {
            return new JSONObject(json).optInt(key, def);
        } catch (Exception ex) {
            return def;
        }
    }

    /** The installed app's version code, 0 when it can't be read. */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            return 0;
        }
    }
}
