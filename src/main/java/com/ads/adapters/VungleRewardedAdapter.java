/*
 * Serves Vungle rewarded video. startRequestAd reads "appId,placementId" from adIdVals and starts
 * the SDK with the app id. Each successful init builds a new RewardedAd in loadAd with the shared
 * listener. The listener turns load success or failure into request notifications and marks the
 * video started on impression. It reports completion and reward together in onAdRewarded, and
 * closes the ad on end or play failure.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

import config.AdCallback;
import config.AdConfigHolder;
import listener.AdPlatConfigRewarded;
import utils.AdLogger;

public class VungleRewardedAdapter extends VideoAdapterBase {
    /**
     * Set in startRequestAd and read later by loadAd once init succeeds.
     */
    private String placementId = null;
    public static final int ADPLAT_ID = 111;  //Vungle平台id
    /**
     * Replaced on every loadAd; onFinishClearCache only logs and leaves it in place.
     */
    private RewardedAd mRewardedAd;
    public VungleRewardedAdapter(Context ctx, AdConfigHolder adzConfig, AdCallback adCallback,AdPlatConfigRewarded adPlatConfigRewarded) {
        super(ctx,adzConfig,adCallback,adPlatConfigRewarded);
    }

    @Override
    public boolean startRequestAd() {
        String adIdVals = adPlatConfig.adIdVals; //appid,AdId
        String[] adIdValsArr = adIdVals.split(",");
        if (adIdValsArr.length < 2) {
            return false;
        }

        final String appId = adIdValsArr[0];
        placementId = adIdValsArr[1];

        log("广告开始 appId："+appId+" placementId:"+placementId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        VungleInitManager.getInstance().initSDK(ctx, appId, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object sender) {
                loadAd();
            }

            @Override
            public void onInitFail(Object sender) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        // Asks the ad whether it can play, so an ad that was loaded but has since become
        // unplayable reports false.
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
    }

    private void loadAd(){
        // A fresh RewardedAd with a default AdConfig is created for each request.
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load(null);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, since the ad state may change between the
                    // call and the posted run.
                    if (isLoaded()){
                        mRewardedAd.play(ctx);
                    }
                }
            });
        }
    }

    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            // Completion and reward are reported only here, so an ad closed without this callback
            // reports only the close from onAdEnd.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay " + vungleError.getErrorMessage());
            // The SDK error code and message are passed on, then the ad is closed so the caller is
            // not left waiting.
            notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The video counts as started at impression time; onAdStart does nothing.
            notifyVideoStarted();
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            notifyRequestAdSuccess();

        }
    };

    private void log(String s){
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Vungle Video "+s);
    }
}
