/*
 * Adapts the Mintegral reward-video SDK to the VideoAdapterBase request and show flow.
 * startRequestAd takes the unit id from the third comma-separated entry of adPlatConfig.adIdVals
 * and initializes the SDK through MintegralSdkManager. On success, loadVideo runs on the UI thread
 * and either reports a cached ad at once or starts a load. mRewardVideoListener turns SDK
 * callbacks into the base class notify calls, and reports a load as successful only when the
 * handler says it is ready. onFinishClearCache detaches and drops the handler, so the next request
 * builds a new one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import config.AdCallback;
import config.AdConfigHolder;
import listener.AdPlatConfigRewarded;
import utils.AdLogger;

public class MintegralRewardVideoAdapter extends VideoAdapterBase {

    /**
     * Reused across requests for the same unit id and rebuilt when the id changes or after
     * onFinishClearCache.
     */
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;
    /**
     * 平台ID
     */
    public static final int ADPLAT_ID = 661;
    /**
     * Static, and rewritten by every log call with adPlatConfig.platId, so all instances share the
     * last value written.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Video ";

    private String mPid;

    public MintegralRewardVideoAdapter(Context ctx, AdConfigHolder adzConfig, AdCallback adCallback, AdPlatConfigRewarded adPlatConfigRewarded) {

        super(ctx, adzConfig, adCallback, adPlatConfigRewarded);

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // For example, "a,b,u1" yields unitid u1. Fewer than three entries fails the request at
        // once, with no callback.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 3) {
            return false;
        }
        String unitid = keys[2];
        log(" unitid: " + unitid);
        // Returning true only means the request started; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        if (!TextUtils.isEmpty(unitid) && ctx != null && !((Activity) ctx).isFinishing()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.SdkInitListener() {
                @Override
                public void onInitSucceed(Object object) {
                    loadVideo(unitid);
                }

                @Override
                public void onInitFail(Object object) {
                    notifyRequestAdFail("init fail");
                }
            });
            return true;
        }
        return false;
    }

    private void loadVideo(String unitid) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty string is passed as the second constructor argument, and the unit id as
                // the third.
                if (mMTGRewardVideoHandler == null || !unitid.equals(mPid)) {
                    mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitid);
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }
                mPid = unitid;
                // An ad that is already cached reports success straight away with no new load,
                // using the request id as the creative id.
                if (mMTGRewardVideoHandler.isReady()) {
                    log("广告已经缓存，可以直接播放");
                    String creativeId = mMTGRewardVideoHandler.getRequestId();
                    String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creativeId);
                    log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("广告已经没有缓存，重新load");
                    mMTGRewardVideoHandler.load();
                }
            }
        });
    }

    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String message) {
            log("onShowFail");
            notifyShowAdError(0, message);
            // The close follows the error, so the caller sees the ad both fail and close.
            notifyCloseVideoAd();
        }


        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete");
            // The reward is granted on completion with an empty string; the RewardInfo passed to
            // onAdClose is not used.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow");
        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            // Reports nothing here; success is reported only from onVideoLoadSuccess.
            log("onLoadSuccess");

        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // Success is confirmed with isReady, and a handler that is not ready turns the
            // callback into a failure.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }
    };

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMTGRewardVideoHandler != null) {
                        // A handler that is not ready is skipped silently, with no error callback.
                        if (mMTGRewardVideoHandler.isReady()) {
                            mMTGRewardVideoHandler.show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            // The listener is detached first, so any later callbacks from the old handler no
            // longer reach this adapter.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // The timeout is handed to the base class finish().
        finish();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    private void log(String msg) {
        //加上ID信息做了区分
        TAG = adPlatConfig.platId + "------Mintegral Video ";

        AdLogger.LogDByDebug(TAG + msg);
    }

}
