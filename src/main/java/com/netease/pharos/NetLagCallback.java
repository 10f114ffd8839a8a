/*
 * Listener interface that receives a single string result through onResult.
 */
package com.netease.pharos;

public interface NetLagCallback {
    void onResult(String result);
}
