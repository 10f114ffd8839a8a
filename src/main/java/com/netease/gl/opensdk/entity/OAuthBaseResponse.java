/*
 * Result given to onComplete once the returned state matches. It carries the success flag,
 * authorization code and expiry text read from the callback intent.
 */
package com.netease.gl.opensdk.entity;

public class OAuthBaseResponse {
    /**
     * Compared with the callback's error-code extra, not with the success field. When extras are
     * missing, code and expiresAt are null and success is false.
     */
    public static final int OAUTH_SUCCESS = 0;
    /**
     * 成功, 实为boolean
     */
    protected boolean success;
    /**
     * 授权码
     */
    protected String code;

    /**
     * 授权码过期时间
     */
    protected String expiresAt;


    public OAuthBaseResponse(boolean success, String code, String expiresAt) {
        this.success = success;
        this.code = code;
        this.expiresAt = expiresAt;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    @Override
    public String toString() {
        return "OAuthBaseResponse{" +
               "success=" + success +
               ", code='" + code + '\'' +
               ", expiresAt='" + expiresAt + '\'' +
               '}';
    }
}
