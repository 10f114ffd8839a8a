/*
 * Holds one caller's login-request settings, filled through chainable setters that each return
 * this, and passes itself to GlAuthHelper when request() is called. GlAuthHelper and
 * GlAuthRequestManager read the package-private fields directly, so the values in place when
 * request() runs are the ones sent. Setter calls made after that do not change a request already
 * built. isGlInstall and glDownloadUrl can be called on their own, without starting a request.
 */
package com.netease.gl.opensdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.gl.opensdk.entity.Scope;
import com.netease.gl.opensdk.utils.ApiComm;
import com.netease.gl.opensdk.utils.GLLogUtil;
import com.netease.gl.opensdk.utils.GlOpenSdkConstant;
import com.netease.gl.opensdk.utils.StringUtils;

class GlAuthApiImpl implements GlAuthApi {

    Context context;
    String scope = "OPEN_INFO";
    String appId;
    GlAuthListener glAuthListener;
    String squareId;

    boolean autoRedirectDownload = false;
    boolean isDevelop = false;

    GlAuthApiImpl(Context context, String appId) {
        // Only the application context is kept, so no Activity is held; this is why later launches
        // add FLAG_ACTIVITY_NEW_TASK. A null context throws NullPointerException here.
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public GlAuthApi scope(String... scopes) {
        // Null or empty input restores OPEN_INFO, the field's starting value. Otherwise the scopes
        // go to StringUtils.join with a comma separator.
        if (scopes == null || scopes.length == 0) {
            this.scope = Scope.OPEN_INFO;
        } else {
            this.scope = StringUtils.join(",", scopes);
        }
        return this;
    }

    @Override
    public GlAuthApi developEnv(boolean isDevelop) {
        this.isDevelop = isDevelop;
        return this;
    }

    @Override
    public GlAuthApi authListener(GlAuthListener glAuthListener) {
        this.glAuthListener = glAuthListener;
        return this;
    }


    @Override
    public GlAuthApi jumpGlSquare(String squareId) {
        this.squareId = squareId;
        return this;
    }

    @Override
    public GlAuthApi openDebugMode() {
        GLLogUtil.setDebug(true);
        return this;
    }

    @Override
    public GlAuthApi autoRedirectGlDownload(boolean isAutoRedirect) {
        this.autoRedirectDownload = isAutoRedirect;
        return this;
    }

    @Override
    public boolean isGlInstall() {
        try {
            // A missing package ends in the NameNotFoundException branch. Otherwise the result
            // comes from ApiComm's check of the package info, which is fetched together with its
            // signatures.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(GlOpenSdkConstant.GL_APP_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return false;
            }
            return ApiComm.isGLAppPackageNameAndSignaturesMatch(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String glDownloadUrl() {
        return GlAuthHelper.getDownloadUrl(appId, isDevelop);
    }

    @Override
    public void request() {
        GlAuthHelper.requestOpenGl(this);
    }
}
