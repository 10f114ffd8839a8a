/*
 * Plays a live stream or a video file for native game code, rendering into a texture id that
 * native code supplies. initialize publishes the instance and registers with native code.
 * StartLive or StartLiveWithLocalVideo then creates the single player in mPlayer, and StopLive
 * releases it and clears mPlayer so that another start can proceed. Player events become strings
 * such as "android:buffer:42" passed to the native OnNotify, stream lists go to OnVbrsUpdate, and
 * frame readiness is recorded in the static updated flag that UpdateFrame consumes. The message
 * and data calls at the end go straight to their SDKs and do not use the player.
 */
package com.netease.messiah;

import android.app.Activity;
import android.util.Log;

import com.CCMsgSdk.CCMsgSdk;
import com.netease.cc.cclivedatasdk.CCLiveDataSdk;

import java.io.File;
import java.io.IOException;
import java.util.List;

import tv.danmaku.cc.media.player.IMediaPlayer;
import tv.danmaku.cc.media.player.IjkMediaPlayer;
import tv.danmaku.cc.media.player.misc.EncodeFileProvider;

public class CCLive {
    private Activity mActivity = null;
    public static native void NativeRegisterClass();
    public static native void OnVbrsUpdate(String name, String url);
    public static native void OnNotify(String param);
    public static native int NativeOnRead(long offset, byte[] data, int src_offset, int size);
    public static native long NativeOnGetSize();
    public static native void NativeOnClose();

    /**
     * Non-null while a session exists; both start methods return 0 until StopLive clears it.
     */
    public IjkMediaPlayer mPlayer = null;
    /**
     * Applied when a local video starts and by SetLoopCount; defaults to 1.
     */
    public int mLoopCount = 1;
    public CCLive(Activity m_activity)
    {
        this.mActivity = m_activity;
    }
    static {
        System.loadLibrary("Game");
    }
    public static CCLive instance;
    public static CCLive getInstance() {
        if (instance == null) {
            Log.e("Messiah CCLive", "instance is null");
        }
        return instance;
    }
    public void initialize() {
        instance = this;
        NativeRegisterClass();
    }
    public void onDestroy() {
        StopLive();
    }

    /**
     * True only when a preferred H.264 decoder name is reported and it is not empty.
     */
    public boolean IsSupportHardDec() {
        String decoder = IjkMediaPlayer.getPreferH264Decoder();
        if (decoder == null) {
            Log.e("Messiah CCLive", "IsSupportHardDec: null");
            return false;
        }
        Log.e("Messiah CCLive", "IsSupportHardDec: "+decoder);
        return !decoder.equals("");
    }

