package com.netease.ntunisdk.external.protocol;

/**
 * Stand-in for the privacy protocol module's callback: onOpen when the protocol shows, onFinish
 * with the answer (1 agreed, 2 declined).
 */
public interface ProtocolCallback {
    void onOpen();

    void onFinish(int code);
}
