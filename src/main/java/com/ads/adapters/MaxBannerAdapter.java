/*
 * Loads and shows an AppLovin MAX banner inside a root view group, in either waterfall or
 * client-side bidding mode as chosen by isBidding(). startRequestAd takes the first
 * comma-separated id as the ad unit and makes sure the AppLovin SDK is initialized. It then builds
 * a MaxAdView with review, load and revenue listeners, sizes it adaptively, stops auto-refresh and
 * calls loadAd. The load callback works out which child network filled, records its eCPM and fills
 * the report parameters; startShowAd later attaches the view on the UI thread. Revenue callbacks
 * report prices, and two seconds later they report revenue with creative ids. onFinishClearCache
 * detaches and destroys the view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import ads.AdNetworkNames;

import bidding.BiddingPriceManager;

import app.launch.ConfigUtil;
import app.launch.DensityUtils;

import config.AdCallback;
import config.AdConfigHolder;
import config.VirIdsBean;

import gson.config.bean.local.VirIds;

import listener.AdBannerCallback;

import utils.AdLogger;
import utils.AdRevenueReporter;
import utils.BiddingPidHelper;
import utils.PurchaseReportUtil;

import java.util.HashMap;
import java.util.List;

public class MaxBannerAdapter extends BaseBannerAdapter {
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    public static final int ADPLAT_ID = 760;//AppLovin MAX的平台id
    public static final int ADPLAT_C2S_ID = 859;//AppLovin MAX的C2S平台id
    private String mPid;
    private int mBannerHeight;
    /**
     * Set by whichever load or fail callback arrives first, so each request is resolved only once;
     * it is reset in startRequestAd.
     */
    private boolean isLoadBack;
    /**
     * Revenue of the loaded ad as reported by MAX. It is reset to 0 on every request, and
     * getSDKPrice clamps negative values to 0.
     */
    private double ecpm = 0;

    private MaxAdView bannerAdView;
    private String childPlacementId;
    private VirIdsBean mVirIds = null;

    /**
     * Only ever assigned non-null values, so the string switches in setBidPlatformId and
     * setWFPlatformId never receive null. If MAX gives no network name, the previous load's name
     * is kept.
     */
    private String mBannerLoadName = ""; //返回广告名称
    /**
     * Filled only when the loaded ad reports revenue of 0 or less; otherwise getAdNetworkName
     * returns the empty string set per request.
     */
    private String adNetWorkName = ""; //获取广告名称

    /**
     * Filled by setBidPlatformId and setWFPlatformId according to the network that won the load,
     * and returned by getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxBannerAdapter(ViewGroup rootView, Context context, AdConfigHolder adConfig,
                            AdCallback adPlatConfig, AdBannerCallback bannerCallback) {
        super(rootView, context, adConfig, adPlatConfig, bannerCallback);

    }


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public int getMediationType() {
        return 3;//3对应Max平台
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is reported as 0, so callers never see a negative price.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }


    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinishClearCache() {//清除子线程任务
        // The view is removed from its parent before it is destroyed. Its listener is cleared so
        // no load or revenue callbacks reach this adapter afterwards.
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }
        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }


    }

    /**
     * Reports a bid request, with mediation type 3 and the parent platId, for each virtual-id
     * entry whose bidding flag is 1. Other entries are skipped, and a null or empty list reports
     * nothing.
     */
    public void reportChildBidRequest() {
        List<VirIds> virIdsList = adPlatConfig.admobPlatVirIds;
        if (virIdsList != null && !virIdsList.isEmpty()) {
            for (VirIds item : virIdsList) {
                if (item.getBidding() == 1) {
                    reportBidPriceRequest(item.getPlatformId(),
                            item.getAdzPlat(), item.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public boolean startRequestAd() {

        // split drops trailing empty strings: ",," gives length 0 and is rejected here, "" gives
        // [""] and is rejected by the isEmpty check, and "a,b" yields mPid "a".
        String[] idsArrays = adPlatConfig.adIdVals.split(",");
        if (idsArrays.length < 1) {
            return false;
        }
        mPid = idsArrays[0];

        log("广告开始 pid : " + mPid);
        //校验是否有效
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx must be an Activity, because it is cast both here and when the MaxAdView is built.
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            //取消加载
            return false;
        }

        // If the SDK is not ready, this starts initialization with the "max" mediation provider
        // and fails this attempt, so a later request has to retry once init completes.
        if (!AppLovinSdkManager.getInstance().isInit()) {

            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        // Per-request state is reset before a new view is built, so values from a previous load
        // cannot leak into this one.
        setCreativeId("");

        isLoadBack = false;
        ecpm = 0;
        adNetWorkName = "";
        bannerAdView = new MaxAdView(mPid, (Activity) ctx);
        bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });

        //创建一个listener
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                log(" Banner onAdLoaded : ");
                // Ignores the callback if the view was destroyed or if a load or fail result was
                // already handled for this request.
                if (bannerAdView == null || isLoadBack) {
                    return;
                }
                isLoadBack = true;
                if (ad.getNetworkName() != null) {
                    mBannerLoadName = ad.getNetworkName();
                }

                log(" Banner Loaded name : " + mBannerLoadName + " pid " + ad.getNetworkPlacement());

                // Maps the winning network and its placement to the id used for bidding reports,
                // then looks up the matching virtual-id config, which may be null.
                childPlacementId = BiddingPidHelper.getInstance().getMaxBiddingReportPid(mBannerLoadName, ad.getNetworkPlacement(), adzConfig, mPid);
                mVirIds = BiddingPidHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

                ecpm = ad.getRevenue();
                // Only non-positive revenue takes this branch: it reports the fill with that value
                // and exposes the network name through getAdNetworkName.
                if (ecpm <= 0) {
                    reportFilledValueEvent(mBannerLoadName, childPlacementId, ad.getRevenue());
                    adNetWorkName = mBannerLoadName;
                }
                // Bidding mode passes the eCPM to the success notification and the union bid
                // report; waterfall mode notifies without a price.
                if (isBidding()) {
                    setBidPlatformId(mBannerLoadName);
                    notifyRequestAdSuccess(ecpm);
                    reportUnionBidRequestSuccess(ecpm);
                } else {
                    setWFPlatformId(mBannerLoadName);
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                // In waterfall mode a failure still counts as a request report; bidding mode
                // reports only the failure.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail("" + error.getCode());
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                log(" Banner onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                log(" Banner onAdHidden : ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                log(" Banner onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
                log(" Banner onAdExpanded : ");
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
                log(" Banner onAdCollapsed : ");
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                log(" Banner onAdDisplayFailed : ");
                notifyShowAdError(error.getCode(), error.getMessage());
            }
        });

        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    // Every paid impression first passes its raw revenue to AdsManager, tagged
                    // with the ad slot type, whether or not the later reports happen.
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    final String adNetworkNameTemp = ad.getNetworkName();//广告名称
                    boolean canReportPurchase = PurchaseReportUtil.canReportPurchase(ad.getRevenue(),
                            PurchaseReportUtil.getAdzPlatByName(adNetworkNameTemp), adzConfig.priceFilterMap);
                    boolean isApplovin = false;
                    // AppLovin's own demand arrives under either of two network names, and both
                    // are treated as AppLovin.
                    if (TextUtils.equals(adNetworkNameTemp, NETWORKNAME) || TextUtils.equals(adNetworkNameTemp, NETWORKNAME_EXCHANGE)) {
                        isApplovin = true;
                    }
                    String reportPid = ReportPidUtil.getReportPid(ad, adzConfig, isBidding());//Max上报ID
                    // Price reports go out only when the price filter allows this network and
                    // revenue is positive. For example, revenue 0.0025 becomes 2500 before it is
                    // formatted.
                    if (canReportPurchase && ad.getRevenue() > 0) {

                        String price = ConfigUtil.formatPrice(ad.getRevenue() * 1000000);
                        // AppLovin prices go through reportAdvPrice; mediated networks go to
                        // BiddingPriceManager, keyed by the report pid and the MAX unit id.
                        if (isApplovin) {
                            reportAdvPrice(price, 1);
                        } else {
                            BiddingPriceManager.getInstance().reportPrice(reportPid, price, mPid);
                        }
                        /*上报单个价值*/
                        reportUnionAdvPrice(price);
                    }
                    // The revenue bean is sent whether or not canReportPurchase holds; the flag
                    // travels with it to reportMaxAppPurchase.
                    AdRevenueReporter.AdsRevenueBean revenueBean = new AdRevenueReporter.AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adNetworkNameTemp);
                    revenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(revenueBean, isApplovin, reportPid, canReportPurchase);
                }
            }
        });
        int adViewHeight;
        // In portrait the adaptive height follows the Activity's width. In landscape it is
        // computed for a fixed 360 dp width, which matches the width showBannerView uses.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adViewHeight = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            adViewHeight = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }

        // getAdaptiveSize gives dp, so the height is converted to pixels for the layout params in
        // showBannerView.
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, adViewHeight);

        bannerAdView.setExtraParameter("adaptive_banner", "true");

        AmazonAdsManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);

        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }
        // Auto-refresh is stopped before the first load, so the banner is refreshed only by new
        // requests from this adapter.
        stopBannerRefresh();
        if (bannerAdView == null) {
            return false;
        }
        bannerAdView.loadAd();


        setRotaRequestTime();
        return true;
    }

    @Override
    public void startShowAd() { //显示广告
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price for the resolved child placement is saved before the view is shown.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    private void reportMaxValue(final AdRevenueReporter.AdsRevenueBean revenueBean, final boolean isApplovin,
                                final String reportPid, boolean canReportPurchase) {
        // The report is posted on the main looper after 2000 ms. creativeId and the bidding
        // creative id are read when it runs, not when revenue was paid, so ids recorded within
        // that delay are included.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                revenueBean.setCreativeIdPrimary(creativeId);
                if (isApplovin) {
                    // For AppLovin demand the MAX-generated creative id serves as both primary and
                    // network creative id; other networks take theirs from BiddingPriceManager by
                    // report pid.
                    revenueBean.setCreativeId(creativeId);
                } else {
                    String biddingCreativeId = BiddingPriceManager.getInstance().getCreativeId(reportPid);
                    revenueBean.setCreativeId(biddingCreativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(revenueBean, canReportPurchase);
            }
        }, 2000);
    }

    /**
     * Sets the reporting flags for a bidding win. AppLovin sets only canReportData. The exchange
     * adds platform 871 as a sub-platform of this platId. Any other network depends on mVirIds:
     * with none, canReportBidding is false and no parameters are added; otherwise bidding == 1
     * enables it and the virtual-id fields are copied in.
     */
    private void setBidPlatformId(String bannerLoadName) {
        switch (bannerLoadName) {
            case NETWORKNAME:
                canReportData = true;
                return;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                return;
            default:
                canReportData = false;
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
        }
    }

    /**
     * In waterfall mode AppLovin and the exchange (platform 805) enable data reporting and report
     * the request right away. Any other network disables data reporting and makes no request
     * report here.
     */
    private void setWFPlatformId(String bannerLoadName) {
        switch (bannerLoadName) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                return;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                return;
            default:
                canReportData = false;
        }
    }

    private void showBannerView() {
        RelativeLayout.LayoutParams layoutParams;
        // Portrait spans the full width; landscape uses a fixed 360 dp width, centred, with the
        // pixel height computed in startRequestAd.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(ctx, 360.0F), mBannerHeight);
        }

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//水平居中
        //添加底部边距
        if (AdNetworkNames.admobName.equalsIgnoreCase(mBannerLoadName) || AdNetworkNames.adManagerName.equalsIgnoreCase(mBannerLoadName)) {//admob平台
            layoutParams.bottomMargin = PurchaseReportUtil.getAdmobBannerBottomMargin();
        }
        // The view can be destroyed by onFinishClearCache between posting this runnable and
        // running it, so it is checked again before being added.
        if (bannerAdView == null) {
            return;
        }
        addAdView(bannerAdView, layoutParams);
        notifyShowAd();
    }

    private void stopBannerRefresh() {
        if (bannerAdView != null) {
            // This extra parameter lets stopAutoRefresh pause the refresh at once.
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    private void log(String msg) { //日志封装
        String desc = "";
        // Each log line is prefixed with the platId and the mode, so bidding and waterfall logs
        // can be told apart.
        if (isBidding()) {
            desc = "C2S Banner ";
        } else {
            desc = "Banner ";
        }
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Max " + desc + msg);
    }
}
