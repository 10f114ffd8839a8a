/*
 * Holds shared string constants: the package name that ApiComm checks, intent extra keys for
 * results passed back to the caller, and two download page addresses.
 */
package com.netease.gl.opensdk.utils;

public class GlOpenSdkConstant {
    public static final String GL_APP_PACKAGE_NAME = "com.netease.gl";

    public static final String EXTRA_SUCCESS = "EXTRA_SUCCESS";
    public static final String EXTRA_EXPIRES_AT = "EXTRA_EXPIRES_AT";
    public static final String EXTRA_CODE = "EXTRA_CODE";
    public static final String EXTRA_STATE = "EXTRA_STATE";
    public static final String OAUTH_ERROR_CODE = "OAUTH_ERROR_CODE";

    public static final String DOWNLOAD_GL_PAGE = "https://act.download-page.example/5857c924436a43ca/";
    public static final String DOWNLOAD_GL_PAGE_DEV = "https://act.dev.download-page.example/5857c924436a43ca/";
}
