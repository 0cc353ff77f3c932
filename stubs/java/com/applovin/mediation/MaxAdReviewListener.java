/*
 * Stand-in for AppLovin MAX's creative-id listener (an ad SDK that is not part of this build).
 */
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
