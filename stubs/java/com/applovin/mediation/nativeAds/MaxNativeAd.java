/*
 * Stand-in for a MAX native ad (an ad SDK that is not part of this build). Its media aspect ratio
 * is the "ratio" value carried in the ad unit id (1.91 without it).
 */
package com.applovin.mediation.nativeAds;

import standin.StandIn;

public class MaxNativeAd {
    private final String adUnitId;

    MaxNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public float getMediaContentAspectRatio() {
        return Float.parseFloat(StandIn.param(adUnitId, "ratio", "1.91"));
    }
}
