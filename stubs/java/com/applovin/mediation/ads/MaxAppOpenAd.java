/*
 * Stand-in for AppLovin MAX's app-open ad (an ad SDK that is not part of this build): loads and
 * shows as the interstitial stand-in, the load after the ms the unit id carries as "delay" (e.g.
 * "unit?delay=5000"; none: at once). destroy drops the listeners.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.StandIn;

public class MaxAppOpenAd extends MaxInterstitialAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, null);
    }

    @Override
    public void loadAd() {
        long delay = Long.parseLong(StandIn.param(adUnitId, "delay", "0"));
        new Handler(Looper.getMainLooper()).postDelayed(() -> super.loadAd(), delay);
    }

    public void destroy() {
        StandIn.record("AppLovin.destroy " + adUnitId);
        setListener(null);
        setRevenueListener(null);
        setAdReviewListener(null);
    }
}
