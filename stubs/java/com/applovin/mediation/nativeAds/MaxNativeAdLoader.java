/*
 * Stand-in for the MAX native ad loader (an ad SDK that is not part of this build). loadAd
 * answers loaded (with a creative id first; the ad's values as com.applovin.mediation.MaxAd says)
 * or, for an empty or "fail"-prefixed unit id, a load error, on the main looper. render writes the
 * ad's title, body and advertiser into the bound text views, and a click on the view answers
 * clicked; render and destroy are recorded.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import standin.StandIn;
import standin.ViewEvents;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdReviewListener reviewListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        this.reviewListener = listener;
    }

    public void loadAd() {
        StandIn.answer("AppLovin", "nativeLoad", adUnitId, () -> {
            final MaxNativeAd nativeAd = new MaxNativeAd(adUnitId);
            MaxAd ad = new MaxAd(adUnitId) {
                @Override
                public MaxNativeAd getNativeAd() {
                    return nativeAd;
                }
            };
            if (reviewListener != null) {
                reviewListener.onCreativeIdGenerated("creative-" + StandIn.base(adUnitId), ad);
            }
            if (listener != null) {
                listener.onNativeAdLoaded(null, ad);
            }
        }, msg -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(204, msg));
            }
        });
    }

    public void render(MaxNativeAdView view, MaxAd ad) {
        StandIn.record("AppLovin.render " + adUnitId);
        String name = StandIn.base(adUnitId);
        setText(view, view.binder.titleId, "title of " + name);
        setText(view, view.binder.bodyId, "body of " + name);
        setText(view, view.binder.advertiserId, ad.getNetworkName());
        ViewEvents.watch(view, null, () -> {
            if (listener != null) {
                listener.onNativeAdClicked(ad);
            }
        }, null);
    }

    private static void setText(View view, int id, String text) {
        View target = view.findViewById(id);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
    }

    public void destroy(MaxAd ad) {
        StandIn.record("AppLovin.destroyAd " + adUnitId);
    }

    public void destroy() {
        StandIn.record("AppLovin.destroy " + adUnitId);
    }
}
