package com.netease.cc.cclivedatasdk;

import org.json.JSONObject;

/**
 * Stand-in for the CC live data SDK (a data service, not rebuilt): keeps the last JSON control
 * it was given and answers it as its data; -1 for a control that is not JSON.
 */
public class CCLiveDataSdk {
    private static String data = "{}";

    public static synchronized int control(String param) {
        try {
            data = new JSONObject(param).toString();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static synchronized String getData() {
        return data;
    }
}
