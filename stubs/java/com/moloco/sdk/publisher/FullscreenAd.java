/*
 * Stand-in for what the Moloco full-screen ads share (an ad SDK that is not part of this build):
 * load answers as Moloco.answerLoad says; destroy is recorded.
 */
package com.moloco.sdk.publisher;

import standin.StandIn;

public abstract class FullscreenAd implements AdLoad {
    protected final String adUnitId;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void load(String bidResponse, AdLoad.Listener listener) {
        Moloco.answerLoad(adUnitId, listener);
    }

    public void destroy() {
        StandIn.record("Moloco.destroy " + adUnitId);
    }
}
