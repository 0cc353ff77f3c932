/*
 * Runs a rewarded-video request through a VideoAdView for the configured platform ids and turns
 * the view's callbacks into the base adapter's notify calls. startRequestAd splits adIdVals into
 * an app key and a placement id, resolves the API id from AdvApiIds, and then builds and loads the
 * view on the UI thread. mAdvDelegate receives the outcome, sets mIsLoad and reports events;
 * startShowAd then shows the same view. mApiId and mLocaionId are set inside the posted runnable
 * and are reused by every later event report, so startRequestAd must run before startShowAd has
 * anything to show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.common.common.UserApp;

import app.launch.DensityUtils;
import network.AdSwitchManager;
import utils.AdLogger;
import apisdk.AdSdkInitializer;
import apiads.AdEventReporter;
import apiads.AdvDelegate;
import apiview.VideoAdView;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdPlatConfigRewarded;

public class ApiVideoAdapter extends com.ads.adapters.VideoAdapterBase {
    /**
     * Replaced in startRequestAd by a prefix that carries the plat id, so log lines written before
     * the first request use this default.
     */
    private String TAG = "AdvApi Video";

    public static final int ADPLAT_ID = 0;
    //    广告位
    private String mLocaionId;
    private VideoAdView mVideoView;
    private int mApiId;


    /**
     * Reset to false at each request, set true only by onRecieveSuccess and false again on
     * failure; isLoaded returns it as it stands.
     */
    private boolean mIsLoad = false;

    public ApiVideoAdapter(Context context, AdConfigHolder config, AdCallback AdCallback, AdPlatConfigRewarded configRewarded) {
        super(context, config, AdCallback, configRewarded);
    }

    @Override
    public boolean isLoaded() {
        return mIsLoad;
    }

    @Override
    public void onFinishClearCache() {

    }

    @Override
    public void onPause() {
        if (null != mVideoView) {
            mVideoView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (null != mVideoView) {
            mVideoView.onResume();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();

    }

    @Override
    public boolean startRequestAd() {
        setCreativeId("");
        TAG = adPlatConfig.platId + "---Api Video---";
        log("广告开始");
        // When the global ad switch is closed, the request is refused before any configuration is
        // parsed.
        boolean openState = AdSwitchManager.getInstance().isAdSwitchOpen(ctx);
        if (!openState) {
            return false;
        }


        String adIdValStr = adPlatConfig.adIdVals;

        // The value is expected as "appKey,pid", for example "k1,p9" gives apiIdKey "k1" and pid
        // "p9".
        String[] adIdVals = adIdValStr.split(",");
        int platId = adPlatConfig.platId;
        // Ids above 10000 carry two extra digits, and integer division strips them, for example
        // 52103 becomes 521, so the value can match AdvApiIds rows.
        if (10000 < platId) {
            platId = platId / 100;
        }

        // Plat 521 ignores the configured values and always uses app key "1" and pid "1".
        if (521 == platId) {
            adIdVals = new String[]{"1", "1"};
        }

        // For 528 and 532 the single configured value is the pid and the app key is fixed, for
        // example "abc" becomes {"1", "abc"}; an empty adIdValStr yields an empty pid here and is
        // refused below.
        if (528 == platId || 532 == platId) {
            String[] tmp = {"1", adIdVals[0]};
            adIdVals = tmp;
        }
        // Cleared before the new load starts, so a success from an earlier request is not reported
        // while this one is pending.
        mIsLoad = false;

        // Fewer than two values leaves nothing to request, and the method returns false.
        if (adIdVals.length >= 2) {
            String apiIdKey = adIdVals[0];
            String pid = adIdVals[1];

            if (TextUtils.isEmpty(apiIdKey) || TextUtils.isEmpty(pid)) {
                return false;
            }

            // The context is cast to Activity, so it must be one. A plat id with no AdvApiIds row
            // is not requested. Loading is posted to the UI thread, and true means only that it
            // was started; the outcome arrives through mAdvDelegate.
            if (null != ctx && !((Activity) ctx).isFinishing() && null != AdvApiIds.getApiIds(platId)) {
                // Column 1 of the matched row is the API id passed to the view, for example plat
                // 517 gives apiId 1.
                int apiId = AdvApiIds.getApiIds(platId)[1];
                log("apiId : " + apiId);
                log("appid : " + apiIdKey);
                log("pid : " + pid);

                ((Activity) ctx).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only API id 21 initializes AdSdkInitializer, and it does so before the
                        // view is built.
                        if (apiId == 21) {
                            AdSdkInitializer.getInstance().initSDK(ctx);
                        }
                        mApiId = apiId;
                        mLocaionId = pid;

                        // mAdvDelegate is handed to the view, so every load, show and close event
                        // arrives through it.
                        mVideoView = new VideoAdView(ctx, apiId, apiIdKey, pid, mAdvDelegate);
                        mVideoView.load();
                    }
                });
                return true;

            }
        }


        return false;
    }

    public AdvDelegate mAdvDelegate = new AdvDelegate() {

        @Override
        public void onSpreadPrepareClosed() {

        }

        @Override
        public void onRecieveSuccess(View view, String creativeId) {
            // Results that arrive after a timeout or once the activity is finishing are dropped
            // without notifying anything.
            if (isTimeOut) return;
            if (null == ctx || ((Activity) ctx).isFinishing()) return;

            log(" 请求成功  ");
            // The loaded flag and the creative id are set before notifyRequestAdSuccess, so code
            // reacting to that notification already sees them.
            mIsLoad = true;
            setCreativeId(creativeId);
            AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_adapter_success,
                    "video", mApiId, mLocaionId);
            notifyRequestAdSuccess();
        }

        /**
         * 广告请求失败
         */
        @Override
        public void onRecieveFailed(View view, String reason) {
            if (isTimeOut) return;
            if (null == ctx || ((Activity) ctx).isFinishing()) return;

            log(" 请求失败 " + reason);

            mIsLoad = false;
            notifyRequestAdFail(reason);
        }

        /**
         * 广告展示
         */
        @Override
        public void onDisplayed(View view) {
            log(" 展示视频  ");
            AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_adapter_show, "video", mApiId, mLocaionId);
            notifyVideoStarted();
        }

        /**
         * 广告点击
         */
        @Override
        public void onClicked(View view) {
            log(" 点击  ");
            notifyClickAd();
        }

        /**
         * 视频关闭
         */
        @Override
        public void onClosedAd(View view) {
            if (null == ctx || ((Activity) ctx).isFinishing()) return;
            log(" 关闭视频");
            notifyCloseVideoAd();
        }

        /**
         * 视频播放完成
         */
        @Override
        public void onCompleted(View view) {
            // Completion notifies both the finish and the reward, with an empty string passed for
            // the reward.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    private void log(String log) {
        AdLogger.LogDByDebug(TAG + log);
    }

    @Override
    public void startShowAd() {
        // Without a built view or a live activity, the show request does nothing and reports
        // nothing.
        if (null == mVideoView || null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_adapter_start_show, "video", mApiId, mLocaionId);
                mVideoView.show();
            }
        });

    }


    /**
     * Returns true when DensityUtils judges the current IMEI from UserApp invalid.
     */
    private boolean checkImeiFail() {
        return !DensityUtils.isImeiValid(UserApp.getIMEI());
    }


}
