package com.vivo.unionsdk.open;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vivo union SDK (a sign-in service, not rebuilt): logs the privacy agreement
 * it is told of.
 */
public class VivoUnionSDK {
    public static void onPrivacyAgreed(Context context) {
        Log.i("VivoUnionSDK", "onPrivacyAgreed " + context.getPackageName());
    }
}
