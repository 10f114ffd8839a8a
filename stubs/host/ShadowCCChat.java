package host;

import com.netease.messiah.CCChat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in, on the Robolectric host, for the engine's side (library Game) of CCChat: prints and
 * keeps what the engine receives.
 */
@Implements(CCChat.class)
public class ShadowCCChat {
    @Implementation
    protected static void NativeRegisterClass() {
        ShadowCCLive.receive("CCChat registered");
    }

    @Implementation
    protected static void OnGetJsonDataCallback(String jsonObject, int currentTime) {
        ShadowCCLive.receive("OnGetJsonDataCallback " + jsonObject);
    }
}
