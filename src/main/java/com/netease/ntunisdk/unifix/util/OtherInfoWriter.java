/*
 * Does a read-modify-write of the JSON info file, setting one key per call.
 */
package com.netease.ntunisdk.unifix.util;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class OtherInfoWriter {
    /** Writes one key into dir/unifixOther.info, keeping the keys it already holds. */
    public static void write(String dir, String key, Object value) {
        String path = dir + File.separator + "unifixOther.info";
        try {
            String text = InfoFileUtil.readFile(path);
            // An empty or unreadable file starts a new object. Text that is not JSON throws, and
            // the write is skipped and logged.
            JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            json.put(key, value);
            // Creates the folder before opening the stream, which would fail if the folder were
            // missing.
            new File(dir).mkdirs();
            // Replaces the whole file with the merged object.
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(json.toString().getBytes("UTF-8"));
            }
        } catch (Exception ex) {
            LogUtil.e("UniFixInfo", "write " + key + " failed: " + ex.getMessage());
        }
    }
}
