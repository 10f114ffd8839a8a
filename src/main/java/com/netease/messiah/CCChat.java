/*
 * Connects native game code to a voice chat engine. initialize publishes the object as the static
 * instance and registers the class with native code, which then drives StartCCMini, ControlMini,
 * GetJsonData and CloseCCMini. Data from the engine goes back to native code through
 * OnGetJsonDataCallback. isCCStarted records whether a start succeeded; it gates ControlMini and
 * decides whether onDestroy closes the session. Every engine call swallows UnsatisfiedLinkError
 * and other exceptions, returning -1 where a result is expected.
 */
package com.netease.messiah;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.cc.voice.CCVoiceEngine;
import com.netease.cc.voice.JNIRetObject;

public class CCChat {
    /**
     * Static, so constructing another CCChat replaces the activity used by every instance.
     */
    private static Activity m_activity;
    private boolean isCCStarted = false;
    public static native void NativeRegisterClass();
    public static native void OnGetJsonDataCallback(String jsonObject, int currentTime);
    public CCChat(Activity m_activity)
    {
        CCChat.m_activity = m_activity;
    }
    static {
        // Loads the native library when the class is initialized, before any native method can be
        // called.
        System.loadLibrary("Game");
    }
    public static CCChat instance;
    /**
     * Returns null until initialize has run; that case is only logged.
     */
    public static CCChat getInstance() {
        Log.d("Messiah CCChat", "getInstance");
        if (instance == null) {
            Log.d("Messiah CCChat", "instance is null");
        }
        return instance;
    }
    public void initialize() {
        instance = this;
        NativeRegisterClass();
    }
    public void onDestroy() {
        if (isCCStarted) {
            CloseCCMini();
        }
    }
    public Context getContext() {
        return m_activity.getApplicationContext();
    }

    /**
     * Load errors are swallowed, so later engine calls may fail and then return -1 through their
     * own catch blocks.
     */
    public void InitCCVoiceEngineContext () {
        try {
          Log.d("Messiah CCChat", "InitCCVoiceEngine");
          CCVoiceEngine.Load(m_activity.getApplicationContext());
        } catch(UnsatisfiedLinkError e) {
            ;
        }
        catch(Exception e) {
            ;
        }
    }

    public int StartCCMini(boolean isListenOnly) {
        try {
            int res = CCVoiceEngine.StartCCMini(m_activity.getApplicationContext(), isListenOnly);
            // Any result other than -1 counts as a started session.
            if (res != -1 && isCCStarted == false) {
                isCCStarted = true;
            }
            Log.d("StartCCMini", String.format("Result: %d", res));
            return res;
        } catch(UnsatisfiedLinkError e) {
            return -1;
        }
        catch(Exception e) {
            return -1;
        }
    }
    public int CloseCCMini() {
        try {
            int res = CCVoiceEngine.CloseCCMini();
            // The flag is cleared only when the close did not return -1, so after a failed close
            // onDestroy will try again.
            if (res != -1 && isCCStarted == true) {
                isCCStarted = false;
            }
            Log.d("CloseCCMini", String.format("Result: %d", res));
            return res;
        } catch(UnsatisfiedLinkError e) {
            return -1;
        }
        catch(Exception e) {
            return -1;
        }
    }
    /**
     * Returns -1 without calling the engine until a start has succeeded. A non-empty result string
     * is forwarded to native code before retVal is returned.
     */
    public int ControlMini(String jsonCmd, int value) {
        if (isCCStarted == false) {
            return -1;
        }
        try {
            JNIRetObject retObj = CCVoiceEngine.ControlMini(jsonCmd, value);
            if (retObj.result != null && retObj.result.length() > 0) {
                OnGetJsonDataCallback(retObj.result, retObj.context);
            }
            return retObj.retVal;
        } catch(UnsatisfiedLinkError e) {
            return -1;
        }
        catch(Exception e) {
            return -1;
        }
    }
    public void GetJsonData() {
        try {
            JNIRetObject retObj = CCVoiceEngine.GetJsonData();
            // Drains the engine's queue, forwarding each non-empty result until a null object,
            // null string or empty string comes back.
            while(retObj != null && retObj.result != null && retObj.result.length() > 0) {
                OnGetJsonDataCallback(retObj.result, retObj.context);
                retObj = CCVoiceEngine.GetJsonData();
            }
        } catch(UnsatisfiedLinkError e) {
            ;
        }
        catch(Exception e) {
            ;
        }
    }
    public int SetAudioFormat(int format) {
        try {
            return CCVoiceEngine.SetAudioFormatJNI(format);
        } catch(UnsatisfiedLinkError e) {
            return -1;
        }
        catch(Exception e) {
            return -1;
        }
    }
}
