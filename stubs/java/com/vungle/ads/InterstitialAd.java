/*
 * Stand-in for the Vungle interstitial (an ad SDK that is not part of this build); loads and plays
 * as BaseAd does.
 */
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }
}
