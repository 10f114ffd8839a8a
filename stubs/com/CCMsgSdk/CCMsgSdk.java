package com.CCMsgSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CC live message SDK (a chat service, not rebuilt): each control call leaves a
 * message that the next fetch takes.
 */
public class CCMsgSdk {
    private static final CCMsgSdk sInstance = new CCMsgSdk();
    private final List<String> messages = new ArrayList<>();

    public static CCMsgSdk shareInstance() {
        return sInstance;
    }

    public synchronized int control(String param, int value) {
        messages.add(param + ":" + value);
        return 0;
    }

    public synchronized List<String> fetchMessage() {
        List<String> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }
}
