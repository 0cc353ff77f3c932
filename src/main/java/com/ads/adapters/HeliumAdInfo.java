/*
 * Holds what an onAdCached callback reported, so whoever adopts the parked ad can read it later.
 * CachedHeliumAd fills it. The fields are final, but bidInfo is the very map the caller passed in.
 */
package com.ads.adapters;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

/**
 * The arguments of a parked Chartboost Mediation ad's onAdCached, kept for the adapter that adopts
 * it.
 */
public class HeliumAdInfo {
    private final String placementName;
    private final String loadId;
    private final Map<String, String> bidInfo;
    /**
     * CachedHeliumAd builds this only after a load without error and passes null here, so every
     * instance it creates has no error.
     */
    private final ChartboostMediationAdException heliumAdError;

    public HeliumAdInfo(String placementName, String loadId, Map<String, String> bidInfo, ChartboostMediationAdException heliumAdError) {
        this.placementName = placementName;
        this.loadId = loadId;
        this.bidInfo = bidInfo;
        this.heliumAdError = heliumAdError;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getLoadId() {
        return loadId;
    }

    public Map<String, String> getBidInfo() {
        return bidInfo;
    }

    public ChartboostMediationAdException getHeliumAdError() {
        return heliumAdError;
    }
}
