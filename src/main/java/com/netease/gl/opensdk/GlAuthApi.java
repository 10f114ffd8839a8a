package com.netease.gl.opensdk;

import com.netease.gl.opensdk.entity.Scope;

/**
 * Fluent builder for one authorization request. Each setter returns this so calls chain, and
 * request() starts the flow with whatever has been set by then.
 */
public interface GlAuthApi {
    /**
     * 配置scope
     *
     * @param scopes scope
     */
    GlAuthApi scope(@Scope String... scopes);

    /**
     * 设置是否是开发环境，默认是false
     *
     * @param isDevelop 是否是开发环境
     */
    GlAuthApi developEnv(boolean isDevelop);

    /**
     * 设置回调listener
     *
     * @param glAuthListener 回调listener
     */
    GlAuthApi authListener(GlAuthListener glAuthListener);

    /**
     * 将 URL Scheme 跳转目的地写作话题标签，比如希望进入GL游戏圈#原神#圈子 中，
     * 那么 URL Scheme 就要写作 #原神#
     *
     * @param squareId 话题#{话题}#
     */
    GlAuthApi jumpGlSquare(String squareId);

    /**
     * open debug mode
     */
    GlAuthApi openDebugMode();

    /**
     * 配置是否在GL没安装的时候,自动跳转到GL下载页面(默认不跳转)
     *
     * @param isAutoRedirect 是否自动跳转
     */
    GlAuthApi autoRedirectGlDownload(boolean isAutoRedirect);

    /**
     * 是否检测到启神应用
     *
     * @return true找到, false 没找到 (不会唤醒app)
     */
    boolean isGlInstall();

    /**
     * 获取启神的下载地址
     */
    String glDownloadUrl();

    /**
     * 默认发起启神第三方请求
     */
    void request();
}
