/*
 * Loads and shows an AppLovin MAX interstitial and feeds its load, show, click and revenue events
 * into the shared waterfall and bidding reports. startRequestAd clears per-request report extras
 * and checks the first configured id. It then sets MAX as the mediation provider and initializes
 * the SDK, after which loadAd reuses or creates the MaxInterstitialAd and attaches the listeners.
 * The load listener records the winning network, placement and eCPM, which startShowAd,
 * getSDKPrice and getAdNetworkName read later. The revenue listener reports prices at once and
 * sends a purchase report 2 s later. Timeouts and a finishing activity cut the callbacks short.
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

import config.AdConfigHolder;
import config.AdCallback;
import config.VirIdsBean;
import gson.config.bean.local.VirIds;
import listener.AdLoadListener;
import bidding.BiddingPriceManager;
import utils.AdRevenueReporter;
import utils.AdRevenueReporter.AdsRevenueBean;
import utils.BiddingPidHelper;
import utils.PurchaseReportUtil;
import utils.AdLogger;
import app.launch.ConfigUtil;

import java.util.HashMap;
import java.util.List;

public class MaxInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 760;
    private String mPid;
    private MaxInterstitialAd interstitialAd;
    /**
     * Virtual id record of the winning child placement, resolved on each successful load.
     */
    private VirIdsBean mVirIds = null;
    /**
     * Extra fields for the request report; cleared at each request start and filled only when the
     * exchange network wins.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private static final String NETWORKNAME = "AppLovin";
    /**
     * Set to the winning network only when its reported revenue is not positive; reset to empty at
     * each request start.
     */
    private String adNetWorkName = "";
    /**
     * Revenue of the loaded ad as MAX reports it; reset to 0 at each loadAd.
     */
    private double ecpm = 0;
    /**
     * Child placement id of the loaded ad, resolved through BiddingPidHelper; startShowAd saves
     * the bidding price under it.
     */
    private String childPlacementId;

    public MaxInterstitialAdapter(Context context, AdConfigHolder adzConfig, AdCallback callback, AdLoadListener listener) {
        super(context, adzConfig, callback, listener);
    }

    @Override
    public boolean startRequestAd() {
        // Extras from the previous round must not leak into this round's report.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 1)
            return false;

        String pid = pids[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        setCreativeId("");
        adNetWorkName = "";
        //初始化sdk之前  设置参数。
        //设置Max 使用的 是哪个渠道的SDK
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object initObject) {
                // Init can finish after the activity has closed, so this is checked again before
                // loading.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object initObject) {
                notifyRequestAdFail("init fail");
            }
        });

        return true;
    }

    private void loadAd(String pid) {

        // The existing ad object is reused only for the same unit id; a new id builds a new object
        // and registers it with the Amazon manager.
        if (interstitialAd == null || !pid.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(pid, ((Activity) ctx));
            AmazonAdsManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        mPid = pid;
        ecpm = 0;

        // Listeners are set again on each load, so the newest request's callbacks replace the
        // previous ones.
        interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed ");
                notifyShowAd();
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
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " + error.getMessage());
                // Once the request timed out or the activity is finishing, a failure is logged but
                // not reported or notified.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                reportRequestAd();
                notifyRequestAdFail(error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" onAdDisplayFailed :" + error.getMessage());
                notifyShowAdError(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" onAdLoaded");
                // The success handling runs 200 ms later on the main thread and re-checks the
                // timeout and activity state, so a timeout in that window suppresses the success.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String network = "";
                        // The network name defaults to empty so the switch in setWFPlatformId
                        // never receives null.
                        if (ad.getNetworkName() != null) {
                            network = ad.getNetworkName();
                        }
                        log(" Inter Loaded name : " + network + " pid " + ad.getNetworkPlacement());
                        childPlacementId = BiddingPidHelper.getInstance().getMaxBiddingReportPid(network, ad.getNetworkPlacement(), adzConfig, mPid);
                        mVirIds = BiddingPidHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = ad.getRevenue();
                        // A non-positive revenue value triggers a separate filled-value report,
                        // and only this case records adNetWorkName.
                        if (ecpm <= 0) {
                            reportFilledValueEvent(network, childPlacementId, ad.getRevenue());
                            adNetWorkName = network;
                        }
                        setWFPlatformId(network);
                        notifyWFRequestAdSuccessWithTimeOut();
                    }
                }, 200);
            }

        });


        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // The user-value group price is saved only for non-bidding requests.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(ad.getRevenue());
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String platName = ad.getNetworkName();
                    boolean primaryPlat = false;
                    // AppLovin's own network and its exchange count as the primary platform; any
                    // other network name is a mediated child.
                    if (TextUtils.equals(platName, NETWORKNAME) || TextUtils.equals(platName, NETWORKNAME_EXCHANGE)) {
                        primaryPlat = true;
                    }
                    boolean canReportPurchase = PurchaseReportUtil.canReportPurchase(ad.getRevenue(), PurchaseReportUtil.getAdzPlatByName(platName), adzConfig.priceFilterMap);
                    String pid = ReportPidUtil.getReportPid(ad, adzConfig, isBidding());
                    if (canReportPurchase && ad.getRevenue() > 0) {
                        // Revenue is in currency units, so it is scaled to micros before
                        // formatting: 0.0025 becomes 2500.
                        String value = ConfigUtil.formatPrice(ad.getRevenue() * 1000000);

                        // Primary fills report through reportAdvPrice; child fills report through
                        // the bidding manager under the resolved report pid.
                        if (primaryPlat) {
                            reportAdvPrice(value, 1);
                        } else {
                            BiddingPriceManager.getInstance().reportPrice(pid, value, mPid);
                        }
                        reportUnionAdvPrice(value);
                    }

                    AdsRevenueBean adsRevenueBean = new AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), platName, isIntToVideo() ? 1 : -1);
                    adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(adsRevenueBean, primaryPlat, pid, canReportPurchase);
                }
            }
        });
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }

    private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean primaryPlat, String pid, boolean canReportPurchase) {
        // Report after a 2 s delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // creativeId is read when the runnable runs, not when it is posted, so an id set
                // by onCreativeIdGenerated within the 2 s delay is included.
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                String revenueCreativeId = "";
                if (primaryPlat) {
                    revenueCreativeId = creativeId;
                    adsRevenueBean.setCreativeId(revenueCreativeId);
                } else {
                    // Child platforms take their creative id from the bidding manager under the
                    // same pid used for the price report.
                    revenueCreativeId = BiddingPriceManager.getInstance().getCreativeId(pid);
                    adsRevenueBean.setCreativeId(revenueCreativeId);
                }

                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPurchase);
            }
        }, 2000);
    }


    private void setWFPlatformId(String network) {
        // The switch decides whether request data is reported: the exchange and AppLovin set
        // canReportData and report the request, and any other network turns it off.
        switch (network) {
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                // For the exchange winner these extras are sent with the request report; pPlatId
                // carries this adapter's own platform id.
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;

                break;
        }
    }

    @Override
    public boolean isLoaded() {
        // Readiness is taken from the SDK object, not from a stored flag, so a consumed or expired
        // ad reads as not loaded.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The winning and losing bid prices are saved under childPlacementId before the show, so
        // later revenue reports can find them.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, since the ad can stop being ready
                // between the call and this run.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }

            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            // The listener is cleared before the reference is dropped so late callbacks do not
            // reach this adapter.
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue values are reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    public void reportChildBidRequest() {
        // Only entries marked with bidding == 1 send a bid request report; a null or empty list
        // sends nothing.
        List<VirIds> maxPlatVirIds = adPlatConfig.admobPlatVirIds;
        if (maxPlatVirIds != null && !maxPlatVirIds.isEmpty()) {
            for (VirIds virIds : maxPlatVirIds) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout ends the request through finish(); the isTimeOut checks in the load callbacks
        // stop any late result from being reported.
        finish();
    }

    private void log(String msg) {
        msg = adPlatConfig.platId + "------Max Interstitial " + msg;
        AdLogger.LogDByDebug(msg);
    }


}
