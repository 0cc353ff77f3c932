/*
 * Shows a Moloco banner inside the host container. startRequestAd reads an app key and a unit id
 * from the config, creates a Banner and loads it through MolocoAdUtils, using one listener object
 * for both load and show callbacks. startShowAd later adds the loaded view on the UI thread, and
 * onFinishClearCache detaches and destroys it. Load, show and click results become notify calls on
 * the base adapter.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ads.adapters.BaseBannerAdapter;
import com.ads.adapters.MolocoInitManager;
import com.google.ads.mediation.moloco.MolocoAdUtils;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

import config.AdCallback;
import config.AdConfigHolder;
import listener.AdBannerCallback;
import utils.AdLogger;

public class MolocoBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID=283;//平台id

    private static final String TAG = "------Moloco Banner ";
    private Banner adView;

    public MolocoBannerAdapter(ViewGroup viewGroup, Context context, AdConfigHolder adzConfig, AdCallback adCallback, AdBannerCallback adBannerCallback) {
        super(viewGroup, context, adzConfig, adCallback, adBannerCallback);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId +TAG;
        AdLogger.LogDByDebug(tag + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // The banner is taken out of the container before it is destroyed.
        if (adView != null &&rootView!=null) {
            rootView.removeView(adView);
            adView.destroy();
        }
    }


    @Override
    public boolean startRequestAd() {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log("startRequestAd ");
        // The config needs at least two comma-separated values: the first is the app key and the
        // second the unit id.
        String[] adIdArr = adPlatConfig.adIdVals.split(",");

        if (adIdArr.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String appkey = adIdArr[0];
        String unitId = adIdArr[1];

        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        // A request made before SDK init completes only starts init and reports failure; a request
        // after init loads the banner.
        if (!MolocoInitManager.getInstance().isInit()) {
            MolocoInitManager.getInstance().initSDK(ctx, appkey, null);
            return false;
        }

        adView = Moloco.createBanner((Activity) ctx, unitId);
        if (adView == null) {
            return false;
        }

        MolocoBannerListener molocoBannerListener = new MolocoBannerListener();
        MolocoAdUtils.loadBannerAd(
                adView,
                unitId,
                "",
                "MOLOCO_SDK_ADMOB",
                "22.6.0",
                AdFormatType.BANNER,
                (Activity) ctx,
                molocoBannerListener,
                ""
        );
        // The same listener object already receives load results above; this registers it for show
        // results too.
        adView.setAdShowListener(molocoBannerListener);

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // A View can have only one parent, so a banner still attached elsewhere is
                    // detached before addAdView.
                    if(adView.getParent()!=null){
                        ((ViewGroup)adView.getParent()).removeView(adView);
                    }
                    addAdView(adView);
                }
            }
        });
    }


    private class MolocoBannerListener implements AdLoad.Listener, BannerAdShowListener {
        /**
         * Callback for successful ad loading.
         *
         * @param molocoAd MolocoAd object that contains ad information.
         */
        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        /**
         * Callback for ad loading failure.
         *
         * @param adLoadError MolocoAdError object that describes the error.
         */
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError adLoadError) {
            log("onAdLoadFailed " + adLoadError.getErrorType() + " msg: " + adLoadError.getDescription());
            // The error type and description are only logged; the failure is reported with an
            // empty message.
            notifyRequestAdFail("");
        }
        /**
         * Callback for successful ad show.
         *
         * @param molocoAd MolocoAd object that contains ad information.
         */
        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdShowSuccess ");
            notifyShowAd();
        }

        /**
         * Callback for ad show failure.
         *
         * @param adShowError MolocoAdError object that describes the error.
         */
        @Override
        public void onAdShowFailed(@NonNull MolocoAdError adShowError) {
            log("onAdShowFailed ");
            notifyShowAdError(adShowError.getErrorType().getErrorCode(), adShowError.getDescription());
        }

        /**
         * Callback for ad click.
         *
         * @param molocoAd MolocoAd object that contains ad information.
         */
        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            // Hiding only logs; no notification is sent.
            log("onAdHidden ");
        }
    }

}
