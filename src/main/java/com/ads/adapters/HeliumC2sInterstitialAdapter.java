/*
 * Loads and shows a Helium interstitial through client-side bidding, with a cache that lets an ad
 * outlive a request that timed out. startRequestAd reads "appid,appSignature,placementId" from
 * adIdVals and starts the SDK. Once the SDK is ready, it either takes a finished ad from
 * HeliumAdsCache or creates and loads a new one. Both paths end in notifyAdLoad, which reads the
 * winning bid from bidInfo, records the creative id and eCPM, and reports success or failure. When
 * the request times out, requestC2STimeOut parks the ad still loading under "placementId_adzKey".
 * isRequestingC2SInstanceAds reports whether such a parked ad is still loading.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import app.launch.ConfigUtil;

import config.AdCallback;
import config.AdConfigHolder;
import config.VirIdsBean;

import gson.config.bean.local.VirIds;

import listener.AdLoadListener;

import utils.AdLogger;
import utils.BiddingPidHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeliumC2sInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_C2S_ID = 128;//chartboost mediation c2s adapter平台号
    /**
     * Either created by load or taken from HeliumAdsCache. It is destroyed in onFinishClearCache
     * unless the request timed out.
     */
    private HeliumInterstitialAd mHeliumInterstitialAd;
    /**
     * Reset at the start of each request and set in notifyAdLoad once an error-free result
     * arrives; isLoaded returns it unchanged.
     */
    private boolean isLoad = false;
    private VirIdsBean mVirIds = null;
    /**
     * Filled by setBidPlatformId after a priced win. getExtraReportParameter hands out this same
     * map, not a copy.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String placementId;
    /**
     * Set only when this instance ran load(), so requestC2STimeOut parks only an ad this adapter
     * created.
     */
    private boolean isStartLoad;
    /**
     * True when the ad came from HeliumAdsCache; onAdShown then also calls
     * adsOnAdTimeOutShowNewEvent.
     */
    private boolean isCacheInstance;

    public HeliumC2sInterstitialAdapter(Context ctx, AdConfigHolder cfg, AdCallback adCallback, AdLoadListener adLoadListener) {
        super(ctx, cfg, adCallback, adLoadListener);
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        String adIdVals = adPlatConfig.adIdVals; //appid,appSignature,placementId
        String[] adIdValsArr = adIdVals.split(",");
        if (adIdValsArr.length < 3) {
            return false;
        }
        String pid = adIdValsArr[2];
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        // The key format must match the one built in onInitSucceed and requestC2STimeOut, or a
        // parked ad is never found.
        String keyStr = pid + "_" + getPlatAdzCodeAdzTypeKey();
        CachedHeliumAd heliumAds = HeliumAdsCache.getHeliumAds(keyStr);
        if (heliumAds == null) {
            return false;
        } else {
            return !heliumAds.isLoadAds();
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Cleared so isLoaded cannot report the previous request's ad while this one is pending.
        isLoad = false;
        String adIdVals = adPlatConfig.adIdVals; //appid,appSignature,placementId
        String[] adIdValsArr = adIdVals.split(",");
        if (adIdValsArr.length < 3) {
            return false;
        }
        final String appid = adIdValsArr[0];
        String appSignature = adIdValsArr[1];
        placementId = adIdValsArr[2];

        log("appid : " + appid);
        log("appSignature : " + appSignature);
        log(" pid : " + placementId);

        // ctx is cast to Activity here and in later calls, so it must be an Activity.
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(appSignature)
                || TextUtils.isEmpty(placementId)
                || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        HeliumSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitFail(Object sender) {

                log("init fail: " + sender);
                notifyRequestAdFail("init fail");

            }

            @Override
            public void onInitSucceed(Object sender) {
                // Init completes asynchronously, so the context and the inherited timeout flag are
                // checked again; a timed-out request loads nothing.
                if (ctx == null
                        || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                String keyStr = placementId + "_" + getPlatAdzCodeAdzTypeKey();
                CachedHeliumAd heliumAds = HeliumAdsCache.getHeliumAds(keyStr);
                if (heliumAds == null) {
                    load(placementId);
                    return;
                }
                // A parked ad that is still loading is not used here, and this path neither loads
                // nor notifies.
                if (!heliumAds.isLoadAds() || heliumAds.getmHeliumInterstitialAd() == null) {
                    return;
                }
                log("存在缓存单例heliumAds 直接使用");
                isCacheInstance = true;
                // Removed before use so another request for the same key cannot take the same
                // instance.
                HeliumAdsCache.removeHeliumAds(keyStr);
                mHeliumInterstitialAd = heliumAds.getmHeliumInterstitialAd();
                // Rebinds the shared listener so show, click and close callbacks reach this
                // adapter instead of the one that created the ad.
                mHeliumInterstitialAd.setHeliumFullscreenAdListener(heliumFullscreenAdListener);
                HeliumAdInfo heliumAdsInfo = heliumAds.getAdInfo();
                // The stored load result is replayed on the main looper 500 ms later through the
                // same notifyAdLoad path as a fresh load.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdLoad(heliumAdsInfo.getPlacementName(), heliumAdsInfo.getLoadId(), heliumAdsInfo.getBidInfo(), heliumAdsInfo.getHeliumAdError());
                    }
                }, 500);
            }
        });
        return true;
    }

    /**
     * isStartLoad is set before the ad is created so a timeout during load can hand it to the
     * cache. Bid requests are reported before load() is called.
     */
    private void load(String pid) {
        isStartLoad = true;
        mHeliumInterstitialAd = new HeliumInterstitialAd(ctx, pid, heliumFullscreenAdListener);
        reportChildBidRequest();
        reportUnionBidRequest();
        mHeliumInterstitialAd.load();
    }

    /**
     * Sends one bid-request report per configured VirIds entry, each tagged with
     * getMediationType() and ADPLAT_C2S_ID; it sends nothing when the list is null or empty.
     */
    public void reportChildBidRequest() {
        List<VirIds> cacheVirIds = adPlatConfig.admobPlatVirIds;
        if (cacheVirIds == null || cacheVirIds.isEmpty()) {
            return;
        }
        for (VirIds virIds : cacheVirIds) {
            reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), getMediationType(), ADPLAT_C2S_ID);
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    /**
     * Shared by fresh and cached ads; onAdCached feeds notifyAdLoad exactly as the cached-replay
     * path does.
     */
    public HeliumFullscreenAdListener heliumFullscreenAdListener = new HeliumFullscreenAdListener() {

        @Override
        public void onAdCached(@NonNull String placementName, @NonNull String loadId, @NonNull Map<String, String> bidInfo, @Nullable ChartboostMediationAdException heliumAdError) {
            notifyAdLoad(placementName, loadId, bidInfo, heliumAdError);
        }

        @Override
        public void onAdShown(@NonNull String placementName, @Nullable ChartboostMediationAdException heliumAdError) {
            log(" onAdShown");
            notifyShowAd();
            if (isCacheInstance){
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdRewarded(@NonNull String placementName) {
            log(" onAdRewarded ");

        }

        @Override
        public void onAdClicked(@NonNull String placementName) {
            log("onAdClick placementName: " + placementName);
            notifyClickAd();
        }

        @Override
        public void onAdClosed(@NonNull String placementName, @Nullable ChartboostMediationAdException heliumAdError) {
            log("onAdClose placementName: " + placementName + " heliumAdError: " + heliumAdError);
            notifyCloseAd();
        }

        @Override
        public void onAdImpressionRecorded(@NonNull String placementName) {
            log(" onImpressionRecorded");
        }
    };

    /**
     * An error fails the request. Otherwise "auction-id" becomes the creative id, "partner_id"
     * picks mVirIds, and "price" is divided by 1000, so a price of "2500" gives an eCPM of 2.5.
     * Bid success and child params are reported only when eCPM > 0, but notifyRequestAdSuccess
     * runs either way.
     */
    private void notifyAdLoad(@NonNull String placementName, @NonNull String loadId, @NonNull Map<String, String> bidInfo, @Nullable ChartboostMediationAdException heliumAdError) {
        log("onAdCache placementName: " + placementName + " heliumAdError: " + heliumAdError);
        log("onAdCache loadId: " + loadId);
        if (heliumAdError != null) {
            notifyRequestAdFail(heliumAdError.getMessage());
            return;
        }
        String auctionId = ConfigUtil.toStringOrDefault(bidInfo.get("auction-id"),"");
        log(" creativeId:" + auctionId);
        setCreativeId(auctionId);
        String partnerId = ConfigUtil.toStringOrDefault(bidInfo.get("partner_id"),"");
        mVirIds = BiddingPidHelper.getInstance().getVirIdsByName(adzConfig, partnerId, ADPLAT_C2S_ID);
        double ecpm = ConfigUtil.toDouble(bidInfo.get("price")) / 1000.0;
        log("didReceiveWinningBid ecpm: " + ecpm);
        // Set before notifyRequestAdSuccess so isLoaded is already true when the success is
        // handled.
        isLoad = true;
        if (ecpm > 0) {
            reportUnionBidRequestSuccess(ecpm);
            setBidPlatformId();
        }
        notifyRequestAdSuccess(ecpm);
    }

    private void setBidPlatformId() {
        BiddingPidHelper.setChildParam(extraReportParameter, mVirIds, adPlatConfig.platId, getMediationType());
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mHeliumInterstitialAd != null) {
                        mHeliumInterstitialAd.show();
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // After a timeout the instance is kept, so an ad that requestC2STimeOut stored in
        // HeliumAdsCache stays usable.
        if (mHeliumInterstitialAd != null && !isTimeOut) {
            mHeliumInterstitialAd.destroy();
            mHeliumInterstitialAd = null;
        }
    }

    @Override
    public void requestC2STimeOut() {
        log(" requestC2STimeOut");
        // keep the pending ad so a later request for the same placement can reuse it
        if (isStartLoad && mHeliumInterstitialAd != null){
            String keyStr = placementId + "_" + getPlatAdzCodeAdzTypeKey();
            HeliumAdsCache.putHeliumAds(keyStr,new CachedHeliumAd(keyStr,mHeliumInterstitialAd));
        }
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Helium C2S inter ";
        AdLogger.LogDByDebug(tag + msg);
    }

    @Override
    public int getMediationType() {
        return 73;
    }
}
