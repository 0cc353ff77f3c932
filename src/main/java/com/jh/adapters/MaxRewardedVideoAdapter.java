/*
 * Adapts an AppLovin MAX rewarded ad unit to the VideoAdapterBase lifecycle. startRequestAd
 * initializes the SDK, then either reuses an instance parked in MaxAdCache or loads a new one
 * through loadAd. Load results reach notifyAdLoad, which after a 500 ms delay resolves the serving
 * network and its virtual ids, records revenue as eCPM and sets reporting flags through
 * setBidPlatformId. If the bidding round times out while a load this adapter started is underway,
 * requestC2STimeOut parks the instance in MaxAdCache with its loaded ad and creative id, so a
 * later request for the same first pid can show it. Revenue callbacks report prices at once and
 * send a revenue record with the creative id two seconds later.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.ads.adapters.AmazonAdsManager;
import com.ads.adapters.AppLovinSdkManager;
import com.ads.adapters.BaseInitManager;
import com.ads.adapters.MaxAdCache;
import com.ads.adapters.MaxAdHolder;
import com.ads.adapters.ReportPidUtil;
import com.ads.adapters.VideoAdapterBase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import bidding.BiddingPriceManager;
import app.launch.ConfigUtil;
import config.AdCallback;
import config.AdConfigHolder;
import config.VirIdsBean;
import gson.config.bean.local.VirIds;
import listener.AdPlatConfigRewarded;
import utils.AdLogger;
import utils.AdRevenueReporter;
import utils.AdRevenueReporter.AdsRevenueBean;
import utils.BiddingPidHelper;
import utils.PurchaseReportUtil;

import java.util.HashMap;
import java.util.List;

/**
 * AppLovin 激励广告
 */
public class MaxRewardedVideoAdapter extends VideoAdapterBase {


    public static final int ADPLAT_C2S_ID = 859;//平台id
    /**
     * Network names that setBidPlatformId and the revenue listener treat as AppLovin itself; any
     * other name is handled as a mediated third-party network.
     */
    private static final String NETWORKNAME_EXCHANGE="APPLOVIN_EXCHANGE";
    private static final String NETWORKNAME="AppLovin";


    /**
     * Set when loadAd runs and not reset in this class; requestC2STimeOut parks the instance only
     * when it is true.
     */
    private boolean isStartLoad;

