/*
 * Stand-in for the Vungle interstitial (an ad SDK that is not part of this build); loads and plays
 * as BaseAd does, with a click between impression and end when the placement id carries "click=1";
 * a load records the bid markup it was given ("Vungle.markup <markup>").
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    @Override
    public void load(String adMarkup) {
        StandIn.record("Vungle.markup " + adMarkup);
        super.load(adMarkup);
    }

    @Override
    protected void onPlayed() {
        if (StandIn.clicks(placementId)) {
            adListener.onAdClicked(this);
        }
    }
}