    /**
     * Returns 1 once playback is requested, whatever StartPlay returns. Returns 0 with no
     * activity, with a player already present, or if setup throws, which stops and releases the
     * player again. Call StopLive before starting again.
     */
    public int StartLive(String appKey, String roomId, String cdnKey, String userId, String deviceId, String token, long startTime,
                         int textureId, int decType, boolean useOes){
        if (this.mActivity == null) return 0;
        try {
            if (mPlayer != null) {
                return 0;
            }
            Log.e("Messiah CCLive", "StartLive Begin : " + textureId);
            mPlayer = new IjkMediaPlayer();
            mPlayer.setDevMode(0);
            mPlayer.setOnReUpdateTextureListener(OnRequestRedraw);
            mPlayer.setOnGetVbrListListener(OnGetVideoUrlListener);
            mPlayer.setNotifyIsFreeStreamListener(mNotifyIsFreeStreamListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnCompletionListener(mCompListener);
            mPlayer.setOnReportStatics(this.mActivity, mReportStaics);
            mPlayer.setOnPreparedListener(mPrepareListener);
            // With useOes, the texture is used for hardware decoding and MediaCodec is enabled;
            // otherwise the plain texture id is set and MediaCodec is disabled.
            if (useOes) {
                mPlayer.setHardDecodeTexture(textureId);
                mPlayer.setMediaCodecEnabled(true);
                Log.e("Messiah CCLive", "StartLive OES");
            } else {
                mPlayer.setTextureId(textureId);
                mPlayer.setMediaCodecEnabled(false);
                Log.e("Messiah CCLive", "StartLive Not OES");
            }
            // The result is only logged; the method still returns 1 whatever StartPlay returns.
            int res = mPlayer.StartPlay(appKey, roomId, cdnKey, startTime, userId, deviceId, token, false);
            Log.e("Messiah CCLive", "StartLive Begin res : " + res);
            return 1;
        } catch(Exception e)
        {
            Log.e("Messiah CCLive", "StartLive Failed");
            StopLive();
            return 0;
        }
    }

    /**
     * Mirrors StartLive but sets no prepared listener, applies mLoopCount, and picks the source by
     * path. Returns 1 once playback is requested and 0 with no activity, with an existing player,
     * or when setup throws, after which the player is stopped and released.
     */
    public int StartLiveWithLocalVideo(String vodPath, int textureId, boolean useOes){
        if (this.mActivity == null) return 0;
        try {
            if (mPlayer != null) {
                return 0;
            }
            Log.e("Messiah CCLive", "StartLiveWithLocalVideo Begin : " + vodPath);
            mPlayer = new IjkMediaPlayer();
            mPlayer.setDevMode(0);
            mPlayer.setOnReUpdateTextureListener(OnRequestRedraw);
            mPlayer.setOnGetVbrListListener(OnGetVideoUrlListener);
            mPlayer.setNotifyIsFreeStreamListener(mNotifyIsFreeStreamListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnCompletionListener(mCompListener);
            mPlayer.setOnReportStatics(this.mActivity, mReportStaics);
            mPlayer.setLoopLocalFileNumber(mLoopCount);
            if (useOes) {
                mPlayer.setHardDecodeTexture(textureId);
                mPlayer.setMediaCodecEnabled(true);
                Log.e("Messiah CCLive", "StartLiveWithLocalVideo OES");
            } else {
                mPlayer.setTextureId(textureId);
                mPlayer.setMediaCodecEnabled(false);
                Log.e("Messiah CCLive", "StartLiveWithLocalVideo Not OES");
            }
            int res = -1;
            // Any path starting with "http", which includes "https", is played as a URL; other
            // paths are read through the callbacks below.
            if (vodPath.startsWith("http")) {
                res = mPlayer.StartPlay(vodPath);
            } else {
                // Local files are read through the native side
                res = mPlayer.StartPlay(vodPath, new EncodeFileProvider.EncodeFileCallback(){
                    @Override
                    public long getSize(File file) throws IOException {
                        // The File argument is ignored; the size and the bytes come from native
                        // code.
                        return NativeOnGetSize();
                    }

                    @Override
                    public int read(long pos, byte[] buf, int offset, int size) {
                        return NativeOnRead(pos, buf, offset, size);
                    }

                    @Override
                    public void close() throws IOException {
                        NativeOnClose();
                    }
                });
            }
            Log.e("Messiah CCLive", "StartLiveWithLocalVideo Begin res : " + res);
            return 1;
        } catch(Exception e)
        {
            Log.e("Messiah CCLive", "StartLiveWithLocalVideo Failed");
            StopLive();
            return 0;
        }
    }
    /**
     * Static and shared by all instances: set by OnRequestRedraw and cleared by UpdateFrame, so
     * several redraw requests between two UpdateFrame calls lead to one texture update.
     */
    public static boolean updated = false;
    private IMediaPlayer.OnRequestUpdateTexture OnRequestRedraw = new IMediaPlayer.OnRequestUpdateTexture() {
        @Override
        public void onRequestUpdateTexture() {
            updated = true;
        }
    };

    /**
     * Updates the texture at most once per pending redraw request and returns true only when it
     * did.
     */
    public boolean UpdateFrame() {
        if (mPlayer != null && updated)
        {
            updated = false;
            mPlayer.updateTextureContent();
            return true;
        }
        return false;
    }

    private IMediaPlayer.onGetVbrListListener OnGetVideoUrlListener = new IMediaPlayer.onGetVbrListListener() {
        @Override
        public void setVbrList(List<String> vbrList, String defaultVbr) {
            // Joins the entries with ";" and takes the first entry as the default, so ["a", "b"]
            // gives "a;b" and "a", while an empty list sends two empty strings.
            String urls = "";
            String defaultUrl = "";
            for (int i = 0; i < vbrList.size();i++) {
                urls = urls + vbrList.get(i);
                if (i < vbrList.size() - 1) urls = urls + ";";
                if (i == 0) defaultUrl = vbrList.get(0);
            }
            OnVbrsUpdate(urls, defaultUrl);
        }
    };

    private IMediaPlayer.onNotifyIsFreeStreamListener mNotifyIsFreeStreamListener = new IMediaPlayer.onNotifyIsFreeStreamListener() {
        public void notifyIsFreeStream(int isFreeStream) {
            OnNotify("android:netfree:" + isFreeStream);
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            OnNotify("android:buffer:" + percent);
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            Log.e("Messiah CCLive", "OnErrorListener : " + framework_err + ":" + impl_err);
            // Reported to native code as "android:error:<framework_err>:<impl_err>".
            OnNotify("android:error:" + framework_err + ":" + impl_err);
            return true;
        }
    };

    private IMediaPlayer.OnCompletionListener mCompListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            OnNotify("android:finish:1");
        }
    };

