/*
 * Stand-in for a Moloco full-screen ad (an ad SDK that is not part of this build); loads as
 * FullscreenAd does. show answers shown, a click when the unit id carries "click=1", video
 * started, completed, the reward, then hidden, on the main looper.
 */
package com.moloco.sdk.publisher;

import standin.StandIn;

public class RewardedInterstitialAd extends FullscreenAd {
    RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void show(RewardedInterstitialAdShowListener listener) {
        MolocoAd ad = new MolocoAd(adUnitId);
        StandIn.post(() -> {
            listener.onAdShowSuccess(ad);
            if (StandIn.clicks(adUnitId)) {
                listener.onAdClicked(ad);
            }
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad);
            listener.onAdHidden(ad);
        });
    }
}
