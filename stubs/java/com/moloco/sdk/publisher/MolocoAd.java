/*
 * Stand-in for a loaded Moloco ad's info (an ad SDK that is not part of this build).
 */
package com.moloco.sdk.publisher;

public class MolocoAd {
    private final String adUnitId;

    public MolocoAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
