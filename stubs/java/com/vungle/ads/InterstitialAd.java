/*
 * Stand-in for the Vungle interstitial (an ad SDK that is not part of this build); loads and plays
 * as BaseAd does, recording the bid markup and clicking when the placement id carries click=1.
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    /**
     * Records the bid markup ("Vungle.markup <markup>"), then loads as BaseAd does.
     */
    @Override
    public void load(String adMarkup) {
        StandIn.record("Vungle.markup " + adMarkup);
        super.load(adMarkup);
    }

    /**
     * A click when the placement id carries click=1.
     */
    @Override
    protected void onPlayed() {
        if (StandIn.clicks(placementId)) {
            adListener.onAdClicked(this);
        }
    }
}
