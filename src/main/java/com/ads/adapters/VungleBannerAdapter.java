/*
 * Loads and shows a Vungle banner. startRequestAd reads the app id and placement id from the
 * comma-separated id string, makes sure the Vungle SDK is initialized, then creates a
 * VungleBannerView and starts its load. bannerAdListener reports load, impression, click and
 * failure results to the base adapter. startShowAd attaches the loaded view on the UI thread, and
 * onFinishClearCache detaches the view, finishes it and drops it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import config.AdCallback;
import config.AdConfigHolder;
import listener.AdBannerCallback;
import utils.AdLogger;

public class VungleBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID=111;
    /**
     * Created for each request in startRequestAd, then read by startShowAd and released in
     * onFinishClearCache.
     */
    private VungleBannerView adViewAd;
    private String placementId = null;

    public VungleBannerAdapter(ViewGroup viewGroup, Context context, AdConfigHolder adConfig, AdCallback adCallback, AdBannerCallback bannerCallback) {
        super(viewGroup, context, adConfig,adCallback,bannerCallback);

    }

    //打印日志
    private void log(String msg) {
        String tag=adPlatConfig.platId+"------Vungle Banner ";
        AdLogger.LogDByDebug(tag  + msg);
    }



    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:"+rootView);
        if(adViewAd!=null){
            // The view is removed from rootView before finishAd, so a finished banner does not
            // stay in the layout.
            if(rootView!=null){
                rootView.removeView(adViewAd);
            }
            adViewAd.finishAd();
            adViewAd.setAdListener(null);
            adViewAd = null;
        }
    }
    @Override
    public boolean startRequestAd() {
        if(ctx==null||((Activity)ctx).isFinishing()){
            return false;
        }

        String adid= adPlatConfig.adIdVals;
        // adIdVals is expected as appId,placementId; for example "app1,pl1" gives app id "app1"
        // and placement "pl1". Fewer than two fields fails the request.
        String[] adInfoArr = adid.split(",");
        if(adInfoArr.length<2){
            return false;
        }
        String appId=adInfoArr[0];
        placementId = adInfoArr[1];
        log("广告开始 appId："+ appId+" placementId:"+placementId);

        if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(placementId)){
            log("ID 填写异常");
            return false;
        }

        // If the SDK is not initialized yet, initialization is started with the app id and this
        // request returns false.
        if(!VungleInitManager.getInstance().isInit()){
            VungleInitManager.getInstance().initSDK(ctx,adInfoArr[0],null);
            log(" vungle not init");
            return false;
        }

        adViewAd = new VungleBannerView(ctx,placementId, VungleAdSize.BANNER);
        adViewAd.setAdListener(bannerAdListener);
        // The outcome of the load arrives in bannerAdListener, as onAdLoaded or onAdFailedToLoad.
        adViewAd.load(null);

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if(ctx==null||((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adViewAd!=null){
                    addAdView(adViewAd);
                }
            }
        });


    }

    public  BannerAdListener bannerAdListener = new BannerAdListener(){

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log( "onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log( "onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log( "onAdFailedToLoad "+vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log( "onAdImpression ");
            // The impression callback, not startShowAd, reports the banner as shown.
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log( "onAdLeftApplication ");
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log( "onAdLoaded ");

            // Records the loaded ad's creative id, or an empty string when baseAd is null, before
            // reporting success.
            String creativeId=baseAd!=null?baseAd.getCreativeId():"";
            setCreativeId(creativeId);

            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log( "onAdStart ");
        }
    };

}
