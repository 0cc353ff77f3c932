/*
 * Wraps an AppLovin MAX interstitial as a client-side bidding adapter. startRequestAd takes the
 * first id in adIdVals and initializes the AppLovin SDK. It then either loads a fresh
 * MaxInterstitialAd or takes over one parked in MaxAdCache under pid + "_" +
 * getPlatAdzCodeAdzTypeKey(). Load results reach the base class 500 ms later, once the winning
 * network sets price, bid platform and extra report parameters. A timeout after loading starts
 * parks the live ad in that cache for a later request. Revenue callbacks report purchase value and
 * send a revenue bean after 2 s.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import bidding.BiddingPriceManager;
import app.launch.ConfigUtil;
import config.AdCallback;
import config.AdConfigHolder;
import config.VirIdsBean;
import listener.AdLoadListener;
import utils.AdLogger;
import utils.AdRevenueReporter;
import utils.AdRevenueReporter.AdsRevenueBean;
import utils.BiddingPidHelper;
import utils.PurchaseReportUtil;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;

public class AppLovinC2SInterstitial extends BaseInterstitialAdapter {

    /**
     * AppLovin's own network names; matching either picks the liquidity report path in the revenue
     * listener and its own case in setBidPlatformId.
     */
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private String mPid;
    private VirIdsBean mVirIds = null;

    /**
     * Cleared at the start of each request and filled by setBidPlatformId once the winning network
     * is known; getExtraReportParameter hands out this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Revenue of the loaded ad, reset to 0 by loadAd; getSDKPrice floors it at 0.
     */
    private double ecpm=0.0;
    private MaxInterstitialAd interstitialAd;
    public static final int ADPLAT_C2S_ID = 859;
    /**
     * Set only when a timeout parks the ad before its creative id arrived, so a later id still
     * reaches the cache holder.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    private String adNetWorkName = "";
    /**
     * Report pid derived from the winning network's placement; startShowAd saves the bidding price
     * under it.
     */
    private String childPlacementId;
    /**
     * True only when this instance took its ad from MaxAdCache instead of loading it.
     */
    private boolean isCacheInstance;
    /** The ad the current instance loaded, if any; a timeout parks the instance with it. */
    private MaxAd loadedAd;

    public AppLovinC2SInterstitial(Context context, AdConfigHolder adzConfig, AdCallback adCallback, AdLoadListener adLoadListener) {
        super(context, adzConfig, adCallback, adLoadListener);
    }

    /**
     * The same listener is installed on ads taken over from MaxAdCache, so their events are
     * reported by this adapter rather than the one that loaded them.
     */
    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded ");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log(" onAdLoadFailed : " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed ");
            notifyShowAd();
            //自定义缓存逻辑，非SDK自身缓存逻辑
            if (isCacheInstance) {
                // Runs only for an ad reused from the cache, not for one this instance loaded
                // itself.
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    /**
     * requestC2STimeOut parks the ad only once this is true.
     */
    private boolean isStartLoad;

    /**
     * The context is cast to Activity, so this adapter must be created with one. ecpm and loadedAd
     * are reset so values from an earlier load cannot leak into this one.
     */
    private void loadAd() {
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        AmazonAdsManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        ecpm = 0.0;
        loadedAd = null;
        interstitialAd.setListener(maxAdListener);
        // Besides storing the id, it is forwarded to maxCreativeIdListener, which a timeout points
        // at the cache holder when no id had arrived yet.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);//创意id
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(s, maxAd);
                }
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad == null) {
                    return;
                }
                double singleShowPrice = ad.getRevenue();
                log("onAdRevenuePaid " + " singleShowPrice：" + singleShowPrice);
                //展示回传
                String impressionRevenuePlatform = ad.getNetworkName();
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                // True when the paying network equals either AppLovin name; this picks the value
                // report path below and is passed on to reportMaxValue.
                boolean isAppLovinLiquidity = TextUtils.equals(impressionRevenuePlatform, NETWORKNAME) || TextUtils.equals(impressionRevenuePlatform, NETWORKNAME_EXCHANGE);
                boolean purchaseSwitch = PurchaseReportUtil.canReportPurchase(ad.getRevenue(), PurchaseReportUtil.getAdzPlatByName(impressionRevenuePlatform), adzConfig.priceFilterMap);
                String reportPid = ReportPidUtil.getReportPid(ad, adzConfig, isBidding());
                // Value is reported only when the switch allows it and revenue is positive;
                // revenue is multiplied by 1,000,000 before formatting, so 0.0025 becomes 2500.
                if (purchaseSwitch && ad.getRevenue() > 0) {
                    String reportPrice = ConfigUtil.formatPrice(ad.getRevenue() * 1000000);
                    if (isAppLovinLiquidity) {
                        //bidding 相加价值回传
                        reportAdvPrice(reportPrice, 1);
                    } else {
                        // Other networks' value goes to BiddingPriceManager under the report pid,
                        // where reportMaxValue later reads their creative id.
                        BiddingPriceManager.getInstance().reportPrice(reportPid, reportPrice, mPid);
                    }
                    //union bidding 回调平台支付价值
                    reportUnionAdvPrice(reportPrice);
                }
                // The revenue bean is sent even when the purchase switch is off; the last argument
                // is 1 for interstitial-to-video and -1 otherwise.
                AdsRevenueBean adsRevenueBean = new AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), impressionRevenuePlatform, isIntToVideo() ? 1 : -1);
                adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                reportMaxValue(adsRevenueBean, isAppLovinLiquidity, reportPid, purchaseSwitch);
            }
        });
        // Request time and bid request reports follow the load call, so they mark when the request
        // started.
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();//回调联盟聚合请求参数
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Max C2S Interstitial " + msg);
    }

    private void notifyAdLoad(MaxAd adInfo) {
        if (adInfo == null) {
            return;
        }
        // Stored right away, not inside the delayed block, so a timeout within the 500 ms still
        // parks the instance together with its ad.
        loadedAd = adInfo;
        //延迟500ms处理加载结果
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String platform = "";
                if (null != adInfo.getNetworkName()) {
                    platform = adInfo.getNetworkName();
                }
                log(" Inter Loaded name : " + platform + " pid " + adInfo.getNetworkPlacement());
                // Both lookups must run before setBidPlatformId, which reads mVirIds to fill the
                // report parameters.
                childPlacementId = BiddingPidHelper.getInstance().getMaxBiddingReportPid(platform, adInfo.getNetworkPlacement(), adzConfig, mPid);
                mVirIds = BiddingPidHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                double ecpmPrice = adInfo.getRevenue();
                ecpm = ecpmPrice;
                // The filled-value event is sent and adNetWorkName set only when revenue is zero
                // or negative. Otherwise adNetWorkName stays "", as each request starts it.
                if (ecpmPrice <= 0) {
                    reportFilledValueEvent(platform, childPlacementId, ecpm);
                    adNetWorkName = platform;
                }
                setBidPlatformId(platform);
                // The raw revenue is passed on, so a zero or negative value reaches the base class
                // unchanged, while getSDKPrice reports 0.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpmPrice);
            }
        }, 500);

    }

    /**
     * The runnable reads creativeId when it runs, 2000 ms later, not when it was posted.
     */
    private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isAppLovinData, String reportPid, boolean purchaseSwitch) {
        //如果是成功回调，相关的创意id可能获取不到，延时2000ms
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                // For other networks the primary creative id stays this adapter's, and the
                // secondary one comes from BiddingPriceManager under reportPid.
                if (!isAppLovinData) {
                    //非ma数据的时候获取相加获取创意id
                    String fillCreativeId = BiddingPriceManager.getInstance().getCreativeId(reportPid);
                    adsRevenueBean.setCreativeId(fillCreativeId);
                } else {
                    adsRevenueBean.setCreativeId(creativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, purchaseSwitch);
            }
        }, 2000);
    }

    /**
     * platform is never null here because notifyAdLoad defaults it to "". Either AppLovin name
     * enables data reporting, and the exchange also adds platform 871 fields. Any other network
     * disables it and copies its VirIds entries instead.
     */
    private void setBidPlatformId(String platform) {
        switch (platform) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                // With no VirIds entry, bidding reporting is turned off and the parameter map
                // stays as cleared.
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                canReportBidding = mVirIds.bidding == 1;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes only from the SDK instance, so an ad taken over from the cache counts
        // once it is installed.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    /**
     * Uses a local pid rather than the field. It returns true only when a holder exists under the
     * key and has not finished loading.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 1) {
            return false;
        }
        String mPid = pids[0];
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        MaxAdHolder maxAdHolder = MaxAdCache.getMaxAds(mPid + "_" + getPlatAdzCodeAdzTypeKey());
        if (maxAdHolder == null) {
            return false;
        }
        //是否拉取完成
        return !maxAdHolder.isLoadAds();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the instance is kept, because requestC2STimeOut has parked it in
        // MaxAdCache for reuse; otherwise its listener is detached and it is dropped.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    /**
     * Sends one bid request report for each virtual id whose bidding flag is 1; a null or empty
     * list sends none.
     */
    public void reportChildBidRequest() {
        List<VirIds> virIdsList = adPlatConfig.admobPlatVirIds;
        if (virIdsList != null && !virIdsList.isEmpty()) {
            for (VirIds virIds : virIdsList) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    /**
     * Parks the current instance with its loaded ad, which is null if loading has not finished. A
     * known creative id is copied; otherwise the holder becomes maxCreativeIdListener to receive
     * it later.
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        if (isStartLoad && interstitialAd != null) {
            String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            MaxAdHolder maxAdHolder = new MaxAdHolder(key, interstitialAd, loadedAd);
            maxAdHolder.setStartRotaRequestTime(getStartRotaRequestTime());
            if (!TextUtils.isEmpty(creativeId)) {
                maxAdHolder.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = maxAdHolder;
            }
            MaxAdCache.putMaxAds(key, maxAdHolder);
        }
    }

    /**
     * A true result only means SDK init was started; the load outcome arrives later through
     * callbacks. An empty adIdVals splits into one empty string, so the empty check below returns
     * false.
     */
    @Override
    public boolean startRequestAd() {
        if (this.extraReportParameter.size() > 0) {
            this.extraReportParameter.clear();
        }
        adNetWorkName = "";
        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 1) {
            return false;
        }
        mPid = pids[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
                @Override
                public void onInitSucceed(Object o) {
                    log("onInitSucceed");
                    //初始化后还需要判断宿主是否还活着
                    if (ctx != null && !((Activity) ctx).isFinishing() && !isTimeOut) {
                        String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                        MaxAdHolder maxAdHolder = MaxAdCache.getMaxAds(key);
                        // If a holder exists but has not finished loading or has no ad, nothing is
                        // loaded and no callback is sent.
                        if (maxAdHolder == null) {
                            loadAd();
                        } else {
                            if (maxAdHolder.isLoadAds() && maxAdHolder.getInterstitialAd() != null) {
                                log("存在缓存，直接使用");
                                //使用缓存逻辑
                                isCacheInstance = true;
                                // The holder leaves the cache before reuse so no other request can
                                // take the same ad; the listener is then switched to this adapter.
                                MaxAdCache.removeMaxAds(key);
                                setStartRotaRequestTime(maxAdHolder.getStartRotaRequestTime());
                                interstitialAd = maxAdHolder.getInterstitialAd();
                                interstitialAd.setListener(maxAdListener);
                                if (!TextUtils.isEmpty(maxAdHolder.getCreativeId())) {
                                    setCreativeId(maxAdHolder.getCreativeId());
                                } else {
                                    maxAdHolder.setMaxAdReviewListener(new MaxAdReviewListener() {
                                        @Override
                                        public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                                            setCreativeId(s);//创意id
                                        }
                                    });
                                }
                                //主sdk收到加载成功的回调
                                notifyAdLoad(maxAdHolder.getAdInfo());
                            }
                        }
                    }
                }

                @Override
                public void onInitFail(Object o) {
                    log("onInitFail");
                    // An init failure is reported the same way as a failed ad request.
                    notifyRequestAdFail("init fail");
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // The bidding price is saved under childPlacementId before showing; the show itself
            // runs on the UI thread and only if the ad is ready.
            BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                }
            });
        }
    }
}
