/*
 * Wraps Unity Ads rewarded video in the shared video adapter flow. startRequestAd reads the game
 * and placement ids, initialises the SDK, then loads. The load listener reports success once per
 * load through the adLoaded flag. startShowAd shows the ad on the UI thread, and the show listener
 * maps Unity callbacks to start, click, completion, reward and close notifications. adLoaded is
 * cleared on a new request, a timeout, a cache clear and each show, so isLoaded is true only
 * between a load and the next show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdCallback;
import config.AdConfigHolder;
import app.launch.ConfigStore;
import listener.AdPlatConfigRewarded;
import utils.AdLogger;

public class UnityVideoAdapter extends VideoAdapterBase {

    public static final int ADPLAT_ID = 642;//渠道ID

    /**
     * Both the answer to isLoaded and the guard that keeps duplicate load callbacks from notifying
     * success twice.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    public UnityVideoAdapter(Context context, AdConfigHolder adzConfig, AdCallback adCallback, AdPlatConfigRewarded adPlatConfigRewarded) {
        super(context, adzConfig, adCallback, adPlatConfigRewarded);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Unity Video " + msg);
    }

    @Override
    public int getShowOutTime() {
        // Unless the UNITY_IS_SHOW_FLAG setting is true, the show timeout is fixed at 60 000 ms
        // instead of the base value.
        boolean isShow = ConfigStore.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isShow) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        // The loaded flag is cleared only when the Activity is still alive.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // A timed-out request is treated as not loaded before finish() is called.
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals holds "gameId,placementId"; for example, "g1,p1" gives game "g1" and placement
        // "p1".
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String gameId = ids[0];
        placementId = ids[1];
        UnityInitManager.getInstance().initSDK(ctx, gameId, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // Reset before each load so the next onUnityAdsAdLoaded reports success again.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }


    /**
     * 视频广告加载与展示监听
     */
    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // Only the first load callback after a reset notifies success.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            notifyRequestAdFail(message);
        }

    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // A failed show also sends a close, so the caller is not left waiting for one.
            notifyShowAdError(0, message);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart:" + s);
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick:" + s);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + s);
            // Completion and reward are reported only for the COMPLETED state; skipped or other
            // states just close.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });

        // Cleared at once, before the posted show runs, so isLoaded is false right after
        // startShowAd returns.
        adLoaded = false;
    }

}
