/*
 * Wraps DetectProxy as a UniSDK secondary channel driven entirely by extendFunc. init creates the
 * proxy, applies custom host props and picks the product id. The library's detectInit waits until
 * a detectSetProps or detectDiagnose message supplies a group id, with oversea taken from the
 * message or the EB prop. detectSetProps then forwards the message's detect_model fields as props.
 * detectDiagnose also adds device, user and timestamp props before running diagnose for a positive
 * scene. Both handlers are synchronized on the instance, so the init flag and the group fields
 * change under one lock.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.ngdetect.jni.DetectProxy;
import com.netease.ngdetect.jni.listener.SetLogHookCallback;
import com.netease.ngdetect.jni.listener.UploadDataCallback;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkNgDetect extends SdkBase {
    private static final String TAG = "UniSDK ngDetect";

    private static final String CHANNEL = "ngdetect";
    private static final String VER = "1.4.0";

    private boolean mHasInited = false;
    private boolean mDebugMode = false;
    private DetectProxy mDetectProxy;

    /**
     * Set in init from XM_GAMEID, falling back to JF_GAMEID when that is empty; it may still be
     * empty when passed to detectInit.
     */
    private String product;
    private String groupId;
    /**
     * Boxed so it can be unset; tryGetInfoAndInit always assigns it, so it is non-null after the
     * first message.
     */
    private Boolean oversea = null;

    private static final String DCTOOL_DEVICEINFO = "DCTOOL_DEVICEINFO";
    private static final String GROUP_ID = "group_id";
    private static final String OVERSEA = "oversea";
    private static final String DETECT_MODEL = "detect_model";
    private static final String PUSH_TIME = "push_time";
    private static final String SCENE = "scene";

    public SdkNgDetect(Context context) {
        super(context);

        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void init(final OnFinishInitListener onFinishInitListener) {
        UniSdkUtils.i(TAG, "init");

        mDebugMode = (1 == SdkMgr.getInst().getPropInt("DEBUG_MODE", 0));
        // The proxy is created before configNgDetectHosts because that method writes into it;
        // detectInit has not run on it at this point.
        mDetectProxy = new DetectProxy(myCtx);

        // 配置域名
        configNgDetectHosts();
        product = SdkMgr.getInst().getPropStr("XM_GAMEID");
        if (TextUtils.isEmpty(product)) {
            product = SdkMgr.getInst().getPropStr("JF_GAMEID");
        }

        UniSdkUtils.d(TAG, "ngdetect.onInitFinish: OK");
        // Init reports 0 unconditionally; whether the detect library is ready is tracked
        // separately by mHasInited.
        onInitFinish(onFinishInitListener, 0);
    }

    private void onInitFinish(final OnFinishInitListener onFinishInitListener, final int code) {
        if (onFinishInitListener == null) {
            return;
        }

        // Off the main thread the callback is posted with runOnUiThread, which needs myCtx to be
        // an Activity, or the cast throws ClassCastException.
        if (isMainThread()) {
            onFinishInitListener.finishInit(code);
        } else {
            ((Activity) myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFinishInitListener.finishInit(code);
                }
            });
        }
    }

    private boolean isMainThread() {
        // Compares thread ids; the main looper's thread is the UI thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    private void configNgDetectHosts() {

        String uploadDomain = SdkMgr.getInst().getPropStr("DETECT_UPLOAD_DOMAIN");
        String gameStatusDomain = SdkMgr.getInst().getPropStr("DETECT_GAME_STATUS_DOMAIN");
        String dnsUpDomain = SdkMgr.getInst().getPropStr("DETECT_DNS_UP_DOMAIN");

        UniSdkUtils.d(TAG, String.format("Enter configNgDetectHosts : %s, %s, %s",
                uploadDomain, gameStatusDomain, dnsUpDomain));

        // Each domain is forwarded only when non-empty, so an unset prop leaves the proxy's own
        // host untouched.
        if (!TextUtils.isEmpty(uploadDomain)) {
            mDetectProxy.setPropStr("custom_upload_domain", uploadDomain);
        }

        if (!TextUtils.isEmpty(gameStatusDomain)) {
            mDetectProxy.setPropStr("custom_game_status_domain", gameStatusDomain);
        }

        if (!TextUtils.isEmpty(dnsUpDomain)) {
            mDetectProxy.setPropStr("custom_dns_up_domain", dnsUpDomain);
        }
    }
    private synchronized void detectSetProps(JSONObject msgJson) {
        UniSdkUtils.d(TAG, "detectSetProps-onStart");

        JSONObject detectModelJson;
        try {
            // detect_model is read as text by getString and parsed again; if the key is missing or
            // its text is not a JSON object, the call returns without touching the proxy.
            detectModelJson = new JSONObject(msgJson.getString(DETECT_MODEL));
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "detectModelJson parse error: " + e.getMessage());
            return;
        }

        // A message that arrives before init is dropped here rather than reaching a null proxy.
        if (mDetectProxy == null) {
            UniSdkUtils.d(TAG, "detectSetProps: detect not init");
            return;
        }

        // Props are set even when detectInit cannot run yet for lack of a group id.
        tryGetInfoAndInit(detectModelJson);
        setGameCustomProps(detectModelJson);
    }

    private synchronized void detectDiagnose(JSONObject msgJsonObj) {
        UniSdkUtils.d(TAG, "detectDiagnose-onStart");

        JSONObject detectModelJson;
        try {
            detectModelJson = new JSONObject(msgJsonObj.getString(DETECT_MODEL));
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "detectModelJson parse error: " + e.getMessage());
            return;
        }

        if (mDetectProxy == null) {
            UniSdkUtils.d(TAG, "detectDiagnose: detect not init");
            return;
        }

        tryGetInfoAndInit(detectModelJson);

        // ngDetect未初始化时不执行探测
        if (!mHasInited) {
            // Without a group id no diagnosis runs; a later message that supplies group_id will
            // initialize the library and proceed.
            UniSdkUtils.d(TAG, "detectDiagnose: detect not init: groupId = "
                    + groupId + ", oversea = " + oversea);
            return;
        }

        // A missing or non-numeric scene becomes -1 and is rejected, like 0.
        int scene = detectModelJson.optInt(SCENE, -1);

        if (scene <= 0) {
            UniSdkUtils.d(TAG, "detectDiagnose: scene is invalid");
            return;
        }

        // Game-supplied model fields are written last, so for a shared key such as os they are the
        // final value sent to the proxy.
        setBasicProps();
        setExtraProps();
        setGameCustomProps(detectModelJson);

        // The whole model JSON, including group_id, oversea and scene, is passed along with the
        // scene.
        mDetectProxy.diagnose(scene, detectModelJson.toString());
    }

    private void setGameCustomProps(JSONObject detectModelJson) {
        // Every model key is forwarded, including group_id, oversea and scene; optString turns
        // numbers and nested objects into text, so scene 3 becomes "3".
        Iterator<String> keys = detectModelJson.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            String value = detectModelJson.optString(key);

            setPropStrIfNotEmpty(key, value);
        }
    }

    private void tryGetInfoAndInit(JSONObject detectModelJson) {
        if (detectModelJson.has(GROUP_ID)) {
            // groupId keeps its previous value when a message omits group_id, so one
            // detectSetProps can supply it for later diagnose calls.
            groupId = detectModelJson.optString(GROUP_ID, null);
        }

        if (detectModelJson.has(OVERSEA)) {
            String overseaStr = detectModelJson.optString(OVERSEA, "0");
            // Only the exact text "1" means oversea; "0", "true" or any other text gives false.
            oversea = "1".equals(overseaStr);
        } else {
            // Without the key, each message re-derives oversea from the EB prop and overwrites any
            // value an earlier message set.
            oversea = 1 == SdkMgr.getInst().getPropInt("EB", 0);
        }

        // 使用product, groupId, oversea 初始化ngDetect
        if (!mHasInited && !TextUtils.isEmpty(groupId) && oversea != null) {
            // Runs at most once per instance; a later different group_id or oversea is stored but
            // never re-initializes. For example, model {"group_id":"g1"} with EB 1 gives
            // detectInit(product, "g1", true).
            mDetectProxy.detectInit(product, groupId, oversea);
            UniSdkUtils.d(TAG, String.format("detectInit: product = %s, groupId = %s, oversea = %s", product, groupId, oversea));

            mHasInited = true;

            // Both hooks only log what the library reports.
            mDetectProxy.setLogHook(new SetLogHookCallback() {
                @Override
                public void send(final String msg) {
                    UniSdkUtils.d(TAG, "msg = " + msg);
                }
            });

            mDetectProxy.setUploadCallback(new UploadDataCallback() {
                @Override
                public void upload(final boolean success, final String operateCode, final String errMsg) {
                    UniSdkUtils.d(TAG, "success = " + success + ", operateCode = "
                            + operateCode + ", errMsg = " + errMsg);
                }
            });
        }
    }

    private void setPropStrIfNotEmpty(String key, String value) {
        // Empty or null keys and values are skipped, so an absent JSON field does not overwrite a
        // proxy prop with "".
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mDetectProxy.setPropStr(key, value);
            UniSdkUtils.d(TAG, "setPropStrIfNotEmpty: key = " + key + ", value = " + value);
        }
    }

    private void setExtraProps() {
        // Seconds since the epoch as text; 12345678 ms, for example, gives "12345".
        setPropStrIfNotEmpty(PUSH_TIME, String.valueOf(System.currentTimeMillis() / 1000));
    }

    private void setBasicProps() {
        // With the default "", new JSONObject throws, so no device fields are set, but the channel
        // and user props below are still applied.
        String dctoolDeviceInfo = getPropStr(DCTOOL_DEVICEINFO, "");

        try {
            JSONObject jsonObject = new JSONObject(dctoolDeviceInfo);
            setPropStrIfNotEmpty("transid", jsonObject.optString("transid"));
            setPropStrIfNotEmpty("device_id", jsonObject.optString("device_id"));
            setPropStrIfNotEmpty("os", jsonObject.optString("os"));
            setPropStrIfNotEmpty("os_version", jsonObject.optString("os_version"));
            setPropStrIfNotEmpty("network_type", jsonObject.optString("network_type"));
            setPropStrIfNotEmpty("mobile_type", jsonObject.optString("mobile_type"));
            setPropStrIfNotEmpty("mem_total", jsonObject.optString("mem_total"));
            setPropStrIfNotEmpty("mem_idle", jsonObject.optString("mem_idle"));
            setPropStrIfNotEmpty("cpu_clockspeed", jsonObject.optString("cpu_clockspeed"));
            setPropStrIfNotEmpty("cpu_model", jsonObject.optString("cpu_model"));
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "setBasicProps.dctoolDeviceInfo JSONException:" + e.getMessage());
        }

        // These come from the global SdkMgr, not from this channel's own props.
        setPropStrIfNotEmpty("channel_name", SdkMgr.getInst().getChannel());
        setPropStrIfNotEmpty("user_id", SdkMgr.getInst().getPropStr("UIN"));
        setPropStrIfNotEmpty("user_name", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    protected void doSepcialConfigVal(JSONObject jsonObject) {

    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    public void extendFunc(String msg) {
        try {
            final JSONObject msgJsonObj = new JSONObject(msg);
            String methodId = msgJsonObj.optString("methodId");
            UniSdkUtils.d(TAG, "extendFunc:" + methodId);

            // Other methodIds are ignored, and neither handler sends a reply back to the caller.
            if ("detectSetProps".equalsIgnoreCase(methodId)) {
                detectSetProps(msgJsonObj);
            } else if ("detectDiagnose".equalsIgnoreCase(methodId)) {
                detectDiagnose(msgJsonObj);
            }
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
        }
    }
}
