/*
 * Runs a client-side Mintegral bid for an interstitial and then loads and shows the ad from that
 * bid. preLoadBid takes the unit id from adIdVals, starts an asynchronous BidManager bid and
 * reports its price, or 0 if it fails. receiveBidResult sends the matching win or loss notice on
 * the stored response. startRequestAd creates the handler on the UI thread and loads it with the
 * bid token. videoListener turns SDK events into the base class's notify calls. Both loading and
 * showing depend on responsed and mUnitid, which preLoadBid sets.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

import bidding.BidRequest;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdLoadListener;
import utils.AdLogger;

/**
 * describe：Mintegral 插屏c2的adapter
 */
public class MintegralC2SInterstitial extends BaseInterstitialAdapter {
   public static final int ADPLAT_C2S_ID = 326;

   /**
    * Created in startRequestAd and set to null in onFinishClearCache. isLoaded and startShowAd
    * both depend on its isBidReady.
    */
   private MBBidNewInterstitialHandler mbBidInterstitialVideoHandler;

   /**
    * Set only when a bid comes back with both a token and a price. It provides the load token and
    * sends the win or loss notice. While it is null, no load or notice happens.
    */
   private BidResponsed responsed;
   public String mUnitid;
   private NewInterstitialListener videoListener = new NewInterstitialListener() {
      @Override
      public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
         log("onResourceLoadSuccess 请求成功" + mBridgeIds);
         // The resource callback alone is not trusted. The handler must also report the bid ready,
         // or the load is reported as failed.
         if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
            //获取广告请求成功后的creativeid
            String creativeId = mbBidInterstitialVideoHandler.getRequestId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
         } else {
            notifyRequestAdFail("虽然返回成功，实际失败");
         }
      }

      @Override
      public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorCode) {
         log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + errorCode);
         notifyRequestAdFail(errorCode);
      }

      @Override
      public void onAdShow(MBridgeIds mBridgeIds) {
         log("id: " + mBridgeIds + " onAdShow 展示广告");
         notifyShowAd();
      }

      @Override
      public void onShowFail(MBridgeIds mBridgeIds, final String s) {
         log("id: " + mBridgeIds + " onShowFail 展示失败" + s);
         // Reports the error and then a close, so the flow ends even though the ad never appeared.
         notifyShowAdError(0, s);
         notifyCloseAd();
      }

      @Override
      public void onAdClose(MBridgeIds mBridgeIds, final RewardInfo rewardInfo) {
         log(" onAdClose 广播广告 " + mBridgeIds);
         notifyCloseAd();
      }

      @Override
      public void onVideoComplete(MBridgeIds mBridgeIds) {
         log(" onVideoComplete 视频播放完成" + mBridgeIds);
      }


      @Override
      public void onEndcardShow(MBridgeIds mBridgeIds) {
         log(" ==onEndcardShow==" + mBridgeIds);
      }

      @Override
      public void onAdClicked(MBridgeIds mBridgeIds) {
         log(" onAdClicked 点击广告" + mBridgeIds);
         notifyClickAd();
      }

      @Override
      public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
         log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
      }

      @Override
      public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
         log("onLoadCampaignSuccess:" + mBridgeIds);
      }
   };

   public MintegralC2SInterstitial(Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdLoadListener loadListener) {
      super(ctx, adzConfig, adPlatConfig, loadListener);
   }

   @Override
   public boolean isPreLoadBid() {
      return true;
   }

   @Override
   public boolean isLoaded() {
      return (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady());
   }

   @Override
   public void onFinishClearCache() {
      log(" onFinishClearCache");
      if (videoListener != null) {
         videoListener = null;
      }
      if (mbBidInterstitialVideoHandler != null) {
         mbBidInterstitialVideoHandler = null;
      }

   }


   @Override
   public BidRequest preLoadBid() {
      log(" preLoadBid");

      // At least three entries are needed, and only the third is the unit id. For example,
      // "a,b,u1" gives u1. The whole string is passed to SDK initialisation.
      String[] entries = adPlatConfig.adIdVals.split(",");
      if (entries.length < 3) {
         return null;
      }
      mUnitid = entries[2];

      if (!TextUtils.isEmpty(mUnitid) && ctx != null && !((Activity) ctx).isFinishing()) {
         if (!MintegralSdkManager.getInstance().isInit()) {
            // Starts initialisation and returns null, so no bid is made this round.
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
         }
         BidManager bidManager = new BidManager("", mUnitid);
         bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
               log("onFailed msg " + s);
               // A failed bid is reported as price 0.
               notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
               log("onSuccessed bidResponsed " + bidResponsed);
               if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())) {
                  notifyBidPrice(0);
               } else {
                  // The price string is divided by 1000. For example, "2500" becomes 2.5.
                  double bidPrice = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                  responsed = bidResponsed;
                  notifyBidPrice(bidPrice);
               }
            }
         });
         bidManager.bid();
         // Returns at once with an empty request. The real price arrives later through
         // notifyBidPrice from the listener.
         return new BidRequest();
      }
      return null;
   }


   @Override
   public void receiveBidResult(boolean isWin, double otherPrice, String otherName, Map<String, Object> extraInfo) {
      super.receiveBidResult(isWin, otherPrice, otherName, extraInfo);
      if (responsed == null) {
         return;
      }
      if (isWin) {
         responsed.sendWinNotice(ctx);
      } else {
         // Every loss is reported as the price not being highest, whoever the other bidder is.
         responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
      }
   }

   @Override
   public void requestTimeOut() {
      log(" requestTimeOut");
      // Ends this adapter's attempt through the base class when the request times out.
      finish();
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
            mbBidInterstitialVideoHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
            mbBidInterstitialVideoHandler.setInterstitialVideoListener(videoListener);
            // Without a bid response the handler is created but never loaded, so no load callback
            // follows.
            if (responsed != null) {
               mbBidInterstitialVideoHandler.loadFromBid(responsed.getBidToken());
            }
         }
      });

      return true;
   }


   @Override
   public void startShowAd() {
      log(" startShowAd");
      if (ctx == null || ((Activity) ctx).isFinishing()) {
         return;
      }
      ((Activity) ctx).runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // Shows only when the bid is ready. Otherwise the call does nothing and reports
            // nothing.
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
               mbBidInterstitialVideoHandler.showFromBid();
            }
         }
      });
   }

   private void log(String msg) {
      String tag = adPlatConfig.platId + "------Mintegral C2S Inters ";
      AdLogger.LogDByDebug(tag + msg);
   }
}
