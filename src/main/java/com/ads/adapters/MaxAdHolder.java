package com.ads.adapters;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * A MAX ad parked in MaxAdCache after its request timed out. It takes over the ad's load
 * callbacks: a load marks it loaded (keeping the ad info), a failure drops it from the cache. An ad
 * that had already loaded when it was parked (loadedAd not null) counts as loaded at once. A
 * creative id that arrives late is kept and passed to the adopting adapter's listener.
 */
public class MaxAdHolder implements MaxAdReviewListener {
    private final String key;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private volatile boolean loadAds;
    private volatile MaxAd adInfo;
    private volatile String creativeId = "";
    private long startRotaRequestTime;
    private MaxAdReviewListener maxAdReviewListener;

    private final MaxRewardedAdListener loadWatcher = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            adInfo = ad;
            loadAds = true;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            MaxAdCache.removeMaxAds(key);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
        }
    };

    public MaxAdHolder(String key, MaxInterstitialAd interstitialAd, MaxAd loadedAd) {
        this(key, loadedAd);
        this.interstitialAd = interstitialAd;
        interstitialAd.setListener(loadWatcher);
    }

    public MaxAdHolder(String key, MaxRewardedAd rewardedAd, MaxAd loadedAd) {
        this(key, loadedAd);
        this.rewardedAd = rewardedAd;
        rewardedAd.setListener(loadWatcher);
    }

    private MaxAdHolder(String key, MaxAd loadedAd) {
        this.key = key;
        adInfo = loadedAd;
        loadAds = loadedAd != null;
    }

    public boolean isLoadAds() {
        return loadAds;
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener listener) {
        this.maxAdReviewListener = listener;
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        this.creativeId = creativeId;
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, ad);
        }
    }
}
