/*
 * Drives both halves of the login exchange. requestOpenGl checks the api's context, appId and
 * install state, and reports the first failure to the listener. If all checks pass, it has
 * GlAuthRequestManager build a pending request and launches it as a VIEW intent on a custom-scheme
 * URI. handleCallback later takes that pending request back, reads the result code and, on
 * success, compares the returned state before calling onComplete. request() must therefore come
 * before handleCallback.
 */
package com.netease.gl.opensdk;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.gl.opensdk.entity.GlAuthError;
import com.netease.gl.opensdk.entity.OAuthBaseResponse;
import com.netease.gl.opensdk.entity.OAuthRequest;
import com.netease.gl.opensdk.utils.GLLogUtil;
import com.netease.gl.opensdk.utils.GlOpenSdkConstant;

class GlAuthHelper {

    private static final String TAG = "GlAuthHelper";

    /**
     * Checks run in a fixed order and stop at the first failure, so a caller gets at most one
     * error per call. Every early return is logged.
     */
    static void requestOpenGl(GlAuthApiImpl api) {
        if (api.context == null) {
            if (api.glAuthListener != null) {
                api.glAuthListener.onError(
                        new GlAuthError(GlAuthError.ErrorCode.QUEST_PARAM_ERROR, "context must not be null")
                );
            }
            GLLogUtil.i(TAG, "context must not be null");
            return;
        }

        if (TextUtils.isEmpty(api.appId)) {
            if (api.glAuthListener != null) {
                api.glAuthListener.onError(
                        new GlAuthError(GlAuthError.ErrorCode.QUEST_PARAM_ERROR, "appid must not be null or empty")
                );
            }
            GLLogUtil.i(TAG, "appid must not be null or empty");
            return;
        }
        // The GL_NOT_INSTALL error reaches the listener before the optional browser launch of the
        // download page.
        if (!api.isGlInstall()) {
            if (api.glAuthListener != null) {
                api.glAuthListener.onError(
                        new GlAuthError(GlAuthError.ErrorCode.GL_NOT_INSTALL, "godlike not install")
                );
            }
            if (api.autoRedirectDownload) {
                openBrowser(api);
            }
            GLLogUtil.i(TAG, "godlike not install");
            return;
        }

        OAuthRequest request = GlAuthRequestManager.getInstance().genRequest(api);
        if (request == null) {
            GLLogUtil.e(TAG, "gen request fail!!!");
            return;
        }

        requestInternal(api, request);
    }

