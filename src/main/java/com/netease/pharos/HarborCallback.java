/*
 * Same one-method shape as Callback: a single string result via onResult.
 */
package com.netease.pharos;

public interface HarborCallback {
    void onResult(String result);
}
