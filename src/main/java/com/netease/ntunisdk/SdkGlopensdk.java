/*
 * Bridges a game-auth SDK into the UniSDK base as a secondary channel with no payment. init
 * creates the GlAuthApi from the APPID prop and reports success at once, and login only records
 * fixed UIN and SESSION values. Game code does the real work through extendFunc, sending a JSON
 * message whose methodId selects authorize, install check or download URL. Every answer is the
 * request object itself with result fields added, sent back through extendFuncCall. init must run
 * before extendFunc, because glAuthApi is only created there.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.gl.opensdk.GlAuthApi;
import com.netease.gl.opensdk.GlAuthApiFactory;
import com.netease.gl.opensdk.GlAuthListener;
import com.netease.gl.opensdk.entity.GlAuthError;
import com.netease.gl.opensdk.entity.OAuthBaseResponse;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * glopensdk 的统一接入
 */
public class SdkGlopensdk extends SdkBase {

    private static final String TAG = "UniSDK glopensdk";

    private static final String SDK_CHANNEL = "glopensdk";
    private static final String SDK_VERSION = "1.0.0";

    private GlAuthApi glAuthApi;

    public SdkGlopensdk(Context ctx) {
        super(ctx);
        setPropInt("INNER_MODE_NO_PAY", 1);
        setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
    }

    @Override
    public String getChannel() {
        return SDK_CHANNEL;
    }

    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.d(TAG, "init...");

        String appId = getPropStr("APPID");
        glAuthApi = GlAuthApiFactory.createApi(myCtx, appId);
        // Reports code 0 synchronously, straight after creating the API.
        listener.finishInit(0);
    }

    @Override
    public void login() {
        // No account flow runs here: UIN and SESSION are constant strings, and loginDone(0)
        // reports success straight away.
        setPropStr("UIN", "glopensdkUid");
        setPropStr("SESSION", "glopensdkSession");
        setPropInt("LOGIN_STAT", 1);
        loginDone(0);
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
    protected String getUniSDKVersion() {
        // Yields "1.0.0(1)".
        return SDK_VERSION + "(1)";
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getLoginSession() {
        // Before login the caller gets the literal "not_login" rather than an empty session.
        if (hasLogin()) {
            return getPropStr("SESSION");
        }
        return "not_login";
    }

    @Override
    public String getLoginUid() {
        // Unlike the session, a missing login yields an empty uid.
        if (!hasLogin()) {
            return "";
        }
        return getPropStr("UIN");
    }

    @Override
    public void extendFunc(String msg) {
        try {
            // The same object is answered back, so any extra request fields the caller sent are
            // echoed next to the added result keys; malformed JSON is only logged and gets no
            // reply.
            final JSONObject obj = new JSONObject(msg);
            String methodId = obj.optString("methodId");
            UniSdkUtils.d(TAG, "extendFunc:" + msg);

            // methodId matches case-insensitively; an unknown or absent methodId gets no reply.
            if ("godlikeAuthorize".equalsIgnoreCase(methodId)) {//请求
                String scope = obj.optString("scope");
                String squareId = obj.optString("squareId");
                boolean isDebug = obj.optBoolean("isDebug", false);
                // optBoolean without a default gives false when the key is missing or not a
                // boolean.
                boolean isAutoDownload = obj.optBoolean("isAutoDownload");
                if (isDebug) {
                    glAuthApi.openDebugMode();
                }
                // Scope and square id are applied only when non-empty; otherwise the API keeps its
                // own settings.
                if (!TextUtils.isEmpty(scope)) {
                    glAuthApi.scope(scope);
                }
                if (!TextUtils.isEmpty(squareId)) {
                    glAuthApi.jumpGlSquare(squareId);
                }
                // authListener, developEnv and autoRedirectGlDownload are chained on each other's
                // return values, and request() starts the flow; isDebug feeds both openDebugMode
                // above and developEnv here.
                glAuthApi.authListener(new GlAuthListener() {
                            @Override
                            public void onComplete(OAuthBaseResponse response) {
                                UniSdkUtils.d(TAG, "onComplete, " + response.toString());
                                try {
                                    // respCode stays 0 in both callbacks; success and failure
                                    // differ only in authCbCode (200 here, 199 in onError) and in
                                    // the auth fields added.
                                    obj.putOpt("respCode", 0);
                                    obj.putOpt("respMsg", "succ");
                                    obj.putOpt("authCbCode", 200); //授权回调code
                                    obj.putOpt("authRespCode", response.getCode());
                                    obj.putOpt("authRespSuccess", response.getSuccess());
                                    obj.putOpt("authRespExpiresAt", response.getExpiresAt());
                                    SdkGlopensdk.this.extendFuncCall(obj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(GlAuthError error) {
                                UniSdkUtils.d(TAG, "onError, " + error.toString());
                                try {
                                    obj.putOpt("respCode", 0);
                                    obj.putOpt("respMsg", "succ");
                                    obj.putOpt("authCbCode", 199); //授权回调code
                                    obj.putOpt("authRespErrorCode", error.errorCode);
                                    obj.putOpt("authRespMessage", error.message);
                                    SdkGlopensdk.this.extendFuncCall(obj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .developEnv(isDebug)
                        .autoRedirectGlDownload(isAutoDownload)
                        .request();
            } else if ("isGodlikeAppInstall".equalsIgnoreCase(methodId)) {//是否安装了应用
                // A null glAuthApi means init has not run, so the reply carries respCode 10000 and
                // "fail" instead of the install flag.
                if (null != glAuthApi) {
                    obj.putOpt("respCode", 0);
                    obj.putOpt("respMsg", "succ");
                    obj.putOpt("isGlInstall", glAuthApi.isGlInstall());
                } else {
                    obj.putOpt("respCode", 10000);
                    obj.putOpt("respMsg", "fail");
                }
                SdkGlopensdk.this.extendFuncCall(obj.toString());
            } else if ("godlikeDownloadUrl".equalsIgnoreCase(methodId)) {//获取下载地址
                if (null != glAuthApi) {
                    obj.putOpt("respCode", 0);
                    obj.putOpt("respMsg", "succ");
                    obj.putOpt("glDownloadUrl", glAuthApi.glDownloadUrl());
                } else {
                    obj.putOpt("respCode", 10000);
                    obj.putOpt("respMsg", "fail");
                }
                SdkGlopensdk.this.extendFuncCall(obj.toString());
            }
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
        }
    }

    private void saveClientLog(String... args) {
        final JSONObject extraJo = new JSONObject();
        try {
            // Arguments are read as key, value pairs; with ("a","1","b") the loop stops at idx 2
            // because 2 < 2 fails, giving {"a":"1"}, and fewer than two arguments give {}.
            if (null != args && 1 < args.length) {
                for (int idx = 0; idx < args.length - 1; idx += 2) {
                    extraJo.putOpt(args[idx], args[idx + 1]);
                }
            }
            // Any exception, including one from putOpt, is logged as a warning rather than thrown.
            super.saveClientLog(null, extraJo.toString());
        } catch (Throwable e) {
            UniSdkUtils.w(TAG, e.getMessage());
        }
    }
}
