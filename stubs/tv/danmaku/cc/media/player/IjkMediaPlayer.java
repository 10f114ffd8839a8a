/*
 * Each StartPlay fires its callbacks synchronously, before it returns. A failure returns -1 after
 * calling onError, and it falls back to onCompletion when no error listener returns true.
 */
package tv.danmaku.cc.media.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.cc.media.player.misc.EncodeFileProvider;

/**
 * Stand-in for the CC player (not rebuilt; it decodes nothing): StartPlay drives the listeners
 * it was given from its input (the URL list, prepared, a texture update, buffering, then
 * completion, or an error), reading a local stream whole through its callback; the other calls
 * are logged under "IjkMediaPlayer".
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;

    private OnRequestUpdateTexture textureListener;
    private onGetVbrListListener vbrListener;
    private onNotifyIsFreeStreamListener freeStreamListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private onReportStatics reportListener;
    private OnPreparedListener preparedListener;
    private long duration;
    private int loops = 1;
    private boolean prepared;

    /** The preferred hardware H264 decoder; the stand-in has none. */
    public static String getPreferH264Decoder() {
        return "";
    }

    public void setOnReUpdateTextureListener(OnRequestUpdateTexture l) { textureListener = l; }
    public void setOnGetVbrListListener(onGetVbrListListener l) { vbrListener = l; }
    public void setNotifyIsFreeStreamListener(onNotifyIsFreeStreamListener l) { freeStreamListener = l; }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnReportStatics(Context context, onReportStatics l) { reportListener = l; }
    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }

    /** A live room: its streams are named from the CDN key and the room. */
    public int StartPlay(String appKey, String roomId, String cdnKey, long startTime, String userId,
                         String deviceId, String token, boolean isFree) {
        if (roomId == null || roomId.isEmpty()) {
            return error(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_MALFORMED);
        }
        String base = "https://" + cdnKey + "/live/" + roomId;
        if (freeStreamListener != null) {
            freeStreamListener.notifyIsFreeStream(isFree ? 1 : 0);
        }
        play(Arrays.asList(base + "?vbr=high", base + "?vbr=standard"), false);
        return 0;
    }

    public int StartPlay(String url) {
        if (!url.matches("https?://[^/]+.*")) {
            return error(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_MALFORMED);
        }
        play(Arrays.asList(url), true);
        return 0;
    }

    /** A local stream, read whole through the callback; its length in bytes is its duration. */
    public int StartPlay(String path, EncodeFileProvider.EncodeFileCallback callback) {
        try {
            long size = callback.getSize(new File(path));
            byte[] buf = new byte[4096];
            long pos = 0;
            while (pos < size) {
                int n = callback.read(pos, buf, 0, (int) Math.min(buf.length, size - pos));
                if (n <= 0) {
                    break;
                }
                pos += n;
            }
            callback.close();
            if (size <= 0 || pos < size) {
                return error(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            }
            duration = size;
            Log.i(TAG, "read " + pos + " bytes of " + path + ", loops " + loops);
            play(new ArrayList<String>(), true);
            return 0;
        } catch (Exception e) {
            return error(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
        }
    }

    private void play(List<String> urls, boolean ends) {
        if (vbrListener != null && !urls.isEmpty()) {
            vbrListener.setVbrList(urls, urls.get(0));
        }
        if (reportListener != null && !urls.isEmpty()) {
            reportListener.reportHttpStatics(urls.get(0));
        }
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (textureListener != null) {
            textureListener.onRequestUpdateTexture();
        }
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(this, 100);
        }
        if (ends && completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    private int error(int what, int extra) {
        if (errorListener == null || !errorListener.onError(this, what, extra)) {
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        }
        return -1;
    }

    /**
     * This is a byte count, set only by the local-file StartPlay and 0 until then. A media
     * player's duration is a playback time instead.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * These sizes are fixed at 1280 by 720 once any StartPlay has reached play, and are 0 before
     * that. The public player reports the size of the decoded stream.
     */
    public int getVideoWidth() {
        return prepared ? 1280 : 0;
    }

    public int getVideoHeight() {
        return prepared ? 720 : 0;
    }

    public void setLoopLocalFileNumber(int loops) {
        this.loops = loops;
        Log.i(TAG, "loops " + loops);
    }

    public void seekTo(long ms) { Log.i(TAG, "seekTo " + ms); }
    public void setDevMode(int mode) { Log.i(TAG, "devMode " + mode); }
    public void setHardDecodeTexture(int textureId) { Log.i(TAG, "hardDecodeTexture " + textureId); }
    public void setTextureId(int textureId) { Log.i(TAG, "textureId " + textureId); }
    public void setMediaCodecEnabled(boolean enabled) { Log.i(TAG, "mediaCodec " + enabled); }
    public void updateTextureContent() { Log.i(TAG, "updateTextureContent"); }
    public void setMuted(int muted) { Log.i(TAG, "muted " + muted); }
    public void OpenCCApp(Activity activity, String ccId) { Log.i(TAG, "OpenCCApp " + ccId); }
    public void setLogEnabled(boolean enabled) { Log.i(TAG, "log " + enabled); }
    public void setVolume(float left, float right) { Log.i(TAG, "volume " + left + " " + right); }
    public void setAvCodecOption(String name, String value) { Log.i(TAG, "option " + name + "=" + value); }
    public void setFrameDrop(int value) { Log.i(TAG, "frameDrop " + value); }
    public void start() { Log.i(TAG, "start"); }
    public void pause() { Log.i(TAG, "pause"); }
    public void stop() { Log.i(TAG, "stop"); }
    public void release() { Log.i(TAG, "release"); }
}
