/*
 * Stand-in for AppLovin MAX's banner listener (an ad SDK that is not part of this build).
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
