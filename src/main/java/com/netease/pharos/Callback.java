/*
 * Listener interface that is handed one result string through onResult.
 */
package com.netease.pharos;

public interface Callback {
    void onResult(String result);
}
