/*
 * Stand-in for AppLovin MAX's banner view, a plain Android view (an ad SDK that is not part of
 * this build). loadAd answers as the interstitial stand-in's load does (a creative id, then loaded,
 * or a load error for an empty or "fail"-prefixed unit id); on screen it answers displayed and the
 * paid impression; click and long click (standin.ViewEvents) answer clicked and hidden. All on the
 * main looper; extra parameters, stopAutoRefresh and destroy are recorded.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;

import standin.StandIn;
import standin.ViewEvents;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxInterstitialAd loader;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.loader = new MaxInterstitialAd(adUnitId, activity);
        ViewEvents.watch(this, () -> {
            if (listener != null && loader.isReady()) {
                MaxAd ad = new MaxAd(adUnitId);
                listener.onAdDisplayed(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        }, () -> {
            if (listener != null && loader.isReady()) {
                listener.onAdClicked(new MaxAd(adUnitId));
            }
        }, () -> {
            if (listener != null && loader.isReady()) {
                listener.onAdHidden(new MaxAd(adUnitId));
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
        loader.setListener(listener);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        loader.setAdReviewListener(listener);
    }

    public void setExtraParameter(String key, String value) {
        StandIn.record("AppLovin.extra " + key + "=" + value);
    }

    public void stopAutoRefresh() {
        StandIn.record("AppLovin.stopAutoRefresh " + adUnitId);
    }

    public void loadAd() {
        loader.loadAd();
    }

    public void destroy() {
        StandIn.record("AppLovin.destroy " + adUnitId);
    }
}
