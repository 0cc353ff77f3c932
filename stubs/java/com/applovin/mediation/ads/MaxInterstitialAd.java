/*
 * Stand-in for AppLovin MAX's interstitial (an ad SDK that is not part of this build). loadAd
 * answers loaded (with a creative id first) or, for an empty or "fail"-prefixed unit id, a load
 * error; showAd answers displayed, the paid impression, then hidden (as StandIn.endShow says).
 * All on the main looper.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import standin.StandIn;

public class MaxInterstitialAd {
    protected final String adUnitId;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        this.reviewListener = listener;
    }

    public void loadAd() {
        StandIn.answer("AppLovin", "load", adUnitId, () -> {
            loadedAd = new MaxAd(adUnitId);
            if (reviewListener != null) {
                reviewListener.onCreativeIdGenerated("creative-" + StandIn.base(adUnitId), loadedAd);
            }
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        }, msg -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, msg));
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        loadedAd = null;
        StandIn.post(() -> {
            if (listener == null || ad == null) {
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            onShown(ad);
            StandIn.endShow(adUnitId, () -> {
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            });
        });
    }

    /**
     * Between the impression and the close: a click when the unit id carries "click=1"; the
     * rewarded ad adds its reward events here.
     */
    protected void onShown(MaxAd ad) {
        if (StandIn.clicks(adUnitId)) {
            listener.onAdClicked(ad);
        }
    }
}
