/*
 * Lazily created singleton holding at most one pending OAuthRequest. genRequest empties the queue
 * before adding a new request, and onRequestCallback removes it. If request() is called twice
 * before the callback arrives, the first request is dropped and its listener is never called.
 */
package com.netease.gl.opensdk;

import com.netease.gl.opensdk.entity.OAuthRequest;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

class GlAuthRequestManager {
    private static GlAuthRequestManager sInstance;

    private final Queue<OAuthRequest> oAuthRequests = new LinkedList<>();

    private GlAuthRequestManager() {
    }

    static GlAuthRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (GlAuthRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new GlAuthRequestManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Each request gets a new random UUID as its state, which handleCallback compares with the
     * state returned in the callback.
     */
    OAuthRequest genRequest(GlAuthApiImpl api) {
        OAuthRequest request = new OAuthRequest(
                api.glAuthListener,
                api.appId,
                api.scope,
                UUID.randomUUID().toString(),
                api.context.getPackageName(),
                api.squareId
        );
        if (!oAuthRequests.isEmpty()) {
            oAuthRequests.clear();
        }
        return oAuthRequests.offer(request)
                ? request
                : null;
    }

    OAuthRequest onRequestCallback() {
        return oAuthRequests.poll();
    }
}
