package host;

import com.netease.messiah.CCLive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in, on the Robolectric host, for the engine's side (library Game) of CCLive: prints and
 * keeps what the engine receives, and serves a local video from the bytes it holds.
 */
@Implements(CCLive.class)
public class ShadowCCLive {
    /** What the engine received, oldest first. */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    /** The local video that the engine serves. */
    public static byte[] video = new byte[0];

    static void receive(String what) {
        System.out.println("[engine] " + what);
        received.add(what);
    }

    @Implementation
    protected static void NativeRegisterClass() {
        receive("CCLive registered");
    }

    @Implementation
    protected static void OnVbrsUpdate(String name, String url) {
        receive("OnVbrsUpdate " + name + " " + url);
    }

    @Implementation
    protected static void OnNotify(String param) {
        receive("OnNotify " + param);
    }

    @Implementation
    protected static int NativeOnRead(long offset, byte[] data, int srcOffset, int size) {
        int n = (int) Math.max(0, Math.min(size, video.length - offset));
        System.arraycopy(video, (int) offset, data, srcOffset, n);
        return n;
    }

    @Implementation
    protected static long NativeOnGetSize() {
        return video.length;
    }

    @Implementation
    protected static void NativeOnClose() {
        receive("NativeOnClose");
    }
}
