/*
 * Stand-in for the Vungle interstitial (an ad SDK that is not part of this build); loads and plays
 * as BaseAd does, with a click between impression and end when the placement id carries "click=1".
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    @Override
    protected void onPlayed() {
        if (StandIn.clicks(placementId)) {
            adListener.onAdClicked(this);
        }
    }
}
