package com.netease.ybuax;

/** Stand-in for the emulator check's network proxy switch. */
public class UniNetProxyJni {
    public static boolean useUniNetProxy = false;
}
