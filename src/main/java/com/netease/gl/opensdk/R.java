package com.netease.gl.opensdk;

public final class R {
    private R() {
    }
}
