package com.vivo.unionsdk.open;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vivo union SDK (a sign-in service, not rebuilt): logs its init and the
 * privacy agreement it is told of.
 */
public class VivoUnionSDK {
    public static void initSdk(Context context, String appId, boolean isDebug, VivoConfigInfo configInfo) {
        Log.i("VivoUnionSDK", "initSdk " + appId + " debug " + isDebug);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i("VivoUnionSDK", "onPrivacyAgreed " + context.getPackageName());
    }
}
