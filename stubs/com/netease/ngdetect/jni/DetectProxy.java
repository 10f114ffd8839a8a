package com.netease.ngdetect.jni;

import android.content.Context;

import com.netease.ngdetect.jni.listener.SetLogHookCallback;
import com.netease.ngdetect.jni.listener.UploadDataCallback;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Stand-in for the network probe (native, not rebuilt; it probes nothing): keeps the props it is
 * given, and a diagnosis reports them through the log hook and the upload callback.
 */
public class DetectProxy {
    private final TreeMap<String, String> props = new TreeMap<>();
    private SetLogHookCallback logHook;
    private UploadDataCallback uploadCallback;
    private String init;

    public DetectProxy(Context context) {
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public void detectInit(String product, String groupId, boolean oversea) {
        init = "product=" + product + ", group=" + groupId + ", oversea=" + oversea;
        log("detectInit " + init);
    }

    public void setLogHook(SetLogHookCallback callback) {
        logHook = callback;
    }

    public void setUploadCallback(UploadDataCallback callback) {
        uploadCallback = callback;
    }

    /** Uploads fail with "not init" until detectInit has run. */
    public void diagnose(int scene, String model) {
        log("diagnose scene=" + scene + " " + init + " props=" + new JSONObject(props) + " model=" + model);
        if (uploadCallback != null) {
            uploadCallback.upload(init != null, String.valueOf(scene), init != null ? "" : "not init");
        }
    }

    private void log(String msg) {
        if (logHook != null) {
            logHook.send(msg);
        }
    }
}
