/*
 * Runs a bidding-based rewarded video for the Facebook Audience Network SDK. preLoadBid checks the
 * config and SDK state, then builds a BidRequest and sets mPid. onBidResult keeps the winning
 * payload and reports its price. startRequestAd loads a new RewardedVideoAd with that payload, and
 * the shared listener passes SDK events on to the base-class notify methods. preLoadBid must run
 * before startRequestAd, because the placement id is only set there.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdPlatConfigRewarded;
import utils.AdLogger;
import app.launch.ConfigUtil;

public class FacebookRewardedVideoAdapter extends VideoAdapterBase {
    public static final int ADPLAT_BKS_ID = 737;
    private RewardedVideoAd mFacebookRewardedVideoAd;
    private String mPid;
    private String bidPayLoad = "";
    private BidResult resultBidder;

    public FacebookRewardedVideoAdapter(Context context, AdConfigHolder adzConfig, AdCallback adCallback, AdPlatConfigRewarded adPlatConfigVideo) {
        super(context, adzConfig, adCallback, adPlatConfigVideo);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Facebook BKS Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        // A loaded ad counts as ready only while the SDK has not invalidated it, so a stale cached
        // ad reports false.
        if (mFacebookRewardedVideoAd != null && mFacebookRewardedVideoAd.isAdLoaded() && !mFacebookRewardedVideoAd.isAdInvalidated()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        // Stored for startRequestAd. If no bid result arrives, the field keeps its initial empty
        // string.
        this.bidPayLoad = bidResult.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mFacebookRewardedVideoAd != null) {
            mFacebookRewardedVideoAd.destroy();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null) return null;
        // String.split drops trailing empty strings, so "123_456," gives one element and no bid.
        // Only the first field is used, but at least two are required.
        String[] adsidStr = adPlatConfig.adIdVals.split(",");
        if (adsidStr.length < 2) {
            return null;
        }

        if (!FacebookInitManager.getInstance().isInit()) {
            log(" sdk no Init");
            // The first call only starts SDK initialisation and skips this bid. Later calls can
            // bid once the init manager reports ready.
            FacebookInitManager.getInstance().initSDK(ctx, "", null);
            return null;
        }

        mPid = adsidStr[0];
        // The app id is the part of the placement before the first underscore. For example,
        // "123_456" gives app id "123".
        String appId = mPid.split("_")[0];
        String token = FacebookInitManager.getInstance().getFaceBookToken(ctx);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        String bidName = "facebook_" + adPlatConfig.platId;
        BidRequest request = new BidRequest()
                .setBidName(bidName)
                .setPlatId(ConfigUtil.formatPlatId(adPlatConfig.platId))
                .setAppId(appId)
                .setPlacementId(mPid)
                .setToken(token)
                .setInstl(0)
                .setAdzType(adzConfig.adzType)
                .setImpressionId("FB Ad Impression");
        // Floor-price fields are added only when the custom parameter is exactly "1". A missing
        // key compares as unequal.
        boolean isOpenWf = TextUtils.equals(adzConfig.customParams.get("bks_return_floor_price"),"1");
        if(isOpenWf){
            request.setBks_return_floor_price(isOpenWf);
            request.setBidFloor(getConfigAdPrice());
            request.setWfName( "Facebook_" + adPlatConfig.platId);
        }

        return request;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        this.finish();
    }

    @Override
    public boolean startRequestAd() {
        log("startRequestAd");

        // A fresh ad object is built on each request, using the mPid and bidPayLoad left by the
        // earlier bid steps.
        mFacebookRewardedVideoAd = new RewardedVideoAd(ctx, mPid);
        log(" bidPayLoad:" + bidPayLoad);
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = mFacebookRewardedVideoAd.buildLoadAdConfig()
                .withAdListener(listener)
                .withBid(this.bidPayLoad)
                .build();

        if (mFacebookRewardedVideoAd != null) {
            mFacebookRewardedVideoAd.loadAd(loadAdConfig);
        }

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // ctx is cast to Activity here, so this adapter needs an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is checked again on the UI thread because the ad may change between
                // posting and running.
                if (mFacebookRewardedVideoAd != null && mFacebookRewardedVideoAd.isAdLoaded()) {
                    mFacebookRewardedVideoAd.show();
                    // Start is reported as soon as show() is called, not from an SDK callback.
                    notifyVideoStarted();
                }
            }
        });
    }

    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            String msg = adError.getErrorMessage();
            log("onError:" + msg);
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log("onLoggingImpression");
        }

        @Override
        public void onRewardedVideoCompleted() {
            log("onRewardedVideoCompleted");
            // Completing the video both reports completion and grants the reward, with an empty
            // reward string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onRewardedVideoClosed() {
            log("onRewardedVideoClosed");
            // Close is reported on the main looper after a 1000 ms delay, not at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 1000);
        }
    };
}
