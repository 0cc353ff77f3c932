/*
 * Stand-in for the Moloco banner, a plain Android view (an ad SDK that is not part of this build).
 * load answers as Moloco.answerLoad says; destroy is recorded.
 */
package com.moloco.sdk.publisher;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

public class Banner extends FrameLayout implements AdLoad {
    protected final String adUnitId;

    Banner(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    @Override
    public void load(String bidResponse, AdLoad.Listener listener) {
        Moloco.answerLoad(adUnitId, listener);
    }

    public void destroy() {
        StandIn.record("Moloco.destroy " + adUnitId);
    }

    /**
     * On screen the banner answers shown, and a click on it clicked (standin.ViewEvents).
     */
    public void setAdShowListener(BannerAdShowListener listener) {
        MolocoAd ad = new MolocoAd(adUnitId);
        standin.ViewEvents.watch(this, () -> listener.onAdShowSuccess(ad), () -> listener.onAdClicked(ad), null);
    }
}
