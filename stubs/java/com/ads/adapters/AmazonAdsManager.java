/*
 * Plain stand-in for the Amazon pre-bid on MAX ads, an outside ad service with no SDK in this
 * build. It attaches no pre-bid and logs each call, so the MAX ads load without one.
 */
package com.ads.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import config.AdConfigHolder;
import utils.AdLogger;

/**
 * Attaches an Amazon pre-bid to a MAX ad before it loads. This build has no Amazon SDK, so the
 * MAX ads load without one; each call is logged.
 */
public class AmazonAdsManager {
    private static final AmazonAdsManager instance = new AmazonAdsManager();

    private AmazonAdsManager() {
    }

    public static AmazonAdsManager getInstance() {
        return instance;
    }

    public void addMaxAmazonInterstitial(Context ctx, AdConfigHolder adzConfig, MaxInterstitialAd interstitialAd) {
        log(adzConfig, "interstitial");
    }

    public void addMaxAmazonVideo(Context ctx, AdConfigHolder adzConfig, MaxRewardedAd rewardedAd) {
        log(adzConfig, "video");
    }

    public void addMaxAmazonBanner(Context ctx, AdConfigHolder adzConfig, MaxAdView adView) {
        log(adzConfig, "banner");
    }

    private void log(AdConfigHolder adzConfig, String kind) {
        AdLogger.LogDByDebug("AmazonAdsManager: no Amazon pre-bid for the MAX " + kind + " of zone " + adzConfig.adzId);
    }
}
