/*
 * Stand-in for AppLovin MAX's loaded-ad info. Its values come from the ad unit id a test gives,
 * e.g. "unit?network=Mintegral&placement=p1&revenue=0.002"; without them the ad is AppLovin's own
 * with revenue 0.
 */
package com.applovin.mediation;

import standin.StandIn;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return StandIn.param(adUnitId, "network", "AppLovin");
    }

    public String getNetworkPlacement() {
        return StandIn.param(adUnitId, "placement", StandIn.base(adUnitId));
    }

    public double getRevenue() {
        return Double.parseDouble(StandIn.param(adUnitId, "revenue", "0"));
    }

    public String getRevenuePrecision() {
        return StandIn.param(adUnitId, "precision", "exact");
    }

    /**
     * The native ad of a native load; null for other ads.
     */
    public com.applovin.mediation.nativeAds.MaxNativeAd getNativeAd() {
        return null;
    }
}
