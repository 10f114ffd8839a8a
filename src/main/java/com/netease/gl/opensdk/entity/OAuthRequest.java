/*
 * Snapshot of one api's settings taken when request() runs, plus a per-request state. GlAuthHelper
 * turns every field except the listener into URI query parameters. The object stays pending so the
 * callback can reach the right listener and verify state.
 */
package com.netease.gl.opensdk.entity;

import com.netease.gl.opensdk.GlAuthListener;

public class OAuthRequest {

    private GlAuthListener glAuthListener;
    private String appId;
    private String scope;
    /**
     * A random UUID from GlAuthRequestManager; the callback is rejected unless it returns exactly
     * this value.
     */
    private String state;
    private String packageName;
    private String squareId;

    public OAuthRequest(GlAuthListener glAuthListener,
                        String appId,
                        String scope,
                        String state,
                        String packageName,
                        String squareId) {
        this.glAuthListener = glAuthListener;
        this.appId = appId;
        this.scope = scope;
        this.state = state;
        this.packageName = packageName;
        this.squareId = squareId;
    }

    public String getAppId() {
        return appId;
    }

    public String getScope() {
        return scope;
    }

    public String getState() {
        return state;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSquareId() {
        return squareId;
    }

    public GlAuthListener getGlAuthListener() {
        return glAuthListener;
    }

    /**
     * Leaves out the listener. The string is logged at launch and on success.
     */
    @Override
    public String toString() {
        return "OAuthRequest{" +
               "appId='" + appId + '\'' +
               ", scope='" + scope + '\'' +
               ", state='" + state + '\'' +
               ", packageName='" + packageName + '\'' +
               ", squareId='" + squareId + '\'' +
               '}';
    }
}
