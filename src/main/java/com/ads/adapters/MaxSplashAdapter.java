/*
 * Loads and shows an AppLovin MAX app-open ad as a splash, either in waterfall mode or as a
 * bidder, as isBidding decides. startRequestAd takes the first adIdVals entry as the MAX unit id,
 * may report child bid requests, and creates a new MaxAppOpenAd wired to shared listeners. On
 * load, the serving network and its placement are mapped to a child placement and a VirIdsBean;
 * bidding mode reports the revenue as a bid price, while waterfall mode notifies success and shows
 * at once. The revenue listener reports prices and, two seconds later, revenue with creative ids.
 * ecpm, childPlacementId, mVirIds and extraReportParameter are shared by the load, show and
 * reporting paths.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import app.launch.ConfigUtil;
import config.AdCallback;
import config.AdConfigHolder;
import config.VirIdsBean;
import listeners.AdEventListener;
import bidding.BiddingPriceManager;
import utils.AdLogger;
import utils.AdRevenueReporter;
import utils.BiddingPidHelper;
import utils.PurchaseReportUtil;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;

public class MaxSplashAdapter extends BaseSplashAdapter {

    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;
    private static final String TAG = "------Max Splash ";
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private String mPid;
    // 子平台广告位
    private String childPlacementId;
    /**
     * Set in onAdLoaded from the child placement and read by setBidPlatformId; it stays null until
     * an ad has loaded.
     */
    private VirIdsBean mVirIds = null;

    /**
     * Revenue of the last loaded ad, reset to 0 at each loadAd, so getSDKPrice reports 0 while a
     * load is pending.
     */
    private double ecpm = 0d;
    private MaxAppOpenAd mMaxAppOpenAd;

    /**
     * Filled by setWFPlatformId and setBidPlatformId with network-specific ids and returned by
     * reference from getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxSplashAdapter(ViewGroup viewGroup, Context context, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdEventListener coreListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, coreListener);
    }


    @Override
    public boolean isLoaded() {
        // Ready means an ad object exists and the MAX SDK reports it as showable.
        if (null != mMaxAppOpenAd && mMaxAppOpenAd.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mMaxAppOpenAd != null) {
            // Destroying the ad and clearing the reference makes isLoaded false until the next
            // load.
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // The context is cast to Activity here and in the show and load callbacks, so it must be
        // one.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String adIdValStr = adPlatConfig.adIdVals;
        // Only the first value is used, for example "unitA,x" gives mPid "unitA"; an empty string
        // splits to {""}, which passes the length check and is then refused as an empty pid.
        String[] adIdVals = adIdValStr.split(",");
        if (adIdVals.length < 1) {
            return false;
        }
        mPid = adIdVals[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // The old creative id is cleared before loading, so only onCreativeIdGenerated for the new
        // ad can set it.
        setCreativeId("");

        if (isBidding()) {
            reportChildBidRequest();
        }

        loadAd();

        return true;
    }

    /**
     * For each child VirIds marked bidding == 1, reports a bid request with the fixed value 3 and
     * the parent plat id; a null or empty list reports nothing.
     */
    public void reportChildBidRequest() {
        List<VirIds> admobPlatVirIds = adPlatConfig.admobPlatVirIds;
        if (admobPlatVirIds != null && !admobPlatVirIds.isEmpty()) {

            for (VirIds virIds : admobPlatVirIds) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(
                            virIds.getPlatformId(),
                            virIds.getAdzPlat(),
                            virIds.getVirId(),
                            3,
                            adPlatConfig.platId
                    );
                }
            }
        }
    }

    /**
     * 如何加载Max
     */
    private void loadAd() {
        ecpm = 0d;
        //Max加载广告需要传入adUnitId和Context
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        //为广告加载结果设置一个监听器
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });
        //开始加载广告
        mMaxAppOpenAd.loadAd();
    }

    /**
     * 找到并显示Max
     */

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // The saved bidding price is keyed by childPlacementId, which only onAdLoaded sets.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // 如果广告已加载
                if (true == isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        // Only logs; late load results are dropped in the listener through isTimeOut.
        log("requestTimeOut");
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Results that arrive after a timeout or once the activity is finishing are ignored.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            // Defaulting to "" keeps the string switches in setWFPlatformId and setBidPlatformId
            // from throwing on a null name.
            String networkName = "";
            if (maxAd.getNetworkName() != null) {
                networkName = maxAd.getNetworkName();
            }
            log("mSplashLoadName: " + networkName);//获取加载成功的平台名
            // Maps the serving network and its placement back to the child placement id used for
            // bidding reports and price saving.
            childPlacementId = BiddingPidHelper.getInstance().getMaxBiddingReportPid(networkName, maxAd.getNetworkPlacement(), adzConfig, mPid);

            mVirIds = BiddingPidHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

            ecpm = maxAd.getRevenue();

            // Bidding mode only reports the price and leaves showing to the caller, while
            // waterfall mode notifies success and then shows at once.
            if (isBidding()) {
                setBidPlatformId(networkName);
                notifyBidPrice(ecpm);
            } else {
                setWFPlatformId(networkName);
                notifyRequestAdSuccess();
                //非竞价时加载成功后直接展示
                startShowAd();
            }
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // In waterfall mode the request is reported here on failure, while on success
            // setWFPlatformId reports it only for the two AppLovin network names.
            if (!isBidding()) {
                reportRequestAd();
            }
            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            // A display failure reports the error and then also closes the ad, so listeners see
            // the same close as after a normal dismissal.
            log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
            notifyCloseAd();//广告显示失败的回调
        }
    };


    /**
     * 广告收益的回调
     */
    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            log("onAdRevenuePaid " + maxAd);
            // A null ad is ignored before any field is read.
            if (maxAd == null) {
                return;
            }

            String networkName = maxAd.getNetworkName();
            boolean isApplovinPlatform = false;
            // Both AppLovin names count as AppLovin's own platform, whose price goes through
            // reportAdvPrice; other networks report through BiddingPriceManager keyed by
            // reportPid.
            if (TextUtils.equals(networkName, NETWORK_NAME) || TextUtils.equals(networkName, NETWORK_NAME_EXCHANGE)) {
                isApplovinPlatform = true;
            }

            boolean canReportPurchase = PurchaseReportUtil.canReportPurchase(
                    maxAd.getRevenue(),
                    PurchaseReportUtil.getAdzPlatByName(networkName),
                    adzConfig.priceFilterMap);

            String reportPid = ReportPidUtil.getReportPid(maxAd, adzConfig, isBidding());

            // A price is reported only when the filter allows it and the revenue is positive, for
            // example a revenue of 0 is skipped even if canReportPurchase is true.
            if (canReportPurchase && maxAd.getRevenue() > 0) {
                // Revenue is scaled by 1,000,000 before formatting, for example 0.0025 becomes
                // 2500.0 before ConfigUtil.formatPrice.
                String ecpm = ConfigUtil.formatPrice(maxAd.getRevenue() * 1000000);
                if (isApplovinPlatform) {
                    reportAdvPrice(ecpm, 1);
                } else {
                    BiddingPriceManager.getInstance().reportPrice(reportPid, ecpm, mPid);
                }
            }


            AdRevenueReporter.AdsRevenueBean adsRevenueBean = new AdRevenueReporter.AdsRevenueBean(
                    maxAd.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName
            );
            adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
            // The revenue bean is reported whether or not the price passed the filter, with
            // canReportPurchase passed along.
            reportMaxValue(adsRevenueBean, isApplovinPlatform, reportPid, canReportPurchase);

        }//广告上报的回调

    };

    private void reportMaxValue(AdRevenueReporter.AdsRevenueBean adsRevenueBean, boolean isApplovinPlatform, String key, boolean canReportPurchase) {

        // The creative id fields are read when the runnable runs two seconds later on the main
        // thread, not when it is scheduled, so an id set in between is included.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //创意id上报
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isApplovinPlatform) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // This local variable shadows the creativeId field only inside this branch.
                    String creativeId = BiddingPriceManager.getInstance().getCreativeId(key);
                    adsRevenueBean.setCreativeId(creativeId);

                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPurchase);
            }
        }, 2000);
    }

    private void log(String s) {

        // The log prefix shows whether the adapter runs as a bidder or in the waterfall.
        if (isBidding()) {
            AdLogger.LogDByDebug(adPlatConfig.platId + "------Max C2S Splash " + s);
        } else {
            AdLogger.LogDByDebug(adPlatConfig.platId + TAG + s);
        }
    }

    /**
     * 如何设置公共参数
     */
    private void setWFPlatformId(String networkName) {
        //瀑布流：聚合平台分平台上报
        switch (networkName) {
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                reportRequest();
                break;
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                reportRequest();
                break;
            default:
                //其他平台屏蔽
                canReportData = false;
                break;
        }

    }

    /**
     * 如何设置公共参数
     */
    private void setBidPlatformId(String networkName) {
        // In bidding mode the exchange is reported as platform 871, and plain AppLovin keeps the
        // adapter's own ids.
        switch (networkName) {
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);

                break;
            case NETWORK_NAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                break;
        }
        //其他平台按子平台信息上报竞价
        if (!canReportData) {

            // For other networks the bid is reported only when the mapped VirIds is marked bidding
            // == 1; a null mapping turns bid reporting off and adds no parameters.
            if (null == mVirIds) {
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
        }

    }

    @Override
    public boolean isCacheRequest() {
        // Splash ads here are never served from a cache request.
        return false;
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is clamped, for example -1 reports 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

}
