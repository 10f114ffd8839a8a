package com.netease.messiah;

import android.app.Activity;
import android.os.Bundle;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.external.protocol.ProtocolManager;
import com.netease.pharos.Pharos;

/**
 * The launcher: inits the channel modules, the voice and video bridges and Pharos, and has the
 * privacy protocol shown.
 */
public class GameActivity extends Activity {
    private CCChat ccChat;
    private CCLive ccLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkMgr.getInst().init(this);
        ccChat = new CCChat(this);
        ccChat.initialize();
        ccLive = new CCLive(this);
        ccLive.initialize();
        Pharos.getInstance().init(this, SdkMgr.getInst().getChannel());
        ProtocolManager.getInstance().showProtocol(this);
    }

    @Override
    protected void onDestroy() {
        ccChat.onDestroy();
        ccLive.onDestroy();
        super.onDestroy();
    }
}
