/*
 * Receives outcomes: failures through onError, state-matched callback results through onComplete.
 */
package com.netease.gl.opensdk;

import com.netease.gl.opensdk.entity.GlAuthError;
import com.netease.gl.opensdk.entity.OAuthBaseResponse;

public interface GlAuthListener {

    void onError(GlAuthError error);

    void onComplete(OAuthBaseResponse response);
}
