/*
 * Loads and shows a Unity interstitial through the video adapter base. startRequestAd splits
 * adIdVals into a game id and a placement id, initialises the SDK, and then calls UnityAds.load.
 * The load listener sets adLoaded and reports success once per load. startShowAd calls
 * UnityAds.show on the UI thread and clears adLoaded. The show listener maps start, click, failure
 * and completion events. canReportVideoComplete lets completion and reward through only for a show
 * that actually started. getShowOutTime depends on a stored config flag.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdCallback;
import config.AdConfigHolder;
import app.launch.ConfigStore;
import listener.AdPlatConfigRewarded;
import utils.AdLogger;

/**
 * describe：UnityInterstitial的adapter
 */
public class UnityInterstitialVideo extends VideoAdapterBase {
   public static final int ADPLAT_ID = 244;
   public static final String TAG = "------Unity Inters To Video ";
   /**
    * 是否加载成功
    */
   private boolean adLoaded = false;
   /**
    * 广告单元id
    */
   private String placementId = null;

   /**
    * Marked volatile so that a write on one thread is seen by whichever thread delivers the show
    * callbacks.
    */
   private volatile boolean canReportVideoComplete = false;

   public UnityInterstitialVideo(Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig,
                                 AdPlatConfigRewarded adPlatConfigRewarded) {
      super(ctx, adzConfig, adPlatConfig, adPlatConfigRewarded);
   }

   private void log(String msg) {
      AdLogger.LogDByDebug(adPlatConfig.platId + TAG  + msg);
   }

   @Override
   public boolean isLoaded() {
      log("isLoaded " + adLoaded);
      return adLoaded;
   }

   /**
    * 开关未开启时，展示超时固定为60秒
    */
   @Override
   public int getShowOutTime() {
      // The flag is read on every call and defaults to false. Unless it has been stored as true,
      // the timeout is 60000 ms.
      boolean isShowUnity = ConfigStore.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
      if (!isShowUnity) {
         log("getShowOutTime unity set 60 s");
         return 60 * 1000;
      }
      return super.getShowOutTime();
   }

   @Override
   public void onFinishClearCache() {
      log("onFinishClearCache");
      // Returns without clearing adLoaded when the context is gone or the activity is finishing.
      if (ctx == null || ((Activity) ctx).isFinishing()) {
         return;
      }
      adLoaded = false;
   }

   @Override
   public void requestTimeOut() {
      log("requestTimeOut 请求超时");
      adLoaded = false;
      finish();
   }

   @Override
   public boolean startRequestAd() {
      // Example: "g1,p1" gives game id g1 and placement p1. Fewer than two entries or an empty
      // placement returns false without initialising the SDK.
      String[] entries = adPlatConfig.adIdVals.split(",");
      if (entries.length < 2) {
         return false;
      }
      String gameId = entries[0];//游戏id
      placementId = entries[1];//插屏id
      log("广告开始 pid : " + placementId);
      if (TextUtils.isEmpty(placementId)) {
         return false;
      }
      UnityInitManager.getInstance().initSDK(ctx, gameId, new BaseInitManager.SdkInitListener() {
         @Override
         public void onInitSucceed(Object o) {
            log("广告正在请求 placementId:" + placementId);
            // Reset before the load so that the load callback sends its one success notice.
            adLoaded = false;
            UnityAds.load(placementId, unityAdsLoadListener);
         }

         @Override
         public void onInitFail(Object o) {
             notifyRequestAdFail("init fail");
         }
      });
      return true;
   }

   /**
    * 加载广告回调
    */
   private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
      @Override
      public void onUnityAdsAdLoaded(String s) {
         log("onUnityAdsAdLoaded s " + s);

         if (!adLoaded) {//只通知一次加载成功
            adLoaded = true;
            notifyRequestAdSuccess();
         }
      }

      @Override
      public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
         log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
         // Forwards the SDK's message as the failure reason. adLoaded is left unchanged.
         notifyRequestAdFail(message);

      }
   };

   @Override
   public void startShowAd() {
      log("startShowAd 展示广告");
      if (ctx == null || ((Activity) ctx).isFinishing()) {
         return;
      }
      ((Activity) ctx).runOnUiThread(new Runnable() {
         @Override
         public void run() {
            log("startShowAd:" + placementId);
            canReportVideoComplete = false;
            UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
         }
      });
      // Cleared as soon as the show is posted, so isLoaded is false before the show even runs.
      // Each loaded ad serves one show.
      adLoaded = false;
   }

   @Override
   public void onPause() {

   }

   @Override
   public void onResume() {

   }

   /**
    * 广告展示回调
    */
   private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
      @Override
      public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
         log("onUnityAdsShowFailure error: " + message);
         // A failed show must not later count as completed.
         canReportVideoComplete = false;
         notifyShowAdError(0, message);
         // Reports a close after the error, so the caller's show flow ends.
         notifyCloseVideoAd();
      }

      @Override
      public void onUnityAdsShowStart(String s) {
         log("onUnityAdsShowStart:" + s);
         canReportVideoComplete = true;//可以回调完成标识
         notifyVideoStarted();
      }

      @Override
      public void onUnityAdsShowClick(String s) {
         log("onUnityAdsShowClick:" + s);
         notifyClickAd();
      }

      @Override
      public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
         log("onUnityAdsShowComplete 广告关闭:" + s);
         // Completion and reward are reported only if a start was seen, whatever the completion
         // state. The close is reported in every case.
         if (canReportVideoComplete) {
            notifyVideoCompleted();
            notifyVideoRewarded("");
         }
         notifyCloseVideoAd();
      }
   };

}
