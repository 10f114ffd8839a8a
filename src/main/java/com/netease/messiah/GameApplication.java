package com.netease.messiah;

import android.app.Application;
import android.content.Context;

import com.netease.ntunisdk.base.ApplicationHandler;

/**
 * The program's Application: hands attachBaseContext and onCreate to the SDK's application
 * handlers.
 */
public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationHandler.handleOnApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHandler.handleOnApplicationOnCreate(this, this);
    }
}