    /**
     * The develop flag, through glDownloadUrl, picks the page. NEW_TASK is needed because the
     * stored context is not an Activity.
     */
    private static void openBrowser(GlAuthApiImpl api) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(api.glDownloadUrl());
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        api.context.startActivity(intent);
    }

    private static void requestInternal(GlAuthApiImpl api, OAuthRequest request) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.Builder percent-encodes values, so a squareId such as #原神# arrives as one query
        // value instead of starting a URI fragment at '#'.
        Uri.Builder builder = Uri.parse("neteasegl://applinks/")
                .buildUpon()
                .clearQuery()
                .appendQueryParameter("action", "oauthPage")
                .appendQueryParameter("appId", request.getAppId())
                .appendQueryParameter("scope", request.getScope())
                .appendQueryParameter("state", request.getState())
                .appendQueryParameter("packageName", request.getPackageName());
        // Without jumpGlSquare, the URI carries only action, appId, scope, state and packageName.
        if (!TextUtils.isEmpty(request.getSquareId())) {
            builder.appendQueryParameter("squareId", request.getSquareId());
        }
        Uri uri = builder.build();
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        api.context.startActivity(intent);
        GLLogUtil.i(TAG, request.toString());
    }

    /**
     * sdk调用回调
     */
    public static void handleCallback(Intent data) {
        // poll removes the pending request. A repeated callback, or one with no prior request(),
        // finds null and only logs.
        OAuthRequest request = GlAuthRequestManager.getInstance().onRequestCallback();
        if (request == null) {
            GLLogUtil.e(TAG, "request is null!!! please try again");
            return;
        }
        GlAuthListener listener = request.getGlAuthListener();

        if (data == null) {
            if (listener != null) {
                listener.onError(
                        new GlAuthError(GlAuthError.ErrorCode.UNKNOWN_ERROR, "godlike not response")
                );
            }
            GLLogUtil.i(TAG,"godlike not response");
            return;
        }
        // A missing code extra reads as UNKNOWN_ERROR. Codes not listed below fall to default, so
        // an extra of -4 reaches the listener as -10000 "unknown error".
        int errorCode = data.getIntExtra(GlOpenSdkConstant.OAUTH_ERROR_CODE, GlAuthError.ErrorCode.UNKNOWN_ERROR);
        switch (errorCode) {
            case GlAuthError.ErrorCode.UNKNOWN_ERROR:
            case GlAuthError.ErrorCode.OAUTH_INTERNAL_ERROR:
                if (listener != null) {
                    listener.onError(
                            new GlAuthError(errorCode, "godlike not response")
                    );
                }
                GLLogUtil.i(TAG,"godlike not response");
                break;
            case GlAuthError.ErrorCode.USER_CANCEL:
                if (listener != null) {
                    listener.onError(
                            new GlAuthError(errorCode, "user cancel")
                    );
                }
                GLLogUtil.i(TAG,"user cancel");
                break;
            case OAuthBaseResponse.OAUTH_SUCCESS:
                GLLogUtil.i(TAG,"auth request success");
                GLLogUtil.i(TAG,request.toString());

                handleRequestSuccess(data, request);
                break;
            default:
                if (listener != null) {
                    listener.onError(
                            new GlAuthError(GlAuthError.ErrorCode.UNKNOWN_ERROR, "unknown error")
                    );
                }
                GLLogUtil.i(TAG,"unknown error");
        }
    }

    /**
     * The success flag defaults to false, so onComplete can still receive success false with a
     * null code.
     */
    private static void handleRequestSuccess(Intent data, OAuthRequest oAuthRequest) {
        boolean isSuccess = data.getBooleanExtra(GlOpenSdkConstant.EXTRA_SUCCESS,false);
        String code = data.getStringExtra(GlOpenSdkConstant.EXTRA_CODE);
        String state = data.getStringExtra(GlOpenSdkConstant.EXTRA_STATE);
        String expiresAt = data.getStringExtra(GlOpenSdkConstant.EXTRA_EXPIRES_AT);
        // The request's state is a non-null UUID, and TextUtils.equals is null-safe. A missing or
        // different state therefore ends in OAUTH_INTERNAL_ERROR, not onComplete.
        if (!TextUtils.equals(state, oAuthRequest.getState())) {
            if (oAuthRequest.getGlAuthListener() != null) {
                oAuthRequest.getGlAuthListener().onError(
                        new GlAuthError(GlAuthError.ErrorCode.OAUTH_INTERNAL_ERROR, "非法返回")
                );
            }
            GLLogUtil.i(TAG,"非法返回");
            return;
        }

        OAuthBaseResponse oAuthBaseResponse = new OAuthBaseResponse(
                isSuccess,
                code,
                expiresAt);
        if (oAuthRequest.getGlAuthListener() != null) {
            oAuthRequest.getGlAuthListener().onComplete(oAuthBaseResponse);
        }
    }


    /**
     * isDevelop chooses the base, and appId is appended unchanged. A null appId becomes the text
     * "null".
     */
    static String getDownloadUrl(String appId, boolean isDevelop) {
        StringBuilder sb = new StringBuilder();
        if (isDevelop) {
            sb.append("https://act.dev.ds.163.com/5857c924436a43ca/");
        } else {
            sb.append("https://act.ds.163.com/5857c924436a43ca/");
        }
        sb.append(appId);
        return sb.toString();
    }
}
