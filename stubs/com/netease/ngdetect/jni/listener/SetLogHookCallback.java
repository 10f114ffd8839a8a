package com.netease.ngdetect.jni.listener;

/** Stand-in for the network probe's log hook. */
public interface SetLogHookCallback {
    void send(String msg);
}
