/*
 * Stand-in for the Vungle interstitial listener (an ad SDK that is not part of this build).
 */
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
