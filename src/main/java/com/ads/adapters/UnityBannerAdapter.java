/*
 * Loads and shows a Unity Ads 320x50 banner. startRequestAd reads a game id and placement id from
 * the config, starts SDK initialisation if needed, then creates and loads a BannerView whose
 * listener stores the loaded view and reports success, click, show and failure events. startShowAd
 * adds the stored view to the layout on the UI thread, and onFinishClearCache destroys the banner
 * and drops the references.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import utils.AdLogger;

public class UnityBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID = 642;//平台id
    private BannerView mBannerView;
    private String placementId = null;
    // 已经加载好的广告
    private BannerView loadAdView;

    public UnityBannerAdapter(ViewGroup rootView, Context context, config.AdConfigHolder adzConfig, config.AdCallback adPlatConfig, listener.AdBannerCallback bannerCallback) {
        super(rootView, context, adzConfig, adPlatConfig, bannerCallback);
    }

    // Create the listener object
    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            if (bannerAdView == null) {
                return;
            }
            log("onUnityBannerLoaded 请求成功:");
            loadAdView = bannerAdView;
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        // 横幅广告导致应用程序离开。
        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            log("onBannerLeftApplication :");
            // Leaving the app is reported as a click as well.
            notifyClickAd();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            log("onUnityBannerUnloaded :");
            notifyRequestAdFail(errorInfo.errorMessage);
        }

        @Override
        public void onBannerShown(BannerView bannerAdView) {
            //横幅广告已展示时触发
            log("onBannerShown :");
            notifyShowAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        if (mUnityBannerListener != null) {
            mUnityBannerListener = null;
        }
        if (mBannerView != null) {
            // The listener is detached before destroy so the banner sends no further events to
            // this adapter.
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }
        if (loadAdView != null) {
            loadAdView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        String[] split = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold the game id then the placement id, as in "game,placement"; fewer
        // entries fail the request.
        if (split.length < 2) return false;
        String gameId = split[0];
        placementId = split[1];

        if (!UnityInitManager.getInstance().isInit()) {
            // 未初始化，延迟请求
            UnityInitManager.getInstance().initSDK(ctx, gameId, null);
            // Returns false so this request fails while the SDK initialises; a request made after
            // initialisation loads the banner.
            return false;
        }

        log("广告开始请求 placementId:" + placementId);
        // ctx must be an Activity, and the banner size is fixed at 320 by 50.
        mBannerView = new BannerView((Activity) ctx, placementId,
                new UnityBannerSize(320, 50));
        mBannerView.setListener(mUnityBannerListener);
        // Load the banner
        mBannerView.load();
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
                // Nothing is added if no banner has loaded.
                if (loadAdView != null) {
                    addAdView(loadAdView);
                }
            }
        });
    }

    private void log(String message) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Unity Banner " + message);
    }
}
