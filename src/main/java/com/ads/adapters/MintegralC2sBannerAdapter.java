/*
 * Connects Mintegral's client-side bidding banner to the shared banner adapter flow. preLoadBid
 * parses the comma-separated id string and starts the SDK if it is not yet initialised. Otherwise
 * it sends a bid and reports the parsed price through notifyBidPrice. A valid bid response is kept
 * in the responsed field. receiveBidResult later turns it into a win or loss notice, and
 * startRequestAd uses its token to load the banner. Most view work is posted to the UI thread of
 * the Activity held in ctx: building the view, adding it to the container and releasing it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import app.AppContextProvider;
import bidding.BidRequest;
import config.AdCallback;
import config.AdConfigHolder;
import app.launch.DensityUtils;
import listener.AdBannerCallback;
import utils.AdLogger;

import java.util.Map;

public class MintegralC2sBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_C2S_ID = 326;//渠道ID
    /**
     * Third entry of adIdVals, stored by preLoadBid and read by the view setup in startRequestAd.
     */
    public String mUnitid;
    private MBBannerView mMBBannerView;
    /**
     * Set only when a bid succeeds with a non-empty token and price; both the win/loss notices and
     * loadFromBid depend on it being non-null.
     */
    private BidResponsed responsed;

    public MintegralC2sBannerAdapter(ViewGroup container, Context context, AdConfigHolder adConfig, AdCallback adCallback, AdBannerCallback adBannerCallback) {
        super(container, context, adConfig, adCallback, adBannerCallback);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Banner " + msg);

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        // ctx is cast to Activity here and in every other method that touches it, so this adapter
        // expects an Activity context; a finishing Activity is skipped.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    mMBBannerView.release();
                }
            }
        });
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
        // adIdVals holds "appId,appKey,unitId"; for example, "a,b,c" yields unit id "c", while a
        // string with fewer than three parts yields no bid.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 3) {
            return null;
        }
        mUnitid = adIdVals[2];
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        //先调用SDK初始化
        //如果SDK没有初始化的先进行初始化,再预请求
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The bid is sized at full screen width by 56dp, the same size that startRequestAd gives
        // the portrait banner.
        BidManager bidManager = new BidManager(new BannerBidRequestParams("", mUnitid, DensityUtils.getScreenWidth(ctx),
                DensityUtils.dpToPx(ctx, 56.0f)));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                // A failed bid is still reported, as price 0, so the caller gets an answer for
                // every bid sent.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken())
                        || TextUtils.isEmpty(bidResponsed.getPrice())) {
                    notifyBidPrice(0);
                    return;
                }
                // The price string is divided by 1000, so "2500" is reported as 2.5.
                double price = Double.parseDouble(bidResponsed.getPrice()) / 1000f;
                responsed = bidResponsed;
                notifyBidPrice(price);
            }
        });
        bidManager.bid();

        // A non-null return only means the bid was sent; the price arrives later through the
        // listener above.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double otherPrice, String otherName, Map<String, Object> extrasBidResult) {
        super.receiveBidResult(isWin, otherPrice, otherName, extrasBidResult);
        // Without a stored valid response there is nothing to notify the SDK about.
        if (responsed == null) {
            return;
        }

        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is reported with the "price not highest" reason, whatever the other
            // bidder's name or price.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Uses the same "appId,appKey,unitId" layout as preLoadBid; appKey is read but not
        // checked.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }
        //获取广告位ID
        String appId = ids[0];
        String appKey = ids[1];
        final String placementIdBanner = ids[2];
        log(" unitid: " + placementIdBanner);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementIdBanner) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In landscape (width greater than height), a standard 320x50 banner is used.
                // Otherwise a developer-set banner is used, sized at full screen width by 56dp.
                int width = DensityUtils.getScreenWidth(AppContextProvider.getContext());
                int height = DensityUtils.getScreenHeight(AppContextProvider.getContext());

                mMBBannerView = new MBBannerView(ctx);
                if (width > height) {
                    mMBBannerView.init(new BannerSize(BannerSize.STANDARD_TYPE, 320, 50), "", mUnitid);
                } else {
                    mMBBannerView.init(new BannerSize(BannerSize.DEV_SET_TYPE, DensityUtils.getScreenWidth(ctx), DensityUtils.dpToPx(ctx, 56.0f)), "", mUnitid);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();

                        // The SDK request id is what gets recorded as the creative id.
                        String creativeID = mMBBannerView.getRequestId();
                        log("creativeId:"+creativeID);
                        setCreativeId(creativeID);
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                        log("onLoadFailed: " + s);
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        // 广告CTR中的Imp上报，代表广告展示
                        notifyShowAd();
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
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
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }
                });

                // Loading happens only through the stored bid token. If preLoadBid produced no
                // valid response, the view is configured but nothing is loaded.
                if (mMBBannerView != null && responsed != null) {
                    mMBBannerView.loadFromBid(responsed.getBidToken());
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    // Adds the banner to the container only if startRequestAd has already created
                    // it.
                    addAdView(mMBBannerView);
                }
            }
        });
    }

    @Override
    public boolean isPreLoadBid() {
        // Always true, marking this adapter as one that takes part in bidding through preLoadBid.
        return true;
    }

}