    private MaxRewardedAd rewardedAd;
    private String mPid;
    /**
     * Virtual id record found for the serving placement in notifyAdLoad; when it is null,
     * setBidPlatformId turns off bidding reports for third-party networks.
     */
    private VirIdsBean mVirIds = null;
    private double ecpm = 0;
    private String childPlacementId;
    /**
     * Cleared at each startRequestAd and filled by setBidPlatformId; getExtraReportParameter hands
     * out this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * True when the instance came from MaxAdCache; onAdDisplayed reports the timeout-show event
     * only in that case.
     */
    private boolean isCacheInstance;
    /** The ad the current instance loaded, if any; a timeout parks the instance with it. */
    private MaxAd loadedAd;
    private String adNetWorkName = "";//广告回调平台名称
    /**
     * Set to the parked holder when a timeout parks the instance before its creative id arrives,
     * so the review listener in loadAd can forward the id later.
     */
    private MaxAdReviewListener maxCreativeIdListener;

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }


    public MaxRewardedVideoAdapter(Context ctx, AdConfigHolder config, AdCallback adCallback, AdPlatConfigRewarded adPlatConfigRewarded) {
        super(ctx, config, adCallback, adPlatConfigRewarded);
    }


    @Override
    public int getMediationType() {
        return 3;
    }


    /**
     * 是否正在请求 C2S 广告
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");

        String[] pidArr = adPlatConfig.adIdVals.split(",");
        if (pidArr.length < 1) {
            return false;
        }
        String pid = pidArr[0];
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        // Only the first comma-separated id is the MAX unit used as the cache key.
        MaxAdHolder maxAdHolder = MaxAdCache.getMaxAds(pid);
        if (maxAdHolder == null) {
            return false;
        }

        // True means a parked instance exists for this pid but its load has not finished.
        return !maxAdHolder.isLoadAds();
    }


    /**
     * 竞价广告请求超时后，缓存 max 广告实例
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " rewardedAd " + rewardedAd);
        // The holder takes loadedAd, which is still null if the load has not returned, and the
        // rota start time, so the adapter that reuses it keeps the original request timing.
        if (isStartLoad && rewardedAd != null) {
            MaxAdHolder maxAdHolder = new MaxAdHolder(mPid, rewardedAd, loadedAd);
            maxAdHolder.setStartRotaRequestTime(getStartRotaRequestTime());
            // A known creative id is copied now; otherwise the holder becomes the forward target
            // for the review listener set in loadAd.
            if (!TextUtils.isEmpty(creativeId)) {
                maxAdHolder.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = maxAdHolder;
            }

            MaxAdCache.putMaxAds(mPid, maxAdHolder);
        }
    }

    @Override
    public boolean startRequestAd() {

        // Clears state left by the previous request so its extra parameters and network name are
        // not reported for this one.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        adNetWorkName = "";
        String[] pidArr = adPlatConfig.adIdVals.split(",");
        if (pidArr.length < 1) {
            return false;
        }
        mPid = pidArr[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here and in later methods, so the adapter needs an Activity
        // context.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
                @Override
                public void onInitSucceed(Object o) {
                    log("onInitSucceed");
                    // Init can finish after the bidding round timed out or the activity closed;
                    // loading then is skipped.
                    if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut){
                        return;
                    }
                    MaxAdHolder maxAdHolder = MaxAdCache.getMaxAds(mPid);
                    if (maxAdHolder == null) {
                        loadAd();
                    } else {
                        // A cached holder that is still loading is left in the cache, and this
                        // request neither loads nor notifies.
                        if (maxAdHolder.isLoadAds() && maxAdHolder.getRewardedAd() != null) {
                            log("存在缓存，直接使用");
                            isCacheInstance = true;
                            setStartRotaRequestTime(maxAdHolder.getStartRotaRequestTime());
                            // Removing the holder before reuse means later lookups for this pid no
                            // longer return the same instance.
                            MaxAdCache.removeMaxAds(mPid);
                            rewardedAd = maxAdHolder.getRewardedAd();
                            // Rebinding routes the cached instance's later callbacks to this
                            // adapter's listener.
                            rewardedAd.setListener(maxRewardedAdListener);
                            if(!TextUtils.isEmpty(maxAdHolder.getCreativeId())){
                                setCreativeId(maxAdHolder.getCreativeId());
                            }else{
                                maxAdHolder.setMaxAdReviewListener(new MaxAdReviewListener() {
                                    @Override
                                    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                                        setCreativeId(creativeId);
                                    }
                                });
                            }
                            // The holder's stored ad goes through the same path as a fresh
                            // onAdLoaded; a null ad makes notifyAdLoad return without notifying.
                            notifyAdLoad(maxAdHolder.getAdInfo());
                        }
                    }

                }

                @Override
                public void onInitFail(Object o) {
                    log("onInitFail");
                    notifyRequestAdFail("init fail");
                }
            });
            // true means only that the request began; success or failure arrives through the
            // callbacks.
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null) {
            boolean isReady = rewardedAd.isReady();
            if (isReady) {
                log(" isLoad true : ");
                return true;
            }
        }
        return false;
    }

    //--------  激励具体实现 ---------
    private void loadAd() {
        // Runs only from the init callback; marks the load as started so a timeout can park this
        // instance.
        isStartLoad = true;
        rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);

        AmazonAdsManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);

        // eCPM and the loaded ad are reset so values from an earlier load are not reported for
        // this one.
        ecpm = 0.0;
        loadedAd = null;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                // Forwards the id to the holder a timeout parked, so the adapter that later reuses
                // it learns the creative id.
                if(maxCreativeIdListener != null){
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });
        rewardedAd.setListener(maxRewardedAdListener);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid ad " + ad);
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue() ;
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);

                    AdsManager.getInstance().ecpmCallBack( adzConfig.adzType, ad.getRevenue());

                    String networkName = ad.getNetworkName();
                    boolean canReportPurchase;
                    boolean isBiddingPlatform= false;

                    // Revenue from AppLovin or its exchange is reported as this adapter's own bid
                    // price; other networks are reported through BiddingPriceManager under the
                    // child report pid.
                    if(TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)){
                        isBiddingPlatform=true;
                    }
                    canReportPurchase = PurchaseReportUtil.canReportPurchase(ad.getRevenue(), PurchaseReportUtil.getAdzPlatByName(networkName), adzConfig.priceFilterMap);

                    String safeBiddingReportPid= ReportPidUtil.getReportPid(ad,adzConfig,isBidding());

                    if (canReportPurchase && ad.getRevenue() > 0) {
                        // Revenue is scaled by one million before formatting; for example 0.0025
                        // becomes 2500.0.
                        String price = ConfigUtil.formatPrice(ad.getRevenue() * 1000000);
                        if(isBiddingPlatform){
                            reportAdvPrice(price, 1);
                        }else{
                            BiddingPriceManager.getInstance().reportPrice(safeBiddingReportPid, price, mPid);
                        }
                        reportUnionAdvPrice(price);
                    }

                    // The record is built now but sent by reportMaxValue after a delay, giving the
                    // creative id time to arrive.
                    AdsRevenueBean adsRevenueBean = new AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName,0);
                    adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(adsRevenueBean,isBiddingPlatform,safeBiddingReportPid,canReportPurchase);
                }
            }
        });
        rewardedAd.loadAd();

        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }


    /**
     * Sends one bid request report for each virtual id whose bidding flag is 1; a null or empty
     * list sends nothing.
     */
    public void reportChildBidRequest(){
        List<VirIds> admobPlatVirIds = adPlatConfig.admobPlatVirIds;
        if (admobPlatVirIds != null && !admobPlatVirIds.isEmpty()) {
            for (VirIds idsBean:admobPlatVirIds){
                if(idsBean.getBidding()==1){
                    reportBidPriceRequest(idsBean.getPlatformId(), idsBean.getAdzPlat(), idsBean.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }


    private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isBiddingPlatform, String safeBiddingReportPid, boolean canReportPurchase) {
        // The 2000 ms delay on the main looper gives onCreativeIdGenerated time to set creativeId;
        // the record carries whatever value creativeId holds when the task runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);

                if(isBiddingPlatform){//bid
                    adsRevenueBean.setCreativeId(creativeId);
                }else{ //三方信息
                    // Third-party networks use the creative id stored under the child report pid.
                    String adRevenueCreativeId = BiddingPriceManager.getInstance().getCreativeId(safeBiddingReportPid);
                    adsRevenueBean.setCreativeId(adRevenueCreativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPurchase);
            }
        }, 2000L);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Max C2S Video ";
        AdLogger.LogDByDebug(tag + msg);
    }


    private void setBidPlatformId(String networkName) {
        // A switch on a String throws on null, but notifyAdLoad replaces a null network name with
        // an empty string before calling this.
        switch (networkName){
            // Exchange fills put their own platformId and the parent platId into the extra
            // parameters.
            case NETWORKNAME_EXCHANGE:
                canReportData =true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            case NETWORKNAME:
                canReportData =true;
                break;
            default:
                // For other networks the virtual id's bidding flag decides bidding reports and its
                // ids fill the extra parameters; with no virtual id the parameters stay empty.
                canReportData =false;
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }


    // --------- Max 激励广告监听器 ---------
    public MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            log("onAdLoadFailed: " + maxError.getMessage());
            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed");
            notifyVideoStarted();

            // Only an instance taken from MaxAdCache reports the timeout-show event.
            if(isCacheInstance){
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
            log("  onAdDisplayFailed : ");
            notifyShowAdError(maxError.getCode(),maxError.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("  onAdClicked : ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            log("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            log(" onRewardedVideoCompleted");
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            log(" onUserRewarded");
            // Completion is notified before the reward, in the same callback.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };


    private void notifyAdLoad(MaxAd ad) {
        log("notifyAdLoad");
        if (ad == null) {
            return;
        }
        // Stored before the delay so a timeout during the 500 ms wait can still park the ad with
        // its instance.
        loadedAd = ad;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String networkName = "";
                if (ad.getNetworkName() != null) {
                    networkName = ad.getNetworkName();
                }
                log(" Video Loaded name : " + networkName + " pid " + ad.getNetworkPlacement());
                //判断竞价广告
                childPlacementId= BiddingPidHelper.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(),adzConfig,mPid);
                // childPlacementId is the report pid for the serving placement; the virtual ids
                // are found from it and the MAX unit.
                mVirIds = BiddingPidHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = ad.getRevenue();
                // adNetWorkName is updated only when revenue is zero or less. Otherwise it stays
                // empty, as each request starts it.
                if (ecpm <= 0) {
                    reportFilledValueEvent(networkName, childPlacementId, ad.getRevenue());
                    adNetWorkName = networkName;
                }
                // Runs before notifyRequestAdSuccess so the reporting flags and extra parameters
                // are already set when it runs.
                setBidPlatformId(networkName);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }
        },500L);
    }

    //ecpm 外部调用，是全部广告(max)的ecpm，
    @Override
    public double getSDKPrice() {
        // Zero and negative revenue both give 0.0.
        if (ecpm > 0) {
            return ecpm;
        } else {
            return 0.0d;
        }
    }

    //返回max的具体渠道
    @Override
    public String getAdNetworkName() {
        // Stays empty unless the last loaded ad had revenue of zero or less.
        return adNetWorkName;
    }
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        // Returns the live map, which the next startRequestAd clears.
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rewardedAd != null ) {
            // After a timeout the instance may be parked in MaxAdCache, so its listener and
            // reference are kept.
            if(!isTimeOut){
                this.rewardedAd.setListener(null);
                this.rewardedAd = null;
            }
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Bidding prices are saved under the child placement before the ad shows.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready, nothing is
                // shown and no callback fires.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }


}
