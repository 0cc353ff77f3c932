/*
 * Stand-in for a Moloco full-screen ad (an ad SDK that is not part of this build); loads as
 * FullscreenAd does.
 */
package com.moloco.sdk.publisher;

public class InterstitialAd extends FullscreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }
}
