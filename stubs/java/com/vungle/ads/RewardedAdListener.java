/*
 * Stand-in for the Vungle rewarded-ad listener (an ad SDK that is not part of this build).
 */
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
