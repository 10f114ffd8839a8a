package com.netease.ntunisdk.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The SDK settings shipped in the assets: app channel, app-wide props, the modules and
 * application handlers to load, and one object of props per channel.
 */
class SdkConfig {
    private static final String FILE = "unisdk_config.json";
    private static JSONObject sConfig;

    static synchronized JSONObject get(Context ctx) {
        if (sConfig == null) {
            try (InputStream in = ctx.getAssets().open(FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                sConfig = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                UniSdkUtils.e("UniSDK config", "read " + FILE + " failed: " + e);
                sConfig = new JSONObject();
            }
        }
        return sConfig;
    }

    /** The props object of one channel, empty when the settings have none. */
    static JSONObject channelProps(Context ctx, String channel) {
        JSONObject channels = get(ctx).optJSONObject("channels");
        JSONObject props = channels == null ? null : channels.optJSONObject(channel);
        return props == null ? new JSONObject() : props;
    }
}
