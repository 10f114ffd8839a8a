/*
 * Shows a dialog that can't be cancelled; onOpen fires right after showing, and a click reports
 * its code to the callback set at click time.
 */
package com.netease.ntunisdk.external.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the privacy protocol module: a plain agree/decline dialog whose answer goes to
 * the callback (1 agreed, 2 declined).
 */
public class ProtocolManager {
    public static final int AGREED = 1;
    public static final int DECLINED = 2;
    private static final ProtocolManager sInstance = new ProtocolManager();

    private ProtocolCallback callback;

    public static ProtocolManager getInstance() {
        return sInstance;
    }

    public void setCallback(ProtocolCallback callback) {
        this.callback = callback;
    }

    public void showProtocol(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy protocol")
                .setMessage("Agree to the user and privacy protocol to play.")
                .setCancelable(false)
                .setPositiveButton("Agree", answer(AGREED))
                .setNegativeButton("Decline", answer(DECLINED))
                .show();
        if (callback != null) {
            callback.onOpen();
        }
    }

    private DialogInterface.OnClickListener answer(final int code) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onFinish(code);
                }
            }
        };
    }
}
