/*
 * Runs a Facebook native banner through a bid and shows it in the banner container. preLoadBid
 * builds a BidRequest from the placement id and the SDK token, and onBidResult stores the winning
 * payload and price. startRequestAd then loads a NativeBannerAd with that payload on the UI
 * thread. When the ad loads, the listener calls initBannerView, which renders it through
 * NativeAdRenderer and reports success. startShowAd puts the rendered view into rootView. Calls
 * must go in the order preLoadBid, onBidResult, startRequestAd, startShowAd, because each step
 * reads fields that an earlier step set.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdCallback;
import config.AdConfigHolder;
import app.launch.ConfigUtil;
import app.launch.DensityUtils;
import listener.AdBannerCallback;
import nativead.NativeAdRenderer;
import utils.AdLogger;

/**
 * describe：FacebookNativeBanner的adapter
 */
public class FacebookNativeBanner extends BaseBannerAdapter {
   public static final int ADPLAT_BKS_ID = 854;

   /**
    * A new instance is created on every request. onAdLoaded compares it with the loaded ad, so a
    * callback from an older instance counts as a failure. onFinishClearCache destroys it and sets
    * it to null.
    */
   private NativeBannerAd nativeBannerAd;
   /**
    * Set only by preLoadBid, from the first comma-separated entry of adIdVals. startRequestAd
    * passes it to the SDK, so a bid must be prepared before any load.
    */
   private String mPlacementId;
   private NativeAdLayout bannerContainer;
   /**
    * The rendered banner, set only when rendering succeeds. startShowAd does nothing while it is
    * null.
    */
   private NativeAdRenderer bannerView;

   /**
    * Stays empty until onBidResult stores the bid payload, which startRequestAd passes to withBid.
    */
   private String bidPayLoad = "";
   private BidResult resultBidder;

   public FacebookNativeBanner(ViewGroup viewGroup, Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig,
                               AdBannerCallback bannerCallback) {
      super(viewGroup, ctx, adzConfig, adPlatConfig, bannerCallback);
   }

   private void log(String msg) {
      String tag = adPlatConfig.platId + "------Facebook BKS Native Banner ";
      AdLogger.LogDByDebug(tag + msg);
   }

   @Override
   public void onBidResult(BidResult bidResultBean) {
      log(" onBidResult");
      resultBidder = bidResultBean;
      bidPayLoad = resultBidder.getPayLoad();
      notifyBidPrice(resultBidder.getPrice());
   }


   @Override
   public void onFinishClearCache() {
      log("onFinishClearCache");
      if (rootView != null) {
         rootView.removeView(bannerView);
      }
      if (nativeBannerAd != null) {
         nativeBannerAd.destroy();
         nativeBannerAd = null;
      }
   }


   @Override
   public BidRequest preLoadBid() {
      log(" preLoadBid");
      if (ctx == null) {
         return null;
      }
      String[] entries = adPlatConfig.adIdVals.split(",");
      if (entries.length < 2) {
         return null;
      }

      if (!FacebookInitManager.getInstance().isInit()){
         log(" sdk no Init");
         // Starts SDK initialisation and gives up for this call, so no bid is made this round.
         FacebookInitManager.getInstance().initSDK(ctx,"",null);
         return null;
      }

      // Example: adIdVals "111_222,x" gives placement "111_222", and the app id taken from it
      // becomes "111".
      mPlacementId = entries[0];
      // appId 取自 placementId 下划线前的部分
      String appId = mPlacementId.split("_")[0];
      String token = FacebookInitManager.getInstance().getFaceBookToken(ctx);
      if (TextUtils.isEmpty(token)) {
         return null;
      }
      String bidName = "facebook_" + adPlatConfig.platId;
      // The bid name joins "facebook_" with the platform id; for example, platId 12 gives
      // "facebook_12".
      return new BidRequest().setBidName(bidName)
              .setPlatId(ConfigUtil.formatPlatId(adPlatConfig.platId))
              .setAppId(appId)
              .setPlacementId(mPlacementId)
              .setToken(token)       //竞价token
              .setInstl(0)
              .setAdzType(3)
              .setImpressionId("FB Ad Impression");
   }

