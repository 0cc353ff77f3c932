/*
 * Stand-in for AppLovin MAX's paid-impression listener (an ad SDK that is not part of this build).
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
