/*
 * Stand-in for the Vungle rewarded ad (an ad SDK that is not part of this build): loads and plays
 * as BaseAd does; between impression and end it answers a click when the placement id carries
 * "click=1", then the reward.
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    @Override
    protected void onPlayed() {
        if (StandIn.clicks(placementId)) {
            adListener.onAdClicked(this);
        }
        ((RewardedAdListener) adListener).onAdRewarded(this);
    }
}