   @Override
   public boolean startRequestAd() {
      log(" 广告开始");
      if (ctx == null || ((Activity) ctx).isFinishing()) {
         return false;
      }
      ((Activity) ctx).runOnUiThread(new Runnable() {
         @Override
         public void run() {
            nativeBannerAd = new NativeBannerAd(ctx, mPlacementId);
            NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeBannerAd.buildLoadAdConfig()
                    .withAdListener(listener)
                    .withBid(bidPayLoad)
                    .build();
            nativeBannerAd.loadAd(loadAdConfig);
         }
      });
      return true;
   }

   @Override
   public void startShowAd() {
      log(" startShowAd ");
      if (ctx == null || ((Activity) ctx).isFinishing()) {
         return;
      }
      ((Activity) ctx).runOnUiThread(new Runnable() {
         @Override
         public void run() {
            log(" rootView:" + rootView + " bannerView:" + bannerView);
            if (rootView != null && bannerView != null) {
               // Removes every child of the root, so only this banner is shown. It is laid out
               // full width, with its own height, and centred.
               rootView.removeAllViews();
               RelativeLayout.LayoutParams rllps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                       , RelativeLayout.LayoutParams.WRAP_CONTENT);
               rllps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
               rootView.addView(bannerView, rllps);
            }

         }
      });
   }

   public NativeAdListener listener = new NativeAdListener() {
      @Override public void onAdLoaded(Ad ad) {
         log(" onAdLoaded ");
         ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override public void run() {
               // Treats the load as failed if the ad was cleared, was replaced by a newer request,
               // or reports that it is not loaded.
               if (nativeBannerAd == null || nativeBannerAd != ad || !nativeBannerAd.isAdLoaded()) {
                  notifyRequestAdFail("load null");
                  return;
               }
               // Runs on the UI thread because initBannerView creates views.
               initBannerView();
            }
         });
      }

      @Override public void onError(Ad ad, AdError adError) {
         log(" onError " + adError.getErrorMessage());
         notifyRequestAdFail(adError.getErrorMessage());
      }

      @Override public void onAdClicked(Ad ad) {
         log(" onAdClick ");
         notifyClickAd();
      }

      @Override public void onLoggingImpression(Ad ad) {
         log(" onLoggingImpression");
         // A shown ad is reported when the SDK logs an impression, not when the view is added.
         notifyShowAd();
      }

      @Override public void onMediaDownloaded(Ad ad) {
         log(" onMediaDownloaded ");
      }
   };

   private void initBannerView() {
      // Clears any earlier view registration before the ad is bound to a new container.
      nativeBannerAd.unregisterView();
      bannerContainer = new NativeAdLayout(ctx);

      MediaView mediaView=new MediaView(ctx);

      AdOptionsView adOptionsView = new AdOptionsView(ctx, nativeBannerAd, bannerContainer);


      NativeAdRenderer.NativeAdRendererBuilder rendererBuilder = new NativeAdRenderer.NativeAdRendererBuilder();
      rendererBuilder.setRenderType(1);
      rendererBuilder.setNativeAdLayout(bannerContainer);
      rendererBuilder.setMediaView(mediaView);
      // The renderer takes its title, description and call-to-action text from the SDK ad.
      rendererBuilder.setTitle(nativeBannerAd.getAdvertiserName());
      rendererBuilder.setDesc(nativeBannerAd.getAdSocialContext());
      rendererBuilder.setCtaText(nativeBannerAd.getAdCallToAction());
      rendererBuilder.setAdOptionsView(adOptionsView);
      rendererBuilder.setMediaLayoutType(1);
      // The media view is a square 30 dp on each side, converted to pixels for the device density.
      rendererBuilder.setMediaW(DensityUtils.dpToPx(ctx,30.0f));
      rendererBuilder.setMediaH(DensityUtils.dpToPx(ctx,30.0f));
      rendererBuilder.build(ctx).render(new NativeAdRenderer.NativeAdRenderListener() {
         @Override public void onRenderFail(String error) {
            notifyRequestAdFail("render fail");
         }

         @Override public void onRenderSuccess(NativeAdRenderer nativeAdRenderer) {
            log(" onRenderSuccess");
            // Registers the container and media view so the SDK can detect clicks and impressions,
            // which then reach listener.
            nativeBannerAd.registerViewForInteraction(bannerContainer, mediaView);
            bannerView = nativeAdRenderer;
            // Success is reported only after rendering, so bannerView is set by the time
            // startShowAd runs.
            notifyRequestAdSuccess();
         }
      });

   }

}
