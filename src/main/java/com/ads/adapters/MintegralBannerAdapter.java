/*
 * Loads and shows a Mintegral banner through the base banner adapter. startRequestAd reads the app
 * id and unit id from the comma-separated adIdVals. If the SDK is not yet initialized it starts
 * setup and fails the attempt; otherwise loadAd builds the MBBannerView on the UI thread.
 * BannerAdListener callbacks map onto the base notify methods for load, impression, click and
 * close, startShowAd adds the loaded view to the root, and onFinishClearCache detaches and
 * releases it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.OnlineConfigUtil;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import config.AdCallback;
import config.AdConfigHolder;
import listener.AdBannerCallback;
import utils.AdLogger;
import app.AppContextProvider;
import app.launch.DensityUtils;

public class MintegralBannerAdapter extends BaseBannerAdapter {

    /**
     * Created by loadAd on the UI thread and set back to null by onFinishClearCache; the other
     * methods check it for null before use.
     */
    private MBBannerView mMBBannerView;
    public static final int ADPLAT_ID = 661;


    public MintegralBannerAdapter(ViewGroup rootView, Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdBannerCallback mAdCallBack) {
        super(rootView, ctx, adzConfig, adPlatConfig, mAdCallBack);
    }

    /**
     * Static and rewritten by each log() call with that instance's platId, so all instances share
     * whichever id logged last.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Banner ";

    private void log(String text) {
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        AdLogger.LogDByDebug(TAG + text);
    }


    public BannerAdListener mBannerAdListener = new BannerAdListener() {


        @Override
        public void closeFullScreen(MBridgeIds mBridgeIds) {
            log("id: "+mBridgeIds+" ==closeFullScreen==");
        }

        @Override
        public void onClick(MBridgeIds mBridgeIds) {
                log("id: "+mBridgeIds+" onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onCloseBanner(MBridgeIds mBridgeIds) {
                log("id: "+mBridgeIds+" onAdDismissed 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onLeaveApp(MBridgeIds mBridgeIds) {
            log("id: "+mBridgeIds+" ==onLeaveApp==");
        }

        // The failure text, with the ids and the SDK message, becomes the error passed to
        // notifyRequestAdFail.
        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
            String errorMsg = "id: "+mBridgeIds+" onAdLoadFailed 请求失败  msg:" + msg;
            log(errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
            // A load that completes after onFinishClearCache released the view is dropped without
            // a notify call.
            if (mMBBannerView == null) return;
            log("id: "+mBridgeIds+" onAdLoadSuccess 请求成功");
            // The view's request id is recorded as the creative id before success is reported.
            String creativeId = mMBBannerView.getRequestId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        // The show is reported on the SDK's impression, not in startShowAd.
        @Override
        public void onLogImpression(MBridgeIds mBridgeIds) {
            log("id: "+mBridgeIds+" ==onLogImpression==");
            notifyShowAd();
        }

        @Override
        public void showFullScreen(MBridgeIds mBridgeIds) {
            log("id: "+mBridgeIds+" ==showFullScreen==");
        }
    };


    @Override
    public void onFinishClearCache() {
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }
        // The view leaves rootView before it is released, and its listener is cleared so it no
        // longer refers to this adapter.
        if (rootView != null && mMBBannerView != null) {
            rootView.removeView(mMBBannerView);
        }
        if (mMBBannerView != null) {
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }
    }

    /**
     * Pause and resume are forwarded to the banner view only when one exists.
     */
    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals must hold at least three comma-separated parts, read as app id, app key and
        // unit id. "a,b,c" gives unit id "c", while "a,b" fails the request.
        String[] splits = adPlatConfig.adIdVals.split(",");
        if (splits.length < 3) {
            return false;
        }
        String appid = splits[0];
        String appKey = splits[1];
        String mUnitId = splits[2];
        log(" unitid: "+mUnitId);


        // An empty app id or unit id, or a missing or finishing activity, fails the request before
        // any SDK call.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mUnitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // If the SDK is not set up yet, setup starts with the whole adIdVals string and this
        // request returns false.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }
        loadAd(mUnitId);
        return true;
    }

    /**
     * Builds, sizes and loads the banner view on the activity's UI thread; the result comes back
     * through mBannerAdListener.
     */
    private void loadAd(final  String mUnitId){
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int adSize = 0;
                // A screen wider than it is tall selects adSize 1, a centered 320 by 50 dp
                // standard banner. Otherwise the banner is screen-wide and 56 dp tall, and that
                // size goes to the SDK as a custom size in pixels.
                if (DensityUtils.getScreenWidth(AppContextProvider.getContext()) > DensityUtils.getScreenHeight(AppContextProvider.getContext())) {
                    adSize = 1;
                }


                mMBBannerView = new MBBannerView(ctx);
                RelativeLayout.LayoutParams layoutParams = null;
                if (adSize != 0) {
                    layoutParams = new RelativeLayout.LayoutParams(
                            DensityUtils.dpToPx(AppContextProvider.getContext(), 320),
                            DensityUtils.dpToPx(AppContextProvider.getContext(), 50));
                } else {
                    int bannerHeight = DensityUtils.dpToPx(AppContextProvider.getContext(), 56);
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mMBBannerView.setLayoutParams(layoutParams);
                if (adSize != 0) {
                    mMBBannerView.init(new BannerSize(BannerSize.STANDARD_TYPE, 320, 50), "", mUnitId);
                } else {
                    mMBBannerView.init(new BannerSize(BannerSize.DEV_SET_TYPE, DensityUtils.getScreenWidth(AppContextProvider.getContext()), DensityUtils.dpToPx(AppContextProvider.getContext(), 56)), "", mUnitId);
                }

                mMBBannerView.setAllowShowCloseBtn(false);

                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(mBannerAdListener);

                mMBBannerView.load();

            }
        });

    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        // A missing or finishing activity skips the show; the view is added on the UI thread only
        // if loadAd created one.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mMBBannerView != null) {
                    addAdView(mMBBannerView);
                }
            }
        });

    }
}
