package com.netease.ngdetect.jni.listener;

/** Stand-in for the network probe's upload callback. */
public interface UploadDataCallback {
    void upload(boolean success, String operateCode, String errMsg);
}
