/*
 * Stand-in for the Google Mobile Ads response info (an ad SDK that is not part of this build). The
 * serving adapter is AdMob's own unless the unit id carries another, e.g. "unit?adapter=Other".
 */
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

import standin.StandIn;

public class ResponseInfo {
    private final String adUnitId;

    public ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getResponseId() {
        return "response-" + StandIn.base(adUnitId);
    }

    public String getMediationAdapterClassName() {
        return StandIn.param(adUnitId, "adapter", AdMobAdapter.class.getName());
    }
}
