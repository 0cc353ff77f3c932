/*
 * Wraps a Moloco rewarded interstitial in the base video adapter. startRequestAd reads an app id
 * and a placement id, initializes the SDK through MolocoInitManager, and loadInter then creates
 * the ad and loads it through MolocoAdUtils in the rewarded format. One MolocoRewardedListener
 * handles load, show and reward callbacks and maps them to video notifications, with isLoad
 * tracking the load result. startShowAd shows on the UI thread while isLoaded holds and the
 * listener exists, and onFinishClearCache clears the listener and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.ads.mediation.moloco.MolocoAdUtils;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.RewardedInterstitialAd;
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener;

import utils.AdLogger;

public class MolocoRewardedVideoAdapter extends VideoAdapterBase {

    public final static int ADPLAT_ID = 283;
    private final static String TAG = "------Moloco Video ";
    private RewardedInterstitialAd videoAd;
    /**
     * Serves as both load and show listener; nulling it in onFinishClearCache stops later shows.
     */
    private MolocoRewardedListener videoAdListener;
    /**
     * Set only by onAdLoadSuccess for the current ad and reset by each loadInter.
     */
    private boolean isLoad;

    public MolocoRewardedVideoAdapter(Context ctx, config.AdConfigHolder adzConfig, config.AdCallback adCallback, listener.AdPlatConfigRewarded adPlatConfigRewarded) {
        super(ctx, adzConfig, adCallback, adPlatConfigRewarded);
    }

    private void loadInter(final String mPid){
        // ctx must be an Activity; if no ad object is created the request fails right away.
        videoAd = Moloco.createRewardedInterstitial((Activity) ctx, mPid);
        if (videoAd == null){
            notifyRequestAdFail("");
            return;
        }
        // Reset before loading so a previous ad's success does not make isLoaded true during this
        // load.
        isLoad = false;
        videoAdListener = new MolocoRewardedListener();
        MolocoAdUtils.loadVideoFullscreenAd(
                videoAd,
                mPid,
                "",
                "MOLOCO_SDK_ADMOB",
                "22.6.0",
                AdFormatType.REWARDED,
                (Activity) ctx,
                videoAdListener,
                ""
        );
    }


    @Override
    public boolean isLoaded() {
        // True only when the ad object exists and its load callback succeeded; false after
        // onFinishClearCache.
        return videoAd != null && isLoad;
    }

    private void log(String message) {
        AdLogger.LogDByDebug(adPlatConfig.platId+ TAG  + message);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        videoAdListener = null;
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // The config holds "appId,placementId": "app1,pl1" gives sdkAppId "app1" and mPid "pl1";
        // fewer than two values fails here and extra values are ignored.
        String[] splitArr = adPlatConfig.adIdVals.split(",");
        if (splitArr.length < 2){
            log("参数配置错误 ");
            return false;
        }
        String sdkAppId = splitArr[0];

        final String mPid = splitArr[1];

        // The load starts only from the init success callback; true here just means the request
        // was started.
        MolocoInitManager.getInstance().initSDK(ctx, sdkAppId,new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object result) {
                loadInter(mPid);
            }

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rechecked when the Runnable runs, since the ad may have been cleared after the
                // show was posted.
                if (isLoaded() && videoAdListener != null) {
                    videoAd.show(videoAdListener);
                }
            }
        });
    }

    private class MolocoRewardedListener implements AdLoad.Listener , RewardedInterstitialAdShowListener{

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            // Late results after a timeout, or once the Activity is finishing, are ignored without
            // notifying.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            isLoad = true;
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            isLoad = false;
            log("onAdLoadFailed "+molocoAdError.getErrorType()+" msg: "+molocoAdError.getDescription());
            notifyRequestAdFail("onAdLoadFailed");

        }

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdShowSuccess");
            // A successful show is reported as the video starting; onRewardedVideoStarted below
            // only logs.
            notifyVideoStarted();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed");

            // Error code from the error type, with the description as the message.
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onAdClicked");

            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onAdHidden");
            // Closing reports a video close whether or not a reward was granted.
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoStarted(@NonNull MolocoAd molocoAd) {
            log("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull MolocoAd molocoAd) {
            // Completion is only logged here; the completed notice is sent from onUserRewarded
            // instead.
            log("onRewardedVideoCompleted");
        }

        @Override
        public void onUserRewarded(@NonNull MolocoAd molocoAd) {
            log("onUserRewarded");
            // The reward is notified before completion, so both notices arrive only when the user
            // earned the reward.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    }
}
