/*
 * Loads and shows one AdMob interstitial for an ad slot. startRequestAd resets the per-request
 * flags, builds the unit id from the first two configured ids, initialises the SDK and then loads
 * on the UI thread with the shared load callback. onAdLoaded stores the ad, stamps the load time
 * in seconds and attaches a full-screen callback that forwards click, show, close and show-error
 * events, with click and show sent at most once per request. isLoaded combines the loaded flag
 * with a one-hour freshness check, and startShowAd shows the stored ad on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import utils.AdLogger;
import utils.AdReportManager;

public class AdMobInterstitialAdapter extends BaseInterstitialAdapter {

    // 您在聚合后台添加的adapter 平台ID， 用来适配投放平台ID
    public static final int ADPLAT_ID = 807;
    public static final int ADPLAT_ID2 = 881;

    /**
     * Maximum age of a loaded ad, in seconds, to match the seconds-based mInterLoadedTime.
     */
    private static long ONE_HOUR_TIME = 3600;

    private String mPid;
    /**
     * Set only by onAdLoaded; cleared at the start of each request, on load failure and by
     * onFinishClearCache.
     */
    private boolean interstialLoaded = false;
    /**
     * isShow and isClick make notifyShowAd and notifyClickAd fire at most once per request even if
     * the SDK repeats the callback; startRequestAd resets both.
     */
    private boolean isShow = false;
    private boolean isClick = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Seconds since the epoch when the current ad loaded; zero means no ad has loaded yet, which
     * isReadyShow treats as fresh.
     */
    private long mInterLoadedTime = 0;

    public AdMobInterstitialAdapter(Context context, config.AdConfigHolder adzConfig, config.AdCallback adPlatConfig, listener.AdLoadListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    private AdRequest getRequest() {
        return AdMobRequestBuilder.getInstance().getRequest(ctx, null, mPid);
    }

    @Override
    public boolean isLoaded() {
        // Both the flag and the age check must pass, so an ad loaded more than an hour ago reports
        // not loaded.
        if (interstialLoaded && isReadyShow()) {
            return true;
        }
        return false;
    }

    private boolean isReadyShow() {
        // Example: loaded at 1000 s and now 4700 s gives 3700, which exceeds 3600, so the ad
        // counts as too old to show.
        long time = System.currentTimeMillis() / 1000 - mInterLoadedTime;
        AdLogger.LogE("showInterstitial time : " + time);
        if (mInterLoadedTime != 0 && time > ONE_HOUR_TIME) {
            AdLogger.LogE("showInterstitial over time  ");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Drops the loaded state and the callback and ad references so nothing from this request
        // is shown or notified later.
        interstialLoaded = false;
        if (mInterAdLoadListener != null) {
            mInterAdLoadListener = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        // adIdVals needs at least two comma-separated entries; the pid is the first two rejoined,
        // so "a,b,c" yields "a,b" and a single entry fails the request.
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 2) return false;
        mPid = strings[0] + "," + strings[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        AdMobSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // ctx is cast to Activity, so this adapter needs an Activity context; a finishing
                // Activity skips the load without notifying failure.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                log("loadInters mInterstitialAd : " + mInterstitialAd);
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // InterstitialAd.load runs on the main thread and its result arrives in
                        // mInterAdLoadListener.
                        InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
                    }
                });
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        // True means the request was started, not that an ad loaded; the outcome comes later
        // through notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 开始展示广告来到接入的广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show((Activity) ctx);
                }
            }
        });
    }

    private void log(String message) {
        // Log lines for the INTERSTITAL3 slot are tagged Home Interstitial, any other slot
        // Interstitial.
        String name = TextUtils.equals("INTERSTITAL3", adzConfig.adzCode) ? "Home Interstitial" : "Interstitial";
        AdLogger.LogDByDebug(adPlatConfig.platId + "------A4g " + name + message);
    }

    // 初始化loadListener
    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {


        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            int errorCode = loadAdError.getCode();
            String errorMsg = loadAdError.getMessage();
            interstialLoaded = false;
            log("FailedToLoad = " + errorCode + " " + errorMsg);
            notifyRequestAdFail("FailedToLoad = " + errorCode);
            // Failures go both to the load listener and to AdReportManager with the SDK code and
            // message.
            AdReportManager.getInstance().reportErrorMsg(new AdReportManager.ErrorInfo(errorCode, errorMsg));
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            // A repeated loaded callback is ignored until the flag is cleared by a new request, a
            // failure or onFinishClearCache.
            if (interstialLoaded) {
                return;
            }
            interstialLoaded = true;
            log(" Loaded");
            mInterstitialAd = ad;
            mInterLoadedTime = System.currentTimeMillis() / 1000;
            if (mInterstitialAd != null) {
                String responseId = mInterstitialAd.getResponseInfo().getResponseId();
                log("creativeId:" + responseId);
                setCreativeId(responseId);
            }
            notifyRequestAdSuccess();
            AdReportManager.getInstance().reportAdSuccess();
            // The full-screen callback is attached to each loaded ad, so every loaded instance
            // forwards its own show and close events.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    log(" onAdClicked");
                    if (!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log(" Closed");
                    notifyCloseAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log(" onAdFailedToShowFullScreenContent");
                    notifyShowAdError(adError.getCode(),adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    log(" onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    log(" Opened");
                    if (!isShow) {
                        notifyShowAd();
                        isShow = true;
                    }
                }
            });
        }
    };
}
