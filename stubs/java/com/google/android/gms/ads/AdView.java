/*
 * Stand-in for the Google Mobile Ads banner view (an ad SDK that is not part of this build), a
 * plain View. loadAd records the request's AdMob extras and answers loaded or, for an empty or
 * "fail"-prefixed unit id, a load error; once attached to a window it answers the impression, the
 * paid event (value from the unit id, e.g. "unit?micros=2500") and a click when the unit id
 * carries click=1. All on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.TreeSet;

import standin.StandIn;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        StandIn.record("AdMob.size " + adSize);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(extras.keySet())) {
            text.append(' ').append(key).append('=').append(extras.get(key));
        }
        StandIn.record("AdMob.extras" + text);
        StandIn.answer("AdMob", "banner", adUnitId, () -> {
            responseInfo = new ResponseInfo(adUnitId);
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, msg -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(3, msg));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responseInfo == null) {
            return;
        }
        StandIn.post(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(new AdValue(Long.parseLong(StandIn.param(adUnitId, "micros", "0")), 1));
            }
            if (adListener != null && StandIn.clicks(adUnitId)) {
                adListener.onAdClicked();
            }
        });
    }

    public void pause() {
        StandIn.record("AdMob.pause " + adUnitId);
    }

    public void resume() {
        StandIn.record("AdMob.resume " + adUnitId);
    }

    public void destroy() {
        StandIn.record("AdMob.destroy " + adUnitId);
        adListener = null;
    }
}
