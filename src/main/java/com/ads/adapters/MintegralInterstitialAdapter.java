/*
 * Runs one Mintegral interstitial request and show cycle for the ad framework. startRequestAd
 * reads the unit id from the configured id list, initializes the SDK through MintegralSdkManager
 * and then calls loadVideo on the UI thread. loadVideo reuses or builds the
 * MBNewInterstitialHandler and either reports success at once or starts a load. The shared
 * videoListener turns SDK callbacks into the base class's notify calls. The handler field is
 * shared by loading, showing and cleanup, and every use checks it for null because onShowFail and
 * onFinishClearCache can drop it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import utils.AdLogger;

public class MintegralInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 661;
    public static final int ADPLAT_ID2 = 804;
    /**
     * Unit id the current handler was built for; loadVideo compares against it to decide whether
     * the handler can be reused.
     */
    private String mPid;
    //日志 TAG，带上平台 id
    private static String TAG = ADPLAT_ID + "------Mintegral New Inters ";
    /**
     * Created lazily in loadVideo on the UI thread and set to null after a failed show or on
     * cleanup, so the next load builds a fresh one.
     */
    private MBNewInterstitialHandler interHandler = null;

    public MintegralInterstitialAdapter(Context context,
                                        config.AdConfigHolder configHolder,
                                        config.AdCallback adCallback,
                                        listener.AdLoadListener adLoadListener) {
        super(context, configHolder, adCallback, adLoadListener);
    }

    //广告是否已加载完成
    @Override
    public boolean isLoaded() {
        // False before the first request, after the handler is dropped, or while the creative is
        // still loading.
        return interHandler != null && interHandler.isReady();
    }

    //结束时的清理工作
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (videoListener != null) {
            videoListener = null;
        }
        if (interHandler != null) {
            // The listener is detached before the handler is dropped, so callbacks from the old
            // handler no longer reach this adapter.
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    //开始请求广告，unit id 为配置中的第三项
    @Override
    public boolean startRequestAd() {
        log(" \u5e7f\u544a\u5f00\u59cb");
        // Example: adIdVals "a,b,u1" gives unit id "u1"; "a,b," splits into only two items because
        // Java drops trailing empty strings, so the request is refused.
        String[] ss = adPlatConfig.adIdVals.split(",");
        if (ss.length < 3) {
            return false;
        }
        final String unitid = ss[2];
        log(" unitid: " + unitid);
        // The context is cast to Activity here and in later methods, so it must be an Activity; a
        // finishing Activity cannot host the ad.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returning true only means the request started; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail from the init or load callbacks.
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object val) {
                loadVideo(unitid);
            }

            @Override
            public void onInitFail(Object msg) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    //展示广告
    @Override
    public void startShowAd() {

        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Checked again inside the posted task because the handler may be dropped between
                // posting and running.
                if (interHandler != null && interHandler.isReady()) {
                    interHandler.show();
                }
            }
        });
    }


    private void loadVideo(final String unitId) {


        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is needed on first use or when the configured unit id differs from
                // the one used last time.
                if (interHandler == null || !unitId.equals(mPid)) {

                    interHandler = new MBNewInterstitialHandler(ctx, "", unitId);
                    interHandler.setInterstitialVideoListener(videoListener);

                }
                mPid = unitId;
                // If an earlier load is still cached, success is reported right away without
                // starting another load.
                if (interHandler.isReady()) {//资源已经 load 成功
                    log(" loadVideo isReady ");

                    String requestId = interHandler.getRequestId();
                    log("creativeId:" + requestId);
                    setCreativeId(requestId);


                    notifyRequestAdSuccess();

                } else {//资源没有 load 成功，重新 load 资源
                    log("loadVideo noReady");
                    interHandler.load();
                }
            }
        });
    }


    //Inters的 SDK一些回调
    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + "onResourceLoadFail \u8bf7\u6c42\u5931\u8d25 errorCode :" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onResourceLoadSuccess(final MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess \u8bf7\u6c42\u6210\u529f"+mBridgeIds);
                // The success callback is not taken on its own; readiness is rechecked, and a
                // handler that is not ready is reported as a failure.
                if(interHandler!=null&&interHandler.isReady()){
                    String requestId = interHandler.getRequestId();
                    String creativeIdWithUnitId = interHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + requestId);
                    log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();

                }else{
                    notifyRequestAdFail("虽然返回成功，实际失败");
                }
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + " onShowFail \u5c55\u793a\u5931\u8d25" + s);
            if (interHandler != null) {

                // Dropping the handler makes loadVideo build a new one next time; a close is
                // reported right after the error as well.
                interHandler = null;
            }

            notifyShowAdError(0, s);
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow \u5c55\u793a\u5e7f\u544a");
            notifyShowAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose \u5e7f\u64ad\u5e7f\u544a " + mBridgeIds);
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete \u89c6\u9891\u64ad\u653e\u5b8c\u6210" + mBridgeIds);
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked \u70b9\u51fb\u5e7f\u544a" + mBridgeIds);
            notifyClickAd();//记录广告点击数据
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);


        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow==" + mBridgeIds);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:"+mBridgeIds);
        }
    };


    private void log(String msg) {
        // The tag is rebuilt from the configured platform id on each call, so the logs show that
        // id rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        AdLogger.LogDByDebug(TAG + msg);
    }
}
