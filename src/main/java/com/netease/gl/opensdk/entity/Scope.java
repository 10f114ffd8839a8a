/*
 * Source-retained set of scope names used on scope() arguments. The chosen names are comma-joined
 * into the scope query parameter, with OPEN_INFO as the default.
 */
package com.netease.gl.opensdk.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Scope {
    /**
     * 开放基础信息
     */
    String OPEN_INFO = "OPEN_INFO";
    /**
     * 游戏账号信息
     */
    String ACCOUNT_INFO = "ACCOUNT_INFO";
    /**
     * 游戏内容读取和发布权限
     */
    String FEED_GAME_COMMUNITY_WRITE = "FEED_GAME_COMMUNITY_WRITE";
    /**
     * 游戏圈子读写权限
     */
    String FEED_GAME_COMMUNITY_READ = "FEED_GAME_COMMUNITY_READ";
    /**
     * 游戏信息相关
     */
    String GAME_INFO = "GAME_INFO";
}
