/*
 * Stand-in for the Moloco interstitial show listener (an ad SDK that is not part of this build).
 */
package com.moloco.sdk.publisher;

public interface InterstitialAdShowListener {
    void onAdShowSuccess(MolocoAd molocoAd);

    void onAdShowFailed(MolocoAdError molocoAdError);

    void onAdClicked(MolocoAd molocoAd);

    void onAdHidden(MolocoAd molocoAd);
}
