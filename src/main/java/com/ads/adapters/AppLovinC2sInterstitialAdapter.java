/*
 * Runs an AppLovin MAX interstitial as a client-side bidding source inside the video adapter flow.
 * startRequestAd takes the first configured id as the unit id, sets the mediation provider and
 * initialises the SDK; on success it either reuses an instance parked in MaxAdCache under the pid
 * plus slot key, or creates and loads a new MaxInterstitialAd. If the bid times out while loading,
 * requestC2STimeOut parks the current instance in that cache so a later request can take it over.
 * Load results pass through notifyAdLoad, which records revenue as the bid price and reports
 * success; display and hide events map onto the video start, complete, reward and close
 * notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;

import utils.AdLogger;

public class AppLovinC2sInterstitialAdapter extends VideoAdapterBase {
    // 您在聚合后台添加的C2S adapter 平台ID， 用来适配投放平台ID
    public static final int ADPLAT_C2S_ID = 242;

    private static final String NETWORKNAME = "AppLovin";
    public static final String TAG = "------Max C2S Inters To Video ";

    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE"; // 网盟渠道名称

    private MaxInterstitialAd interstitialAd;
    /**
     * Set when the ad is displayed and cleared just before showing, so onAdHidden reports
     * completion and reward only after an actual display.
     */
    private volatile boolean canReportVideoComplete = false;
    private double ecpm = 0;//上次请求广告的ecpm
    private boolean isStartLoad;
    private String mPid;
    private String mIntersLoadName = ""; // 加载的最终的广告平台

    /**
     * Extra reporting fields; emptied at each request start and filled only when the loaded
     * network is the exchange.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * True when the instance came from MaxAdCache; its load callback already went to the adapter
     * that parked it.
     */
    private boolean isCacheInstance;
    /** The ad the current instance loaded, if any; a timeout parks the instance with it. */
    private MaxAd loadedAd;
    /**
     * Set to the parked MaxAdHolder when the timeout happens before a creative id exists, so the
     * id generated later is forwarded to it.
     */
    private MaxAdReviewListener maxCreativeIdListener;

    public AppLovinC2sInterstitialAdapter(Context ctx, config.AdConfigHolder adzConfig, config.AdCallback adPlatConfig, listener.AdPlatConfigRewarded adPlatConfigRewarded) {
        super(ctx, adzConfig, adPlatConfig, adPlatConfigRewarded);
    }

    // 监听广告加载均在此
    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log("onAdLoaded");
            notifyAdLoad(maxAd);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("onAdDisplayed");
            canReportVideoComplete = true;
            notifyVideoStarted();

            if (isCacheInstance) {
                // 如果是缓存instance，会先加载再展示在回调，不会在回调onAdLoaded:
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("onAdHidden");
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // Interstitial ad failed to load 广告加载失败时触发，会附带相应的error信息（error code，error message)
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // Interstitial ad failed to display. 展示失败，会附带相应的error信息（error code，error message)
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    /**
     * 缓存中有对应的ads且仍在加载时返回true
     *
     * @return boolean
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] adIdsSplit = adPlatConfig.adIdVals.split(",");
        if (adIdsSplit.length < 1) return false;

        String adUnitID = adIdsSplit[0];
        if (TextUtils.isEmpty(adUnitID)) return false;

        // Cache keys are the unit id and the slot key joined by an underscore, the same format
        // used when parking and reusing instances.
        String key = adUnitID + "_" + getPlatAdzCodeAdzTypeKey();
        MaxAdHolder maxAdHolder = MaxAdCache.getMaxAds(key);
        if (maxAdHolder == null) {
            return false;
        }
        // Returns true only when a parked holder exists and has not loaded yet, meaning its load
        // is still in flight.
        return !maxAdHolder.isLoadAds();
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is clamped, so the reported price is never below zero.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    // 参数拼接
    private void setBidPlatformId(String fill) {
        switch (fill) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 248); // Exchange 统一写死为248
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    private void loadAd() {
        isStartLoad = true;
        // Each load builds a fresh instance and clears ecpm and loadedAd, so values from an
        // earlier load are not reported for this one.
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        ecpm = 0;
        loadedAd = null;
        interstitialAd.setListener(maxAdListener);
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);

                // Relays the creative id to a holder parked by requestC2STimeOut, so the cached
                // entry receives it once generated.
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        /** Load the interstitial */
        interstitialAd.loadAd();
    }

    @Override
    public boolean startRequestAd() {
        if (extraReportParameter.size() > 0)
            extraReportParameter.clear();

        String[] adIdsSplit = adPlatConfig.adIdVals.split(",");
        if (adIdsSplit.length < 1) return false;

        mPid = adIdsSplit[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) return false;

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // 配置 mediation 信息
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // Skips loading when the bid has already timed out or the Activity is gone; no
                // failure is reported in these cases.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                log("onInitSucceed");
                String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxAdHolder adMax = MaxAdCache.getMaxAds(key);
                // With no parked instance a new load starts; a parked one is reused only when it
                // holds a loaded ad and an instance, and a holder still loading is left in place.
                if (adMax == null) {
                    loadAd();
                } else {
                    if (adMax.isLoadAds() && adMax.getInterstitialAd() != null) {
                        isCacheInstance = true;

                        // 取出缓存后删除
                        MaxAdCache.removeMaxAds(key);
                        interstitialAd = adMax.getInterstitialAd();
                        // Replacing the listener redirects the parked instance's display, hide and
                        // click events to this adapter.
                        interstitialAd.setListener(maxAdListener);
                        if (!TextUtils.isEmpty(adMax.getCreativeId())) {
                            setCreativeId(adMax.getCreativeId());
                        } else {
                            // Without a stored creative id, a listener registered on the holder
                            // sets the id on this adapter when it arrives.
                            adMax.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                                    setCreativeId(creativeId);
                                }
                            });
                        }
                        // The loaded callback already fired for the adapter that parked the
                        // instance, so success is raised here from the ad info kept in the holder.
                        notifyAdLoad(adMax.getAdInfo());
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public boolean isLoaded() {
        // 判断广告是否ready
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the instance keeps its listener and reference, since it may now be
        // parked in MaxAdCache for a later request.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before showing so that a hide without a preceding display reports only the
                // close.
                canReportVideoComplete = false;
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Only an instance whose load was started is parked; it carries loadedAd, which is still
        // null if the load had not finished.
        if (isStartLoad && interstitialAd != null) {
            String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            MaxAdHolder adMax = new MaxAdHolder(key, interstitialAd, loadedAd);
            if (!TextUtils.isEmpty(creativeId)) {
                adMax.setCreativeId(creativeId);
            } else {
                // creativeId 尚未生成时，由缓存对象接收
                maxCreativeIdListener = adMax;
            }
            MaxAdCache.putMaxAds(key, adMax);
        }
    }

    private void notifyAdLoad(MaxAd maxAd) {
        if (maxAd == null) return;
        loadedAd = maxAd;
        // Success is reported after a 500 ms delay on the main thread, while loadedAd is set at
        // once so a timeout in between still parks the loaded ad.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                if (maxAd.getNetworkName() != null) {
                    mIntersLoadName = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + mIntersLoadName + " pid " + maxAd.getNetworkPlacement());
                // Revenue from the loaded ad becomes the price returned by getSDKPrice and passed
                // with the success notification.
                ecpm = maxAd.getRevenue();
                setBidPlatformId(mIntersLoadName);
                notifyRequestAdSuccess(ecpm);
                log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());
            }
        }, 500);
    }

    private void log(String message) {
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + message);
    }
}
