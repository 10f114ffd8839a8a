/*
 * Public entry point that returns a new GlAuthApiImpl on each call.
 */
package com.netease.gl.opensdk;

import android.content.Context;

public class GlAuthApiFactory {
    public static GlAuthApi createApi(Context context, String appID) {
        return new GlAuthApiImpl(context, appID);
    }
}
