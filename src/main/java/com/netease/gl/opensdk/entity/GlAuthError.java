/*
 * Error value passed to GlAuthListener.onError, pairing a numeric code with a message.
 */
package com.netease.gl.opensdk.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GlAuthError {
    public int errorCode;
    public String message;

    public GlAuthError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Source-retained holder for the error codes. Every value is negative, which leaves 0 for
     * OAuthBaseResponse.OAUTH_SUCCESS in the callback's result switch.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
        /**
         * 未知错误. -10000
         */
        int UNKNOWN_ERROR = -10000;
        /**
         * 用户主动取消. -1
         */
        int USER_CANCEL = -1;
        /**
         * oauth认证内部错误. -2
         */
        int OAUTH_INTERNAL_ERROR = -2;
        /**
         * GL未安装. -3
         */
        int GL_NOT_INSTALL = -3;
        /**
         * 请求参数错误. -4
         */
        int QUEST_PARAM_ERROR = -4;
    }

    @Override
    public String toString() {
        return "GlAuthError{" +
                "errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
