/*
 * Plays a Vungle interstitial ad won through a server-to-server bid. preLoadBid reads
 * "appId,placementId" from the platform config, makes sure the SDK is initialised, and builds a
 * bid request with a bidding token and an optional floor price. onBidResult keeps the ad markup
 * and reports the price. startRequestAd then loads that markup for the stored placement, and
 * startShowAd plays it once canPlayAd allows. The listener maps SDK events to the base adapter's
 * load, show, click, close and error notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.AppContextProvider;
import bidding.BidRequest;
import bidding.BidResult;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import app.launch.ConfigUtil;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdLoadListener;
import utils.AdLogger;

import java.util.Map;

public class VungleS2sInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_S2S_ID = 790;

    /**
     * Bid payload from onBidResult and the only argument given to load in startRequestAd.
     */
    private String adMarkup;

    private BidResult resultBidder;

    private InterstitialAd mInterstitialAd;

    /**
     * Filled by preLoadBid, so startRequestAd needs preLoadBid to have run first.
     */
    private String placementId = null;

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // An empty creative ID is used when no ad object is supplied.
            String creativeId = baseAd!=null? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail("no ad");
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // A playback failure reports the error and then a close, so the show cycle still ends
            // for the caller.
            log("onAdFailedToPlay " + vungleError.getErrorMessage());
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            notifyCloseAd();
        }
    };

    /**
     * 构造函数
     *
     * @param adPlatConfig 平台的配置信息
     * @param adzConfig    广告位配置的信息
     */
    public VungleS2sInterstitialAdapter(Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdLoadListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }


    private void log(String msg) {
        String tag = this.adPlatConfig.platId + "------Vungle S2S Interstitial ";
        AdLogger.LogDByDebug(tag + msg);
    }


    /**
     * 检查是否已经有广告
     */
    @Override
    public boolean isLoaded() {
        // Loaded means an ad object exists and the SDK says it can play now.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // For example, "app1,pl1" gives placement "pl1", while "app1" alone has fewer than 2 parts
        // and yields no request.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return null;
        }

        placementId = adIdVals[1];

        // If the SDK is not initialised, this starts initialisation with the app ID and skips this
        // bid round.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, adIdVals[0], null);
            log(" vungle s2s not init");
            return null;
        }

        // The token comes from the application context rather than ctx.
        String token = VungleAds.getBiddingToken(AppContextProvider.getContext());

        BidRequest bidRequest = new BidRequest().setAppId(adIdVals[0])
                .setPlacementId(placementId)
                .setPlatId(ConfigUtil.formatPlatId(7))
                .setAdzTag(ConfigUtil.formatPlatId(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        // TextUtils.equals treats a missing key as not equal, so the floor price is sent only when
        // the parameter is exactly "1".
        boolean isPrice = TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "1");
        if(isPrice) {
            bidRequest.setS2s_return_floor_price(isPrice);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;

    }

    @Override
    public void receiveBidResult(boolean isWin, double losePrice, String tag, Map<String, Object> extendMap) {
        super.receiveBidResult(isWin, losePrice, tag, extendMap);
        // Without a stored bid there are no win or loss URLs, so only the base handling runs.
        if (resultBidder == null) {
            return;
        }
        this.notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), losePrice, tag);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始 ");

        // Uses the placement from preLoadBid and the markup from onBidResult; the load result
        // arrives through mInterstitialAdListener, not through the return value.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread right before playing, since the ad
                // may have become unplayable after the show call was posted.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });

    }

}
