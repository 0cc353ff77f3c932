/*
 * Wraps a Moloco interstitial in the base interstitial adapter. startRequestAd reads an app id and
 * a placement id from the config and asks MolocoInitManager to initialize the SDK; on success
 * loadInter creates the ad and starts its load through MolocoAdUtils. A single
 * MolocoInterstitialListener receives both load and show callbacks, turns them into the base
 * class's notify calls and sets isLoad from the load result. startShowAd shows on the UI thread
 * only while isLoaded holds and the listener is still present, and onFinishClearCache drops the
 * listener and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.ads.mediation.moloco.MolocoAdUtils;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

import utils.AdLogger;

public class MolocoInterstitialAdapter extends BaseInterstitialAdapter{
    public final static int ADPLAT_ID = 283;
    private final static String TAG = "------Moloco Interstitial ";

    private InterstitialAd interstitialAd;
    /**
     * Shared by the load and show calls; onFinishClearCache sets it to null, which blocks any
     * later show.
     */
    private MolocoInterstitialListener interstitialAdListener;
    /**
     * True only after onAdLoadSuccess for the current ad; each loadInter resets it.
     */
    private boolean isLoad;

    public MolocoInterstitialAdapter(Context ctx, config.AdConfigHolder adConfig, config.AdCallback adCallback, listener.AdLoadListener adLoadListener) {
        super(ctx, adConfig, adCallback, adLoadListener);
    }

    private void loadInter(final String mPid){
        // ctx must be an Activity; a null ad ends the request as failed before any listener is
        // made.
        interstitialAd = Moloco.createInterstitial((Activity) ctx, mPid);
        if (interstitialAd == null){
            notifyRequestAdFail("");
            return;
        }
        // Reset before loading so isLoaded cannot report a previous ad while this one loads.
        isLoad = false;
        interstitialAdListener = new MolocoInterstitialListener();

        MolocoAdUtils.loadInterFullscreenAd(
                interstitialAd,
                mPid,
                "",
                "MOLOCO_SDK_ADMOB",
                "22.6.0",
                AdFormatType.INTERSTITIAL,
                (Activity) ctx,
                interstitialAdListener,
                ""
        );
    }


    @Override
    public boolean isLoaded() {

        // Needs both the ad object and a successful load callback; after onFinishClearCache the ad
        // is null, so this is false.
        return interstitialAd != null && isLoad;
    }

    private void log(String message) {
        AdLogger.LogDByDebug(adPlatConfig.platId+ TAG  + message);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstitialAdListener = null;
        if (interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // The config holds "appId,placementId": "app1,pl1" gives sdkAppId "app1" and mPid "pl1"; a
        // single value fails here, and values past the second are ignored.
        String[] splitArr = adPlatConfig.adIdVals.split(",");
        if (splitArr.length < 2){
            log("参数配置错误 ");
            return false;
        }
        String sdkAppId = splitArr[0];

        final String mPid = splitArr[1];

        // Returning true only means the request started; the outcome arrives through the init and
        // load callbacks.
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
                // Checked again inside the Runnable because the state can change between posting
                // and running, for example through onFinishClearCache.
                if (isLoaded() && interstitialAdListener != null) {
                    interstitialAd.show(interstitialAdListener);
                }
            }
        });
    }

    private class MolocoInterstitialListener implements AdLoad.Listener , InterstitialAdShowListener{

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            // Results that arrive after the request timed out, or after the Activity is finishing,
            // are dropped without any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            isLoad = true;
            log("onInterstitialAdLoaded ");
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
            log("onInterstitialAdShow");
            notifyShowAd();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed");

            // The error code comes from the error type and the description is passed as the
            // message.
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdClicked");

            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdClose");
            notifyCloseAd();
        }
    }
}
