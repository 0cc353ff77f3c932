/*
 * Shows a collapsible AdMob banner as an overlay pinned to the bottom of the activity, and reports
 * its load, impression, click and paid-revenue events. startRequestAd takes the first configured
 * id and initializes the AdMob SDK. On success, loadAd builds and loads an AdView on the UI
 * thread. bannerListener turns SDK callbacks into notify and report calls and sets isLoaded.
 * startShowAd acts only after a load: it attaches adRootView to the activity content and places
 * mBanner inside it. postCollapseClose and onFinishClearCache tear the banner down, and
 * onPause/onResume forward the activity lifecycle to the AdView.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import config.AdCallback;
import config.AdConfigHolder;
import constant.AdCodeConstants;
import listener.AdLoadListener;
import price.ShowPriceManager;
import utils.AdLogger;
import utils.AdRevenueReporter;
import utils.AdRevenueReporter.AdsRevenueBean;
import utils.AdReportManager;
import utils.AdReportManager.ErrorInfo;
import track.ShowTracker;
import app.launch.ConfigUtil;
import app.launch.DensityUtils;

import java.util.HashMap;

public class AdmobCollapseBanner extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 325;
    /**
     * Created anew on every loadAd call. Set back to null only by onFinishClearCache, which makes
     * isLoaded() return false.
     */
    private AdView mBanner = null;
    /**
     * Mediation adapter class name of the loaded response, or empty until a load reports one;
     * revenue reporting uses it to tell AdMob's own fill from mediated fill.
     */
    private String mBannerLoadName = "";
    /**
     * Reset at every request start and on load failure; onAdLoaded sets it and ignores repeat
     * calls while it stays true.
     */
    private boolean isLoaded = false;
    private String mPid;
    /**
     * Full-screen container added to the activity content on show; the banner is placed inside it
     * so it can be aligned to the bottom edge.
     */
    private RelativeLayout adRootView = new RelativeLayout(ctx);

    public AdmobCollapseBanner(Context context, AdConfigHolder adzConfig, AdCallback callback, AdLoadListener listener) {
        super(context, adzConfig, callback, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isLoaded = false;
        // Only the first comma-separated id is used; for "a,b" mPid becomes "a".
        String pids[] = adPlatConfig.adIdVals.split(",");
        if (pids.length >= 1) {
            mPid = pids[0];
            log("pid : " + mPid);
            // ctx is cast to Activity here and in loadAd, so the adapter must be built with an
            // Activity context; an empty id or finishing activity rejects the request before any
            // SDK work.
            if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            AdMobSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
                @Override
                public void onInitSucceed(Object initObject) {
                    loadAd();
                }

                @Override
                public void onInitFail(Object initObject) {
                    notifyRequestAdFail("init fail");
                }
            });
            // True means the request was started, not that it succeeded; the outcome arrives later
            // through notifyRequestAdFail or notifyRequestAdSuccess.
            return true;
        }

        return false;
    }

    @Override
    public boolean needAddFullScreenView() {
        return AdCodeConstants.ADS_CODE_INTERSTITAL5.equals(adzConfig.adzCode);
    }

    private void loadAd() {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("loadAd");
                mBanner = new AdView(ctx);
                mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        if (adValue != null) {
                            // Micros are converted to currency units: 2500 micros gives 0.0025.
                            double revenue = adValue.getValueMicros() / 1000000d;
                            AdsRevenueBean adsRevenueBean = new AdsRevenueBean(revenue, adPlatConfig.platId, adzConfig.adzCode, mBannerLoadName);
                            adsRevenueBean.setPrecisionType(adValue.getPrecisionType());

                            boolean isAdmobPlat = false;
                            // Only AdMob's own adapter gets the creative id and goes through
                            // reportAdvPrice; mediated fills take the ShowPriceManager path below.
                            if (TextUtils.equals(mBannerLoadName, AdMobRequestBuilder.ADMOB_ADAPTER_NAME)) {
                                adsRevenueBean.setCreativeId(creativeId);
                                isAdmobPlat = true;
                            }

                            //purchase 根据用户设置的filter 判断是否上报
                            if (!AdRevenueReporter.getInstance().canReportAdmobPurchase(adsRevenueBean, adzConfig.priceFilterMap))
                                return;

                            // The purchase filter runs before this zero check, so a rejected or
                            // zero-value event stops here without saving a group price or
                            // reporting prices.
                            if (adValue.getValueMicros() <= 0) {
                                return;
                            }

                            //记录用户价值分组的价格
                            saveUserValueGroupPrice(revenue);

                            String showPrice = ConfigUtil.formatPrice(adValue.getValueMicros());
                            if (isAdmobPlat) {
                                reportAdvPrice(showPrice, 1);
                            } else {
                                String crid = ShowPriceManager.getInstance().getShowIdValue(adzConfig.adzId);

                                // If a show id is already stored for this ad zone the price is
                                // reported against it at once; otherwise the price is saved so it
                                // can be matched later.
                                if (!TextUtils.isEmpty(crid)) {
                                    ShowPriceManager.getInstance().reportPrice(crid, showPrice, mPid);
                                } else {
                                    ShowPriceManager.getInstance().saveShowPrice(adzConfig.adzId, showPrice);
                                }
                            }
                            reportUnionAdvPrice(showPrice);
                        }
                    }
                });
                mBanner.setAdUnitId(mPid);
                AdSize adSize;
                // In portrait the banner spans the screen width; in landscape the adaptive size is
                // fixed at 360 dp, matching the 360 dp layout width set in addBannerView.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏占满一行
                    int screenWidth = DensityUtils.getScreenWidth(ctx);
                    adSize = getAdSize(screenWidth);
                } else {
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                }
                mBanner.setAdSize(adSize);
                mBanner.setAdListener(bannerListener);
                // The request carries the collapsible extra built in getRequest.
                mBanner.loadAd(getRequest(ctx));
                setRotaRequestTime();
                reportUnionRequest();
            }
        });

    }


    private AdListener bannerListener = new AdListener() {
        // 横幅退出全屏。
        @Override
        public void onAdClosed() {
            String msg = "Closed";
            log(msg);
        }

        // 广告加载失败
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            isLoaded = false;
            reportRequestAd();
            String msg = "FailedToLoad = " + loadAdError.getCode();
            log(msg);
            notifyRequestAdFail(msg);
            ErrorInfo errorMsgBean = new ErrorInfo(loadAdError.getCode(), loadAdError.getMessage());
            AdReportManager.getInstance().reportErrorMsg(errorMsgBean);

            setRotaRequestTime();
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
            notifyShowAd();
        }



        // 广告加载完成
        @Override
        public void onAdLoaded() {
            // A second onAdLoaded is ignored until a new request or a failure clears isLoaded, so
            // success is only notified once per load.
            if(isLoaded){
                return;
            }
            log("onAdLoaded");
            isLoaded = true;
            if (mBanner.getResponseInfo() != null) {
                mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
            }
            log(" Banner Loaded name : " + mBannerLoadName);

            // canReportData is true only for AdMob's own adapter, and only that case reports the
            // request here; for a mediated fill the flag is turned off.
            if (!TextUtils.equals(mBannerLoadName, AdMobRequestBuilder.ADMOB_ADAPTER_NAME)) {
                canReportData = false;
            } else {
                canReportData = true;
                reportRequestAd();
            }
            AdReportManager.getInstance().reportAdSuccess();
            notifyRequestAdSuccess();
        }

        // 横幅在屏幕上展示打开一个全屏的覆盖层。
        @Override
        public void onAdOpened() {
            String msg = "Opened";
            log(msg);
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            notifyClickAd();
        }
    };

    @Override
    public void onPause() {
        // Both lifecycle forwards are skipped when no banner exists yet or it was cleared.
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mBanner != null) {
            // The listener is removed before destroy so no late callback reaches this adapter
            // after teardown.
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }

    private AdSize getAdSize(int width) {
        // Width in pixels, capped at 1536, converted to dp for the adaptive size.
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels;
        // The width is capped at 1536 px, then divided by density to get dp. For example, 1080 px
        // at density 2.75 gives 392 dp, and 2000 px at density 3.0 is capped to 1536 and gives 512
        // dp.
        if(width > 1536){
            widthPixels = 1536;
        }else {
            widthPixels = width;
        }

        float density = outMetrics.density;

        // The cast truncates toward zero, so the dp width is rounded down.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth);
    }

    @Override
    public boolean isLoaded() {
        return mBanner != null && isLoaded;
    }

    @Override
    public void startShowAd() {

        // Showing needs both a created AdView and a completed load; otherwise the call does
        // nothing and nothing is recorded.
        if(isLoaded()){
            ShowTracker.recordShow();
            // The root view must be attached before the banner is added to it; addAdRootView first
            // clears any previous attachment.
            addAdRootView();
            addBannerView();
        }
    }

    private AdRequest getRequest(Context appContext) {
        HashMap<String, Object> localExtra = new HashMap<>();
        // This extra asks for a collapsible banner anchored to the bottom, matching the bottom
        // alignment used in addBannerView.
        localExtra.put("collapsible", "bottom");
        return AdMobRequestBuilder.getInstance().getRequest(appContext, localExtra, mPid);
    }

    @Override
    public void postCollapseClose() {
        log(" onCollapseClose ");
        if (mBanner != null) {
            mBanner.setVisibility(View.GONE);
            mBanner.destroy();
        }
        clearAdRootView();
        // The close notification is skipped for the ADS_CODE_INTERSTITAL5 zone, the same zone for
        // which needAddFullScreenView returns true.
        if(!AdCodeConstants.ADS_CODE_INTERSTITAL5.equals(adzConfig.adzCode)){
            notifyCloseAd();
        }
    }

    private void addAdRootView(){
        // Clearing first lets a repeated show re-add adRootView; adding a view that still has a
        // parent would throw.
        clearAdRootView();
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity) ctx).addContentView(adRootView,relativeParams);
    }

    private void clearAdRootView(){
        // Child views are removed before the root is detached, so mBanner has no parent and can be
        // added again.
        adRootView.removeAllViews();
        ViewGroup parent = (ViewGroup) adRootView.getParent();
        if (parent != null) {
            parent.removeView(adRootView);
        }
    }

    private void addBannerView() {
        // The width follows the same orientation split as the ad size chosen in loadAd: full width
        // in portrait, 360 dp in landscape.
        RelativeLayout.LayoutParams params ;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏占满一行
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            //横屏时设置为360dp
            params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(ctx, 360.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // mBanner must be non-null here; startShowAd only calls this after isLoaded() confirms it.
        adRootView.addView(mBanner, params);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    private void log(String msg) {
        msg = adPlatConfig.platId + "------Admob Collapse Inters " + msg;
        AdLogger.LogDByDebug(msg);
    }
}
