/*
 * Wraps an interstitial whose request timed out so that its late load result lands here rather
 * than with the adapter that gave up on it. A successful load records the callback's arguments and
 * then raises loadAds; a failed one takes this entry out of HeliumAdsCache under key. A later
 * request checks isLoadAds before it takes the ad and its info.
 */
package com.ads.adapters;

import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

/**
 * A Chartboost Mediation interstitial parked in HeliumAdsCache after its request timed out. It
 * takes over the ad's callbacks: onAdCached keeps its arguments and marks it loaded, or, with an
 * error, drops it from the cache.
 */
public class CachedHeliumAd implements HeliumFullscreenAdListener {
    private final String key;
    private final HeliumInterstitialAd mHeliumInterstitialAd;
    /**
     * Both are volatile, so a value written in the SDK callback is seen by any thread that later
     * reads it, without a lock.
     */
    private volatile boolean loadAds;
    private volatile HeliumAdInfo adInfo;

    public CachedHeliumAd(String key, HeliumInterstitialAd heliumInterstitialAd) {
        this.key = key;
        this.mHeliumInterstitialAd = heliumInterstitialAd;
        // From this call on, the ad's fullscreen callbacks come to this object.
        heliumInterstitialAd.setHeliumFullscreenAdListener(this);
    }

    public boolean isLoadAds() {
        return loadAds;
    }

    public HeliumInterstitialAd getmHeliumInterstitialAd() {
        return mHeliumInterstitialAd;
    }

    public HeliumAdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void onAdCached(String placementName, String loadId, Map<String, String> winningBidInfo, ChartboostMediationAdException error) {
        // On failure loadAds stays false, so anyone still holding this object sees it as not
        // loaded.
        if (error != null) {
            HeliumAdsCache.removeHeliumAds(key);
            return;
        }
        // adInfo is written before loadAds, so a reader that sees loadAds true also sees adInfo
        // set. The error argument is null because this branch runs only without an error.
        adInfo = new HeliumAdInfo(placementName, loadId, winningBidInfo, null);
        loadAds = true;
    }

    /**
     * The remaining callbacks do nothing; a parked ad only needs its load result.
     */
    @Override
    public void onAdShown(String placementName, ChartboostMediationAdException error) {
    }

    @Override
    public void onAdRewarded(String placementName) {
    }

    @Override
    public void onAdClicked(String placementName) {
    }

    @Override
    public void onAdClosed(String placementName, ChartboostMediationAdException error) {
    }

    @Override
    public void onAdImpressionRecorded(String placementName) {
    }
}
