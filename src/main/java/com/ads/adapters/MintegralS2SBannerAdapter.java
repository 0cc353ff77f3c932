/*
 * Runs a server-to-server bid banner for the Mintegral SDK. The ad id config is comma-separated:
 * field 0 is the app id and field 2 is the unit id. preLoadBid stores both fields and builds a
 * BidRequest whose token is the SDK buyer uid. onBidResult keeps the payload, and receiveBidResult
 * reports win or loss with the bid's notice URLs. startRequestAd builds and loads an MBBannerView
 * on the UI thread from that payload, and startShowAd places the view in rootView. mUnitid and
 * mPayload link these steps, so the bid steps must come before the request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import app.AppContextProvider;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdBannerCallback;
import utils.AdLogger;
import app.launch.ConfigUtil;
import app.launch.DensityUtils;

public class MintegralS2SBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_S2S_ID = 789;
    private MBBannerView mMBBannerView;
    private String mAppid;
    private String mUnitid;
    private String mPayload;
    private BidResult resultBidder;

    public MintegralS2SBannerAdapter(ViewGroup viewGroup, Context context, AdConfigHolder adzConfig, AdCallback adCallback, AdBannerCallback callback) {
        super(viewGroup, context, adzConfig, adCallback, callback);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Banner " + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        // This payload is what startRequestAd later passes to loadFromBid.
        this.mPayload = bidResult.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMBBannerView != null) {
            mMBBannerView.release();
        }
    }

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
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] adsStr = adPlatConfig.adIdVals.split(",");
        // Three fields are needed even though the bid reads only fields 0 and 2. For example,
        // "a,b,c" gives app id "a" and unit id "c".
        if (adsStr.length < 3) {
            return null;
        }
        mAppid = adsStr[0];
        mUnitid = adsStr[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        // ctx is cast to Activity, so a non-Activity context cannot be used here.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        if (!MintegralSdkManager.getInstance().isInit()) {
            // The whole id string goes to the init manager, and this round returns no bid. A later
            // call bids once init is done.
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);

        return new BidRequest().setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(ConfigUtil.formatPlatId(15))
                .setAdzTag(ConfigUtil.formatPlatId(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double otherPrice, String otherName, Map<String, Object> extendData) {
        super.receiveBidResult(isWin, otherPrice, otherName, extendData);
        // When no bid result was stored, the base handling still runs but no win or loss URLs are
        // reported.
        if(resultBidder == null)return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), otherPrice, otherName);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // The config is checked again so a bad id string fails the request with false before any
        // view is built.
        String[] adsStr = adPlatConfig.adIdVals.split(",");
        if (adsStr.length < 3) {
            return false;
        }
        String appId = adsStr[0];
        String appKey = adsStr[1];
        String unitId = adsStr[2];
        log(" unitid: " + unitId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both sizes come from the application context. Width greater than height is
                // treated as landscape.
                int screenWidth = DensityUtils.getScreenWidth(AppContextProvider.getContext());
                int screenHeigth = DensityUtils.getScreenHeight(AppContextProvider.getContext());

                mMBBannerView = new MBBannerView(ctx);
                if (screenWidth > screenHeigth) {
                    // In landscape the banner uses the standard 320x50 type. In portrait it uses a
                    // custom size of full screen width by 56 dp in pixels.
                    mMBBannerView.init(new BannerSize(BannerSize.STANDARD_TYPE, 320, 50), "", mUnitid);
                } else {
                    mMBBannerView.init(new BannerSize(BannerSize.DEV_SET_TYPE,
                            DensityUtils.getScreenWidth(ctx),
                            DensityUtils.dpToPx(ctx, 56f)), "", mUnitid);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                        log( "onLoadFailed: "  + s);
                        // Load failures are reported with an empty reason. The SDK message only
                        // goes to the log.
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log( "onLoadSuccessed");
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log( "onLogImpression");
                        // The SDK impression callback, not startShowAd, is what reports the ad as
                        // shown.
                        notifyShowAd();
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");

                    }

                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");

                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                });
                if (mMBBannerView != null) {
                    // A load is only started when a bid payload exists. Without one, no load is
                    // made, yet the method has already returned true.
                    if (!TextUtils.isEmpty(mPayload)) {
                        mMBBannerView.loadFromBid(mPayload);
                    }
                }
            }
        });
        // This returns true once the UI task is posted, before the view exists or any load has
        // started.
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
                if (rootView != null) {
                    // Any earlier banner is cleared so only this view is in the container.
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams rl = null;
                    int screenWidth = DensityUtils.getScreenWidth(AppContextProvider.getContext());
                    int screenHeigth = DensityUtils.getScreenHeight(AppContextProvider.getContext());
                    if (screenWidth > screenHeigth) {
                        // Landscape uses 320x50 dp converted to pixels. Portrait fills the
                        // parent's width at 56 dp high, matching the sizes chosen at init.
                        rl = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(AppContextProvider.getContext(), 320f), DensityUtils.dpToPx(AppContextProvider.getContext(), 50f));
                    } else {
                        rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(UserApp.curApp(), 56f));
                    }
                    rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if (mMBBannerView != null) {
                        // The SDK request id is recorded as the creative id before the view is
                        // attached.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                        mMBBannerView.setLayoutParams(rl);
                        rootView.addView(mMBBannerView);
                    }
                }
            }
        });
    }
}
