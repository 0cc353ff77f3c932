/*
 * Stand-in for the Google Mobile Ads interstitial (an ad SDK that is not part of this build). load
 * answers loaded or, for an empty or "fail"-prefixed unit id, a load error; show answers shown,
 * the impression, a click when the unit id carries click=1, then dismissed; a second show fails.
 * All on the main looper.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import standin.StandIn;

public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        StandIn.answer("AdMob", "load", adUnitId, () -> {
            if (loadCallback != null) {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        }, msg -> {
            if (loadCallback != null) {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, msg));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(adUnitId);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        boolean again = shown;
        shown = true;
        StandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (again) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "ad already shown"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (StandIn.clicks(adUnitId)) {
                callback.onAdClicked();
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
