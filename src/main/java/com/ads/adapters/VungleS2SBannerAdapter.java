/*
 * Runs a server-to-server bid banner for the Vungle SDK. adIdVals holds "appId,placementId".
 * preLoadBid starts SDK init on its first call and, once ready, bids with the SDK bidding token.
 * onBidResult keeps the ad markup, and startRequestAd loads a VungleBannerView with it. The
 * listener relays load, show, click and close events. onFinishClearCache detaches and releases the
 * view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import java.util.Map;

import app.AppContextProvider;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdBannerCallback;
import utils.AdLogger;
import app.launch.ConfigUtil;

public class VungleS2SBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_S2S_ID = 790;
    private VungleBannerView mBannerAd;
    private String placementId = null;
    private String adMarkup;
    private BidResult resultBidder;

    public VungleS2SBannerAdapter(ViewGroup viewGroup, Context context, AdConfigHolder adzConfig, AdCallback adCallback, AdBannerCallback callback) {
        super(viewGroup, context, adzConfig, adCallback, callback);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Vungle S2S Banner " + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        this.adMarkup = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);
        if (mBannerAd != null) {
            if (rootView != null) {
                // The view is taken out of the container before finishAd so no released ad stays
                // on screen.
                rootView.removeView(mBannerAd);
            }
            mBannerAd.finishAd();
            // Removing the listener keeps late SDK callbacks from reaching this adapter after
            // clearing. The null field makes startShowAd do nothing.
            mBannerAd.setAdListener(null);
            mBannerAd = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // For example, "app1,pl1" gives app id "app1" and placement "pl1". A single field gives no
        // bid.
        if (adIds.length < 2) {
            return null;
        }
        // The placement is stored before the init check, so startRequestAd has it even when this
        // round returns null.
        placementId = adIds[1];
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, adIds[0], null);
            log(" vungle s2s not init");
            return null;
        }

        String token = VungleAds.getBiddingToken(AppContextProvider.getContext().getApplicationContext());

        return new BidRequest().setAppId(adIds[0])
                .setPlacementId(placementId)
                .setPlatId(ConfigUtil.formatPlatId(7))
                .setAdzTag(ConfigUtil.formatPlatId(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double otherPrice, String otherName, Map<String, Object> extendData) {
        super.receiveBidResult(isWin, otherPrice, otherName, extendData);
        // Without a stored bid result, only the base-class handling runs.
        if(resultBidder == null)return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), otherPrice, otherName);
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        // The view is created on the calling thread, with the standard banner size, from the
        // placementId set by preLoadBid.
        mBannerAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onAdStart( @NonNull BaseAd baseAd) {
            }

            @Override
            public void onAdImpression( @NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdClicked( @NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication( @NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdEnd( @NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdFailedToLoad( @NonNull BaseAd ad,  @NonNull VungleError adError) {
                log("onAdFailedToLoad " + adError.getErrorMessage());
                notifyRequestAdFail(adError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(  @NonNull BaseAd ad, @NonNull VungleError adError) {
                log("onAdFailedToPlay " + adError.getErrorMessage());
                // A play failure reports the error and then a close, so the slot is released.
                notifyShowAdError(adError.getCode(), adError.getErrorMessage());
                notifyCloseAd();
            }

            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                notifyRequestAdSuccess();
                // The creative id is recorded when the load succeeds, with an empty string if no
                // ad object is given.
                String creativeId = baseAd != null? baseAd.getCreativeId() : "";
                setCreativeId(creativeId);
            }
        });
        // The markup is the payload from onBidResult and stays null if no bid result was received.
        mBannerAd.load(adMarkup);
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
                if (mBannerAd != null) {
                    // addAdView attaches the banner to the container on the UI thread.
                    addAdView(mBannerAd);
                }
            }
        });
    }
}
