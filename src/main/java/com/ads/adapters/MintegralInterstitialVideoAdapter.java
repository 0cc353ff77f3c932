/*
 * Serves a Mintegral interstitial video through the rewarded-video base class. startRequestAd
 * takes the unit id from the third field of adIdVals and starts the SDK. load then runs on the UI
 * thread and reuses the handler while the unit id is unchanged. A handler that is already ready
 * reports success at once; otherwise load() is called and the result arrives in onVideoLoadSuccess
 * or onVideoLoadFail. canReportVideoComplete decides whether closing reports completion and
 * reward: onAdShow sets it, and it is cleared before each show and on show failure.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdCallback;
import config.AdConfigHolder;
import listener.AdPlatConfigRewarded;
import utils.AdLogger;

public class MintegralInterstitialVideoAdapter extends VideoAdapterBase {


    /**
     * Unit id of the current videoHandler; load compares it to decide whether the handler can be
     * reused.
     */
    private String mPid;
    private MBInterstitialVideoHandler videoHandler = null;
    /**
     * Volatile because it is written both on the UI thread in startShowAd and in SDK callbacks.
     */
    private volatile boolean canReportVideoComplete = false;
    public static final int ADPLAT_ID = 241;//Mintegral平台id标识
    private static String TAG = "------Mintegral Inters To Video ";

    public MintegralInterstitialVideoAdapter(Context ctx, AdConfigHolder adzConfig, AdCallback adCallback, AdPlatConfigRewarded adPlatConfigRewarded) {
        super(ctx, adzConfig, adCallback,adPlatConfigRewarded);
    }

    @Override
    public boolean isLoaded() {
        // Based on live handler readiness, not a flag, so it turns false once onFinishClearCache
        // drops the handler.
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoHandler != null) {
            // The listener is detached first so late SDK callbacks no longer reach this adapter.
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIdVals = adPlatConfig.adIdVals;
        String[] adIdValsArr = adIdVals.split(",");
        if (adIdValsArr.length < 3) {
            return false;
        }
        final String unitid = adIdValsArr[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid) || (ctx == null || ((Activity) ctx).isFinishing())) {
            return false;
        }
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object sender) {
                load(unitid);
            }

            @Override
            public void onInitFail(Object sender) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    private void load(final String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // a new handler is only needed when none exists or the unit id changed
                if (videoHandler == null || !unitid.equals(mPid)) {
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", unitid);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                mPid = unitid;
                // A handler reused from an earlier request with the same unit may already be
                // ready. Success is then reported with no new network load, and the request id
                // becomes the creative id.
                if (videoHandler.isReady()) {
                    log("load isReady ");
                    String requestId = videoHandler.getRequestId();
                    log("creativeId:" + requestId);
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });
    }

    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // Readiness is checked again because the handler may be null after clearing or not
            // ready despite the callback; either case fails the request.
            if (videoHandler != null && videoHandler.isReady()) {
                String requestId = videoHandler.getRequestId();
                log("creativeId:" + requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
            log("onVideoLoadFail:" + message);
            notifyRequestAdFail(message);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            // Marks that the ad really appeared, which allows onAdClose to report completion and
            // reward.
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose:" + rewardInfo.isCompleteView());
            // Completion and reward depend only on the ad having been shown;
            // rewardInfo.isCompleteView() is logged but not consulted.
            if (canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String message) {
            log("onShowFail:" + message);
            canReportVideoComplete = false;
            // Reported with error code 0, then closed, so the caller sees both the error and the
            // end of the ad.
            notifyShowAdError(0,message);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked: "+mBridgeIds.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete: "+mBridgeIds.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + mBridgeIds.getUnitId());
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before each show so a flag left from an earlier show cannot cause a
                    // reward without a new onAdShow.
                    canReportVideoComplete = false;
                    if (videoHandler != null && videoHandler.isReady()) {
                        videoHandler.show();
                    }
                }
            });
        }
    }

    private void log(String log){
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + log);
    }
}
