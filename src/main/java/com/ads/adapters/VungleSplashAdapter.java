/*
 * Loads a Vungle interstitial and uses it as a splash ad that plays as soon as it loads.
 * startRequestAd needs an Activity that is not finishing and adIdVals of the form
 * "appId,placementId" with both parts non-empty; loadAd then builds the InterstitialAd around the
 * shared listener. The listener drives the rest: a successful load notifies the base class and
 * calls startShowAd, which plays on the UI thread only if canPlayAd is true. The appId is only
 * checked and logged here.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import config.AdCallback;
import config.AdConfigHolder;
import listeners.AdEventListener;
import utils.AdLogger;

public class VungleSplashAdapter extends BaseSplashAdapter {
    public static final int ADPLAT_ID = 111;//平台id
    private static final String TAG = "------Vungle Splash ";


    private InterstitialAd mInterstitialAd;
    private String mPid;

    public VungleSplashAdapter(ViewGroup rootView, Context context, AdConfigHolder configHolder, AdCallback adCallback, AdEventListener coreListener) {
        super(rootView, context, configHolder, adCallback, coreListener);

    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoad ");
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
            // Splash ads are shown right after loading instead of waiting for a separate show
            // call.
            startShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseAd();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClick ");
            notifyClickAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The show notification is tied to the impression callback, not to the call to play.
            notifyShowAd();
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
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            // A play failure also sends a close notification, so the splash flow ends even though
            // the ad never started.
            notifyCloseAd();
        }
    };


    //--------------广告平台必须实现的方法----------
    @Override
    public boolean startRequestAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            String[] idsArrays = adPlatConfig.adIdVals.split(",");//获取广告填充配置的广告位id
            // For example, "abc" splits into one element and is rejected; "app,place" gives appId
            // "app" and placement "place".
            if (idsArrays.length < 2) { //返回
                return false;
            }

            String appId = idsArrays[0];  //Vungle广告appId
            mPid = idsArrays[1]; //Vungle广告placementId

            log("广告开始 appId：" + appId + " placementId:" + mPid);
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)) {
                log("ID 填写异常");
                return false;
            }
            loadAd(); //加载Vungle广告

            return true;
        }
        return false;
    }

    @Override
    public void requestTimeOut() { //超时
        log(" requestTimeOut 超时");
        // A timeout ends the splash through the base class's finish.
        finish();
    }

    @Override
    public void startShowAd() { //显示广告
        if (ctx != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSplashAd();
                }
            });
        }

    }

    @Override
    public void onFinishClearCache() { //清除子线程任务
        log("onFinishClearCache");
    }

    @Override
    public boolean isLoaded() {//是否加载广告成功
        // True only after a load created the ad and Vungle reports it playable.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    private void loadAd() {
        // Each call creates a new InterstitialAd, replacing any previous one.
        mInterstitialAd = new InterstitialAd(ctx, mPid, new AdConfig());

        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(null);
    }

    private void showSplashAd() {
        if (isLoaded()) {
            log("showSplashAd ");
            mInterstitialAd.play(ctx);
        }
    }

    private void log(String msg) { //日志封装
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