    private IMediaPlayer.onReportStatics mReportStaics = new IMediaPlayer.onReportStatics() {
        public void reportHttpStatics(String data) {
            OnNotify("android:url:" + data);
        }
    };

    private IMediaPlayer.OnPreparedListener mPrepareListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            OnNotify("android:prepare");
        }
    };

    /**
     * Kept even when there is no player, so the next local-video start uses it.
     */
    public void SetLoopCount(int loopCount)
    {
        mLoopCount = loopCount;
        if (mPlayer != null) {
            mPlayer.setLoopLocalFileNumber(mLoopCount);
        }
    }
    public void MuteLive(int muted) {
        if (mPlayer != null) {
            mPlayer.setMuted(muted);
        }
    }

    public void OpenCCApp(String ccId) {
        if (mPlayer != null) {
            mPlayer.OpenCCApp(mActivity, ccId);
        }
    }

    public void SetLogEnable(boolean canLogcat) {
        if (mPlayer != null) {
            mPlayer.setLogEnabled(canLogcat);
        }
    }

    public int GetVideoHeight() {
        if (mPlayer != null) {
           return mPlayer.getVideoHeight();
        }
        return 0;
    }

    public int GetVideoWidth() {
        if (mPlayer != null) {
            return mPlayer.getVideoWidth();
        }
        return 0;
    }

    /**
     * Does nothing when there is no player. Otherwise it detaches the texture, stream-list,
     * free-stream and error listeners, then stops and releases the player and clears mPlayer,
     * which lets a start method create a new one.
     */
    public void StopLive(){
        if (mPlayer != null) {
            mPlayer.setOnReUpdateTextureListener(null);
            mPlayer.setOnGetVbrListListener(null);
            mPlayer.setNotifyIsFreeStreamListener(null);
            mPlayer.setOnErrorListener(null);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            Log.e("Messiah CCLive", "StopLive");
        }
    }
    public void Pause(int pause){
        if (mPlayer == null) return;
        // 0 resumes playback and any other value pauses it.
        if (pause == 0) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }
    }
    public void Seek(float time){
        if (mPlayer == null) return;
        // time is a fraction of the duration, for example a duration of 120000 with time 0.25
        // seeks to 30000. The units follow getDuration, and the cast drops any fractional part.
        double targetTime = (double)mPlayer.getDuration() * time;
        mPlayer.seekTo((long)targetTime);
    }
    public void SetVolume(float volume){
        if (mPlayer == null) return;
        // Applies the same volume to both channels.
        mPlayer.setVolume(volume, volume);
    }
    public void SetAvCodecOption(String name, String value){
        if (mPlayer == null) return;
        mPlayer.setAvCodecOption(name,value);
    }
    public void SetFrameDrop(int value){
        if (mPlayer == null) return;
        mPlayer.setFrameDrop(value);
    }

    /**
     * Goes to the messaging SDK singleton and works with or without a player.
     */
    public int ControlLiveMsg(String param, int value) {
        return CCMsgSdk.shareInstance().control(param, value);
    }

    public Object[] FetchMessage() {
        return CCMsgSdk.shareInstance().fetchMessage().toArray();
    }

    /**
     * Passed straight to the live data SDK, independent of any player.
     */
    public int ControlLiveData(String param) {
        return CCLiveDataSdk.control(param);
    }

    public String GetLiveData() {
        return CCLiveDataSdk.getData();
    }
}
