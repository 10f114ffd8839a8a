/*
 * Adds emulator detection to the SdkBase plugin framework. Login, payment and manager calls do
 * nothing, and all the work happens in extendFunc, which parses a JSON request and branches on
 * methodId. "startEmulatorDetect" sets up and starts the shared static wnydet detector, then a
 * background thread collects its result. "GetEmulatorResult" reads the current result on a new
 * thread. Both paths store the result in the EmulatorDetectResult property and send a JSON reply
 * through extendFuncCall.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ybuax.Flagclass;
import com.netease.ybuax.UniNetProxyJni;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Sdkybuaxwny extends SdkBase {

	private final static String CHANNEL = "ybuaxwny";
	private final static String VER = "1.6.0";
	
	private final static String TAG = "Sdkybuaxwny";
    private static String debugtag = "wnydebug";
	private static Context context;
	/**
	 * Evaluated once, when the class is initialized; when true, both reply paths report result 1
	 * without asking the detector.
	 */
	private static boolean isMumu = UniSdkUtils.isMuMu();

	/**
	 * Static, so every instance and both request types share one detector and its result.
	 */
	private static Flagclass wnydet = new Flagclass();
	
	public Sdkybuaxwny(Context context) {
		super(context);
		this.context = context;		
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
	}
	@Override
	public void init(OnFinishInitListener listener) {
		if (listener != null) {
			// Reports code 0 at once, since this channel has no setup of its own.
			listener.finishInit(0);
		}
	}  
	
	@Override
	public void login(){}
	
	@Override
	public void openManager() {}
	
	@Override
	public void logout() {}
	
	@Override
	public void upLoadUserInfo(){}
	
	@Override
	public void checkOrder(OrderInfo info){}
	
	@Override
	public String getChannel(){
    	return CHANNEL;
	}
	
	@Override
    protected String getUniSDKVersion(){
    	return getSDKVersion();
    }
	
	@Override
	public String getSDKVersion(){
    	return VER;
	}

    @Override
    public void extendFunc(String param){
		try{
			JSONObject data = new JSONObject(param);
			String methodId = data.optString("methodId");

			if ("startEmulatorDetect".equalsIgnoreCase(methodId)) {//模拟器组件检测
				String gameId = SdkMgr.getInst().getPropStr("JF_GAMEID", "");
				// A caller-supplied nonce replaces the device udid as the id.
				String suid = data.optString("nonce", SdkMgr.getInst().getUdid());
				boolean enableNetProxy = data.optBoolean("enableNetProxy", false);
				boolean uploadapk = data.optBoolean("uploadapk", false);
				boolean onlysetuid = data.optBoolean("onlysetuid", false);
				int waittime = data.optInt("waittime", 40);
				
				// Both ids must be non-empty; otherwise nothing starts and no reply is ever sent.
				if(!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(suid)){
					Flagclass.EB = SdkMgr.getInst().getPropInt("EB", 0);
					
					UniNetProxyJni.useUniNetProxy = enableNetProxy;
					wnydet.uploadapk = uploadapk;
					wnydet.jfGameId = gameId;
					wnydet.Uid = suid;
					wnydet.Startybuax();
					
					Flagclass.VER = VER;
		
					// Runs off the caller's thread because the wait below can block for up to
					// waittime seconds, 40 by default.
					class ThreadWait extends Thread {
						public void run() {
							try{
								JSONObject result = new JSONObject();
								result.put("JF_GAMEID", wnydet.jfGameId);
								result.put("methodId", "startEmulatorDetect");
								result.put("isMumu", isMumu);
								if (isMumu) {
									result.put("result", 1);
									SdkMgr.getInst().setPropInt("EmulatorDetectResult", 1);
								}else{
									//等待子线程检测完成，最多等待waittime秒。
									wnydet.Detectfinish.tryAcquire(waittime, TimeUnit.SECONDS);
		
									// The return value of tryAcquire is not checked, so after a
									// timeout the reply carries whatever WnyklrieResult holds at
									// that moment.
									result.put("result", wnydet.WnyklrieResult);
		
									SdkMgr.getInst().setPropInt("EmulatorDetectResult", wnydet.WnyklrieResult);
								}
		
								extendFuncCall(result.toString());
							}catch(Exception e) {
								Log.d(debugtag, "Exception : " + e.toString());
							}
						}
					};
		
					ThreadWait t = new ThreadWait();
					t.start();
					UniSdkUtils.i(TAG, "triggered");
				}else{
					UniSdkUtils.e(TAG, "gameId or id invalid");
				}
			}else if("GetEmulatorResult".equalsIgnoreCase(methodId)){

				// Unlike the start path, this reads the detector's current value straight away
				// without waiting.
				Runnable r = new Runnable() {
					@Override
					public void run() {
						int result = wnydet.GetWnyklrieResult();
						try {
							JSONObject res = new JSONObject();
							res.put("JF_GAMEID", wnydet.jfGameId);
							res.put("methodId", "GetEmulatorResult");
							res.put("isMumu", isMumu);
							if (isMumu) {
								res.put("result", 1);
								SdkMgr.getInst().setPropInt("EmulatorDetectResult", 1);
							}else{
								res.put("result", result);
								SdkMgr.getInst().setPropInt("EmulatorDetectResult", result);
							}
							extendFuncCall(res.toString());
						}catch(Exception e) {
							Log.d(debugtag, "Exception : " + e.toString());
						}
					}
				};
				Thread thread = new Thread(r);
				thread.start();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getLoginUid(){return null;}

	@Override
	public String getLoginSession(){return null;}
	
	static {
        // Loads the native library when the class is first initialized; if loading fails, the
        // class cannot be used at all.
        System.loadLibrary("ybuaxz");
    }
}
