/*
 * Stand-in for a Moloco full-screen ad (an ad SDK that is not part of this build); loads as
 * FullscreenAd does; shows as show says.
 */
package com.moloco.sdk.publisher;

import standin.StandIn;

public class InterstitialAd extends FullscreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Answers shown, a click when the unit id carries click=1, then hidden, on the main looper.
     */
    public void show(InterstitialAdShowListener listener) {
        MolocoAd ad = new MolocoAd(adUnitId);
        StandIn.post(() -> {
            listener.onAdShowSuccess(ad);
            if (StandIn.clicks(adUnitId)) {
                listener.onAdClicked(ad);
            }
            listener.onAdHidden(ad);
        });
    }
}
