package com.netease.cc.voice;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * Stand-in for the CC voice engine (not rebuilt): a session that must be loaded before it starts,
 * answers each control command with a JSON echo and queues the events that GetJsonData drains.
 */
public class CCVoiceEngine {
    private static final String TAG = "CCVoiceEngine";
    private static final ConcurrentLinkedQueue<JNIRetObject> events = new ConcurrentLinkedQueue<>();
    private static boolean loaded;
    private static boolean started;
    private static int audioFormat;

    public static void Load(Context context) {
        loaded = true;
        Log.i(TAG, "Load " + context.getPackageName());
    }

    /** 0 once started; -1 when Load has not run. */
    public static int StartCCMini(Context context, boolean isListenOnly) {
        if (!loaded) {
            return -1;
        }
        started = true;
        events.add(event("start", "listenOnly", isListenOnly));
        return 0;
    }

    public static int CloseCCMini() {
        if (!started) {
            return -1;
        }
        started = false;
        events.add(event("close", "audioFormat", audioFormat));
        return 0;
    }

    /** Echoes the command with its value; retVal -1 for a command that is not JSON. */
    public static JNIRetObject ControlMini(String jsonCmd, int value) {
        try {
            JSONObject cmd = new JSONObject(jsonCmd);
            cmd.put("value", value);
            events.add(event("control", "cmd", cmd.optString("cmd")));
            return new JNIRetObject(0, cmd.toString(), now());
        } catch (Exception e) {
            return new JNIRetObject(-1, "", now());
        }
    }

    public static JNIRetObject GetJsonData() {
        return events.poll();
    }

    public static int SetAudioFormatJNI(int format) {
        audioFormat = format;
        return 0;
    }

    private static JNIRetObject event(String name, String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", name).put(key, value);
        } catch (Exception ignore) {
        }
        return new JNIRetObject(0, json.toString(), now());
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
