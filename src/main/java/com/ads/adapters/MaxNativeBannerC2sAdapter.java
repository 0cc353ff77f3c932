/*
 * Requests one AppLovin MAX native ad and shows it as a self-rendered banner. startRequestAd reads
 * the placement id, makes sure the SDK is initialized and starts a MaxNativeAdLoader.
 * onNativeAdLoaded keeps the ad and its revenue, records exchange reporting keys and calls
 * renderBannerView. That method has NativeAdRenderer lay out a FrameLayout, binds a
 * MaxNativeAdView to the renderer's view ids, lets the loader fill it and only then reports
 * success with the price. startShowAd just adds that stored view, and onFinishClearCache removes
 * the view and releases the ad and then the loader.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.HashMap;

import app.launch.ConfigUtil;
import nativead.NativeAdRenderer;
import utils.AdLogger;

// AppLovin-信息流-自渲染
public class MaxNativeBannerC2sAdapter extends BaseBannerAdapter {

    public final static int ADPLAT_C2S_ID = 145;

    private String mPid;
    /**
     * Set in onRenderSuccess before its null checks, so it can hold a view even when the request
     * was then reported as failed; startShowAd therefore also requires loadedNativeAd.
     */
    @Nullable private MaxNativeAdView maxNativeAdView;

    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedNativeAd;

    /**
     * Revenue of the last loaded ad; reset to 0 at each request so a failed request carries no
     * stale price.
     */
    private double ecpm = 0;
    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * One map instance per adapter, cleared at each request and filled by setBidPlatformId;
     * getExtraReportParameter hands out this same live map rather than a copy.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxNativeBannerC2sAdapter(ViewGroup viewGroup, Context context, config.AdConfigHolder adzConfig, config.AdCallback callback, listener.AdBannerCallback adBannerCallback) {
        super(viewGroup, context, adzConfig, callback, adBannerCallback);
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is clamped: an ecpm of -1 reports 0, while 0.0025 passes through
        // unchanged.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    private MaxNativeAdView createNativeAdView(NativeAdRenderer nativeAdRenderer) {
        // Maps the renderer's resource ids onto the MAX binder so the SDK fills the views that
        // NativeAdRenderer laid out; the ids must come from the same renderer that is passed to
        // the builder.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(nativeAdRenderer)
                .setMediaContentViewGroupId(nativeAdRenderer.getMediaViewResId())
                .setTitleTextViewId(nativeAdRenderer.getTitleResId())
                .setBodyTextViewId(nativeAdRenderer.getDescResId())
                .setIconImageViewId(nativeAdRenderer.getIconViewResId())
                .setOptionsContentViewGroupId(nativeAdRenderer.getAdchoiceViewResId())
                .setAdvertiserTextViewId(nativeAdRenderer.getActionResId())
                .build();
        return new MaxNativeAdView(binder, ctx);
    }


    @Override
    public boolean startRequestAd() {

        // 初始化参数
        String[] splitArr = adPlatConfig.adIdVals.split(",");
        // Only the first comma-separated value is the placement id: "abc,def" gives "abc", a bare
        // "," splits into no elements and stops here, and ",abc" yields an empty id that the next
        // check rejects.
        if (splitArr.length < 1) return false;
        mPid = splitArr[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) return false;

        // ctx is used as an Activity; a finishing one would not host the banner, so no request is
        // made.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Initialize the AppLovin SDK
        if (!AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }

        // 开始请求广告
        ecpm = 0;
        extraReportParameter.clear();
        nativeAdLoader = new MaxNativeAdLoader(mPid, ctx);
        // The creative id arrives through a separate review callback and is handed to the base
        // class on its own.
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView maxNativeAdView, MaxAd ad) {
                log("onNativeAdLoaded MaxNativeAdView "+ maxNativeAdView +" MaxAd " + ad);
                // The view the SDK passes here is only logged; the shown view is built later in
                // renderBannerView. A null ad counts as a failed request.
                if (ad == null) {
                    notifyRequestAdFail("");
                    return;
                }
                String revenuePrecision = ad.getRevenuePrecision();
                ecpm = ad.getRevenue();
                // The name feeds a String switch in setBidPlatformId, which would throw on null,
                // so it goes through ConfigUtil with an empty default.
                String networkName = ConfigUtil.toStringOrDefault(ad.getNetworkName(), "");
                log("Max auction success price "+ ecpm + " network " + networkName + " getRevenuePrecision " + revenuePrecision);
                loadedNativeAd = ad;

                setBidPlatformId(networkName);
                // Success is not reported here; it waits for the render callback, which receives
                // the price to report.
                renderBannerView(ecpm);
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                log(" onNativeAdLoadFailed " + "error" + maxError.getMessage());
                notifyRequestAdFail("");
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                log(" onNativeAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                // Expiry is only logged; the kept ad and view stay in place until
                // onFinishClearCache.
                log(" onNativeAdExpired ");
            }

        });

        if (nativeAdLoader != null) nativeAdLoader.loadAd();
        return true;
    }

    @Override
    public void startShowAd() {
        log( "startShowAd ");
        // Showing needs both the loaded ad and the rendered view, so a show before render success,
        // or after onFinishClearCache, does nothing.
        if (ctx == null || ((Activity) ctx).isFinishing() || loadedNativeAd == null || maxNativeAdView == null) {
            return;
        }

        //show 展示广告
        notifyShowAd();
        //region 广告样式处理
        addAdView(maxNativeAdView);
        //endregion
    }

    private void log(String message) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Max C2S Native Banner "+ message);
    }

    private void renderBannerView(double price) {
        MaxNativeAd nativeAd = loadedNativeAd.getNativeAd();

        FrameLayout frameLayout = new FrameLayout(ctx);
        // The renderer lays out into a fresh FrameLayout using the ad's media aspect ratio; the
        // other builder values are fixed options of NativeAdRenderer.
        new NativeAdRenderer.NativeAdRendererBuilder()
                .setRenderType(2)
                .setNativeAdLayout(frameLayout)
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(nativeAd.getMediaContentAspectRatio())
                .build(ctx).render(new NativeAdRenderer.NativeAdRenderListener() {
                    @Override
                    public void onRenderSuccess(NativeAdRenderer nativeAdRenderer) {
                        log("onRenderSuccess ");
                        MaxNativeAdView view = createNativeAdView(nativeAdRenderer);
                        maxNativeAdView = view;

                        // These can be null if onFinishClearCache ran first, and rootView is where
                        // startShowAd will add the view.
                        if (nativeAdLoader == null || loadedNativeAd == null || rootView == null) {
                            notifyRequestAdFail("");
                            return;
                        }
                        // The loader fills the view before success is reported, so a show that
                        // follows success finds a filled view.
                        nativeAdLoader.render(view, loadedNativeAd);
                        notifyRequestAdSuccess(price);
                    }

                    @Override
                    public void onRenderFail(String errMsg) {
                        log("onRenderFail ");
                        //广告渲染失败
                        notifyRequestAdFail("");
                    }
        });
    }

    /**
     * Only an exchange win adds reporting keys, and the parent plat id is kept as pPlatId. Plain
     * AppLovin and other networks add nothing (each request starts with an empty map).
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName){
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 146);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            case NETWORKNAME:
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");


        //重置资源和配置
        if (maxNativeAdView != null){
            if (rootView != null){
                rootView.removeView(maxNativeAdView);
                maxNativeAdView = null;
            }
        }
        // The loaded ad is destroyed before the loader itself, with or without a view.
        if (nativeAdLoader != null){
            if (loadedNativeAd != null) {
                nativeAdLoader.destroy(loadedNativeAd);
                loadedNativeAd = null;
            }
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
    }

}
