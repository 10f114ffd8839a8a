/*
 * Listener interface told the network, as a string, through onChanged.
 */
package com.netease.pharos;

public interface NetworkChangedCallback {
    void onChanged(String network);
}
