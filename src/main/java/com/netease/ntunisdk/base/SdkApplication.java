package com.netease.ntunisdk.base;

import android.app.Application;
import android.content.Context;

/**
 * A channel's application handler, created by ApplicationHandler; its props come from its
 * channel's object in the settings.
 */
public abstract class SdkApplication {
    private final Props props = new Props();

    public SdkApplication(Context context) {
        props.putAll(SdkConfig.channelProps(context, getChannel()));
    }

    public abstract String getChannel();

    public abstract void handleOnApplicationAttachBaseContext(Context context);

    public abstract void handleOnApplicationOnCreate(Context ctx, Application app);

    public String getPropStr(String key) {
        return props.getStr(key, "");
    }

    public int getPropInt(String key, int def) {
        return props.getInt(key, def);
    }
}
