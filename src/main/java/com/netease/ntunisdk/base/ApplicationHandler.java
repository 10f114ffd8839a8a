/*
 * Loads the class names listed under applications in the settings, builds each through its
 * (Context) constructor and keeps the results in a static map keyed by channel, in list order. The
 * Application must call handleOnApplicationAttachBaseContext before handleOnApplicationOnCreate,
 * because only the first fills the map. getSdkApplication looks a handler up by channel once the
 * map is filled.
 */
package com.netease.ntunisdk.base;

import android.app.Application;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Creates the application handlers named in the settings and hands them the Application's
 * attachBaseContext and onCreate.
 */
public class ApplicationHandler {
    private static final String TAG = "UniSDK AppHandler";
    /**
     * Keyed by getChannel(). A second handler with the same channel replaces the first but keeps
     * the first one's place in the iteration order, as LinkedHashMap does on re-insertion.
     */
    private static final Map<String, SdkApplication> sApps = new LinkedHashMap<>();

    public static void handleOnApplicationAttachBaseContext(Context base) {
        // Cleared first, so a repeated attach does not keep handlers from an earlier run.
        sApps.clear();
        JSONArray names = SdkConfig.get(base).optJSONArray("applications");
        // A missing or non-array applications entry gives null, and the loop then runs zero times.
        for (int i = 0; names != null && i < names.length(); i++) {
            try {
                // Catching Throwable also covers a missing class, a missing (Context) constructor
                // or a failing one. One bad name only logs, and the rest still load.
                SdkApplication app = (SdkApplication) Class.forName(names.getString(i))
                        .getConstructor(Context.class).newInstance(base);
                sApps.put(app.getChannel(), app);
            } catch (Throwable e) {
                UniSdkUtils.e(TAG, "create " + names.optString(i) + " failed: " + e);
            }
        }
        for (SdkApplication app : sApps.values()) {
            app.handleOnApplicationAttachBaseContext(base);
        }
    }

    public static void handleOnApplicationOnCreate(Context ctx, Application application) {
        for (SdkApplication app : sApps.values()) {
            app.handleOnApplicationOnCreate(ctx, application);
        }
    }

    public static SdkApplication getSdkApplication(String channel) {
        return sApps.get(channel);
    }
}
