package com.netease.cc.voice;

/**
 * Stand-in for the CC voice engine's return object: a value, a JSON result and its time.
 */
public class JNIRetObject {
    public int retVal;
    public String result;
    public int context;

    JNIRetObject(int retVal, String result, int context) {
        this.retVal = retVal;
        this.result = result;
        this.context = context;
    }
}
