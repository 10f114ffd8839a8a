/*
 * Abstract base of a channel module. The constructor loads the channel's settings object into its
 * props and hands that object to doSepcialConfigVal, and subclasses implement the channel calls.
 * loginDone and extendFuncCall forward results to the listener set on SdkMgr. All props are
 * strings, so ints and features are stored as their decimal text.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

import org.json.JSONObject;

/**
 * One channel module. Its own props come from its channel's object in the settings; its results
 * reach the game through SdkMgr's game listener.
 */
public abstract class SdkBase {
    private static final String TAG = "UniSDK Base";

    protected Context myCtx;
    private final Props props = new Props();

    public SdkBase(Context ctx) {
        myCtx = ctx;
        // getChannel is called from the constructor, before a subclass's own fields are
        // initialised, so its result must not depend on them.
        JSONObject config = SdkConfig.channelProps(ctx, getChannel());
        props.putAll(config);
        // Also runs during construction, after the props are loaded and before any subclass
        // constructor body.
        doSepcialConfigVal(config);
    }

    public abstract String getChannel();

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract void openManager();

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract void upLoadUserInfo();

    protected abstract String getUniSDKVersion();

    public abstract String getSDKVersion();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void extendFunc(String json);

    /** Channel-specific handling of the channel's settings object. */
    protected void doSepcialConfigVal(JSONObject config) {
    }

    public String getPropStr(String key) {
        // A missing key gives "" rather than null.
        return getPropStr(key, "");
    }

    public String getPropStr(String key, String def) {
        return props.getStr(key, def);
    }

    public void setPropStr(String key, String value) {
        props.setStr(key, value);
    }

    public int getPropInt(String key, int def) {
        return props.getInt(key, def);
    }

    public void setPropInt(String key, int value) {
        props.setStr(key, String.valueOf(value));
    }

    public void setFeature(String key, boolean on) {
        // Features are stored as 1 or 0, so getPropInt(key, 0) reads them back.
        setPropInt(key, on ? 1 : 0);
    }

    public boolean hasLogin() {
        // Counts as logged in only when LOGIN_STAT parses to 1. Missing or unparsable text counts
        // as 0.
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    public void loginDone(int code) {
        UniSdkUtils.d(TAG, getChannel() + " loginDone: " + code);
        // The listener is read again on each call. When the game has set none, the result is only
        // logged.
        SdkMgr.GameListener listener = SdkMgr.getInst().getGameListener();
        if (listener != null) {
            listener.loginDone(getChannel(), code);
        }
    }

    public void extendFuncCall(String json) {
        UniSdkUtils.d(TAG, getChannel() + " extendFuncCall: " + json);
        SdkMgr.GameListener listener = SdkMgr.getInst().getGameListener();
        if (listener != null) {
            listener.extendFuncCall(getChannel(), json);
        }
    }

    /**
     * Only writes to the info log; nothing is stored or sent.
     */
    public void saveClientLog(String key, String log) {
        UniSdkUtils.i(TAG, getChannel() + " clientLog " + key + ": " + log);
    }
}
