/*
 * Sends one blocking JSON POST with 10-second connect and read timeouts. Any exception gives a
 * null result and a logged error, and the connection is disconnected in finally on every path.
 * Android forbids network calls on the main thread, so callers must run it elsewhere.
 */
package com.netease.ntunisdk.unifix.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    private static final String TAG = "UniFixHttp";

    /** POSTs the JSON to the URL; the server's answer, or null when the request fails. */
    public static String post(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                // The body is encoded as UTF-8, matching the charset named in the header.
                out.write(json.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // Codes of 400 and up carry their body on the error stream, which may be null. In that
            // case an empty string is returned, not null.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            LogUtil.d(TAG, "post " + url + " -> " + code);
            // An error answer still returns its body, so a non-null result does not mean the
            // request succeeded.
            return body.toString("UTF-8");
        } catch (Exception ex) {
            LogUtil.e(TAG, "post " + url + " failed: " + ex.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
