/*
 * Logs the intent's extras as key=value pairs and finishes, both on first launch and on each new
 * intent.
 */
package com.netease.ntsharesdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the share SDK's WeChat entry: takes WeChat's answer from its intent and finishes.
 */
public class WXEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        StringBuilder answer = new StringBuilder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                answer.append(key).append('=').append(extras.get(key)).append(';');
            }
        }
        Log.i("WXEntry", "WeChat answer: " + answer);
        finish();
    }
}
