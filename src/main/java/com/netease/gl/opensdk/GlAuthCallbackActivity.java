package com.netease.gl.opensdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the GL app with its answer: hands the intent to GlAuthHelper and finishes.
 */
public class GlAuthCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlAuthHelper.handleCallback(getIntent());
        finish();
    }
}
