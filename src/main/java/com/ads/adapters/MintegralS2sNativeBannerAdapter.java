/*
 * Shows a Mintegral native ad inside a banner container, using a server-to-server bid instead of a
 * plain SDK request. preLoadBid reads "appId,appKey,unitId" from the platform config and builds
 * the bid request, and onBidResult stores the winning payload and reports the price.
 * startRequestAd then loads that payload through an MBBidNativeHandler. The listener checks the
 * first campaign, builds and renders a NativeAdRenderer, and caches the view once rendering
 * succeeds. startShowAd attaches the cached view, and onFinishClearCache releases the handler and
 * drops cached state. The context must be an Activity, because several methods cast it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bidding.BidRequest;
import bidding.BidResult;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;
import app.launch.ConfigUtil;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdBannerCallback;
import utils.AdLogger;
import nativead.NativeAdRenderer;

import java.util.List;
import java.util.Map;

public class MintegralS2sNativeBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_S2S_ID = 136;

    /**
     * Set only in onRenderSuccess and read by startShowAd, so it stays null until a campaign has
     * both loaded and rendered.
     */
    private NativeAdRenderer cacheNativeBannerView = null;

    /**
     * Assigned as soon as the renderer is built, before rendering finishes; unlike
     * cacheNativeBannerView, it can hold a view whose render later fails.
     */
    private NativeAdRenderer mNativeBannerView;

    private MBBidNativeHandler mMBNativeHandler;

    private Campaign campaign = null;

    /**
     * Bid payload from onBidResult; startRequestAd passes it to bidLoad and loads nothing while it
     * is empty.
     */
    private String mPayload;

    /**
     * Kept so receiveBidResult can report this bid's win and loss URLs; while it is null, no
     * outcome is reported.
     */
    private BidResult resultBidder;

    private String mAppid;

    private String mUnitid;

    /**
     * Receives the handler's callbacks and turns them into the base adapter's request, click and
     * impression notifications.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> campaignList, int i) {
            log("onAdLoaded");
            // Only the first campaign is used, which matches the ad_num of 1 that startRequestAd
            // asks for.
            if (campaignList != null && !campaignList.isEmpty()) {
                campaign = campaignList.get(0);

                // The app name becomes the title and the image URL becomes the media, so a
                // campaign missing either fails the request.
                if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                    log("素材加载错误");
                    notifyRequestAdFail("素材加载错误");
                    return;
                }

                if (TextUtils.isEmpty(campaign.getImageUrl())) {
                    notifyRequestAdFail("url is null");
                    return;
                }
                String title = campaign.getAppName();
                String description = campaign.getAppDesc();
                // The call-to-action falls back to the fixed text only when getAdCall is null; an
                // empty, non-null value is kept as it is.
                String btnText = "look over now";
                if (campaign.getAdCall() == null) {
                    btnText = "look over now";
                } else {
                    btnText = campaign.getAdCall();
                }

                if (mMBNativeHandler != null) {
                    String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }

                // When the Activity is gone, this returns without any success or failure
                // notification.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // The ad-choice view is bound to the same campaign and passed to the renderer as
                // its options view.
                MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                mbAdChoice.setCampaign(campaign);

                NativeAdRenderer.NativeAdRendererBuilder builder = new NativeAdRenderer.NativeAdRendererBuilder();
                mNativeBannerView = builder
                        .setRenderType(0)
                        .setNativeAdLayout(new RelativeLayout(ctx))
                        .setTitle(title)
                        .setMediaUrl(campaign.getImageUrl())
                        .setDesc(description)
                        .setCtaText(btnText)
                        .setAdOptionsView(mbAdChoice)
                        .build(ctx);

                // Success is reported only after rendering, so startShowAd always finds a cached
                // view once success has been announced.
                mNativeBannerView.render(new NativeAdRenderer.NativeAdRenderListener() {
                    @Override
                    public void onRenderSuccess(NativeAdRenderer nativeAdRenderer) {
                        log("onRenderSuccess");
                        cacheNativeBannerView = nativeAdRenderer;
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onRenderFail(String errorMsg) {
                        log("onRenderFail: " + errorMsg);
                        notifyRequestAdFail("onRenderFail");
                    }
                });
            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
            }
        }

        @Override
        public void onAdLoadError(String exception) {
            log("onAdLoadError: " + exception);
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // The shown event comes from the SDK's impression callback, not from adding the view
            // in startShowAd.
            notifyShowAd();
        }
    };

    /**
     * @param viewGroup     容器
     * @param adPlatConfig  平台的配置信息
     * @param adzConfig   广告位配置信息
     */
    public MintegralS2sNativeBannerAdapter(ViewGroup viewGroup, Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdBannerCallback adapterListener) {
        super(viewGroup, ctx, adzConfig, adPlatConfig, adapterListener);
    }

    private void log(String msg) {
        String tag = this.adPlatConfig.platId + "------Mintegral S2S Native Banner ";
        AdLogger.LogDByDebug(tag + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        // Must run before startRequestAd, because the payload stored here is the only input to
        // bidLoad.
        resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }

        // Bid resources are released before the listener is detached and the reference dropped.
        if (mMBNativeHandler != null) {
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (campaign != null) {
            campaign = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // Expects "appId,appKey,unitId". For example, "a,b,c" gives unit "c". "a,b," splits into
        // only 2 parts, because trailing empty strings are dropped, so no request is built.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 3) {
            return null;
        }

        mAppid = adIdVals[0];
        mUnitid = adIdVals[2];

        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not yet initialised, this starts initialisation and skips this bid round;
        // a later call made after initialisation builds the request.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals,null);
            return null;
        }

        // The buyer UID from the bid manager serves as the bid token.
        String token = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + token);

        return new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(ConfigUtil.formatPlatId(15))
                .setAdzTag(ConfigUtil.formatPlatId(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);


    }

    @Override
    public void receiveBidResult(boolean isWin, double losePrice, String tag, Map<String, Object> extendMap) {
        super.receiveBidResult(isWin, losePrice, tag, extendMap);
        if (resultBidder == null) {
            return;
        }
        this.notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), losePrice, tag);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 3) {
            return false;
        }

        String appId = adIdVals[0];
        String appKey = adIdVals[1];
        String unitid = adIdVals[2];
        log(" unitid: " + unitid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is built and loaded on the UI thread, after this method has already
                // returned true; the outcome arrives only through mNativeAdListener.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);

                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);

                if (mMBNativeHandler != null) {
                    // With no payload from onBidResult, the handler exists but nothing loads, so
                    // no load callback follows.
                    if (!TextUtils.isEmpty(mPayload)) {
                        mMBNativeHandler.bidLoad(mPayload);
                    }
                }
            }
        });

        // True means the request was posted, not that an ad loaded.
        return true;
    }

    //广告展示
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view is attached only when handler, campaign and rendered view are all
                // present; otherwise the call does nothing.
                if (mMBNativeHandler != null && campaign != null) {
                    if (cacheNativeBannerView != null) {
                        // The cached view is linked to its campaign on the handler before it is
                        // placed in the container.
                        mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                        // Full width and content height, centred in the container.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        addAdView(cacheNativeBannerView, layoutParams);
                    }
                }
            }
        });

    }
}
