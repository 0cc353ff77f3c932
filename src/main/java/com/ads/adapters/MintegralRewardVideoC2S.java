/*
 * Runs a client-side bidding rewarded video on the Mintegral SDK. preLoadBid parses the unit id,
 * starts a bid and keeps a successful BidResponsed, and startRequestAd passes its token to
 * MBBidRewardVideoHandler.loadFromBid on the UI thread. mRewardVideoListener maps the handler's
 * load, show, click, completion and close callbacks onto the base adapter's notify methods.
 * isLoaded and startShowAd both depend on isBidReady. receiveBidResult sends the win or loss
 * notice for the stored response, and onFinishClearCache detaches the listener and drops the
 * handler.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.Map;

import bidding.BidRequest;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdPlatConfigRewarded;
import utils.AdLogger;

public class MintegralRewardVideoC2S extends VideoAdapterBase {
    public static final int ADPLAT_C2S_ID=326;
    /**
     * Created lazily in startRequestAd and reused across requests until onFinishClearCache sets it
     * to null.
     */
    private MBBidRewardVideoHandler mMTGRewardVideoHandler = null;
    /**
     * Set by preLoadBid and read by startRequestAd, so preLoadBid has to run first to give the
     * handler a unit id.
     */
    public String mUnitid;

    public MintegralRewardVideoC2S(Context context, AdConfigHolder adzConfig, AdCallback adCallback, AdPlatConfigRewarded adPlatConfigRewarded) {
        super(context, adzConfig, adCallback, adPlatConfigRewarded);
    }

    @Override
    public boolean isLoaded() {
        if (mMTGRewardVideoHandler != null) {
            // Loaded means the handler reports its bid ad as ready to show; with no handler, the
            // ad counts as not loaded.
            return mMTGRewardVideoHandler.isBidReady();
        }
        return false;
    }
    private void log(String msg) {
        String tag=adPlatConfig.platId+"------Mintegral C2S Video ";
        AdLogger.LogDByDebug(tag  + msg);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    /**
     * The last successful bid response. It is null when the bid failed or lacked a token or price,
     * and in that case no load or notice happens.
     */
    private BidResponsed responsed;
    @Override
    public BidRequest preLoadBid() {
        log( " preLoadBid");
        String adid= adPlatConfig.adIdVals;

        // adIdVals is split on commas and the third field is the unit id; for example "a,b,u2"
        // gives "u2". Fewer than three fields returns null.
        String[] adidArray= adid.split(",");
        if(adidArray.length<3){
            return null;
        }
        mUnitid=adidArray[2];

        if(TextUtils.isEmpty(mUnitid)){
            return null;
        }
        if(ctx==null||((Activity)ctx).isFinishing()){
            return null;
        }

        // An uninitialized SDK triggers initialization, and this call then returns null without
        // bidding.
        if(!MintegralSdkManager.getInstance().isInit()){
            MintegralSdkManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);

            return null;
        }


        BidManager bidManager = new BidManager("",mUnitid);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg "+msg);
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed "+bidResponsed);

                // Without both a token and a price, the bid is reported at 0.
                if(bidResponsed==null||TextUtils.isEmpty(bidResponsed.getBidToken())||TextUtils.isEmpty(bidResponsed.getPrice())){
                    notifyBidPrice(0);
                    return;
                }

                //返回ecpm
                double price= Double.parseDouble(bidResponsed.getPrice())/1000;
                // The price string is divided by 1000, so "1500" is reported as 1.5. The response
                // is kept only after parsing has succeeded.
                responsed=bidResponsed;
                notifyBidPrice(price);
            }
        });

        //发起竞价，成功后返回的bidToken用于加载广告
        bidManager.bid();

        //需要返回一个BidRequest对象
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String otherName, Map<String, Object> ext) {
        super.receiveBidResult(isWin, price, otherName, ext);

        // Only a stored successful bid gets a notice, and a loss uses the bidPriceNotHighest
        // reason.
        if(responsed==null){
            return;
        }

        if(isWin){
            //返回竞价成功的notice
            responsed.sendWinNotice(ctx);
        }else{
            //返回竞价失败的notice
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A request timeout ends the adapter through finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is built once and then reused, and a load is issued only when a bid
                // response is stored.
                if (mMTGRewardVideoHandler == null) {
                    mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }

                if(responsed!=null&&mMTGRewardVideoHandler!=null){
                    mMTGRewardVideoHandler.loadFromBid(responsed.getBidToken());
                }
            }
        });

        // True means the load was posted; the outcome arrives through onVideoLoadSuccess or
        // onVideoLoadFail.
        return true;
    }


    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            //广告展示的回调
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            //广告关闭的回调
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            //广告展示失败的回调
            log("onShowFail");
            // A failed show is reported as an error and then as a close, so the flow ends the same
            // way as after a normal close.
            notifyShowAdError(0,s);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            //广告展示的点击回调
            log("onVideoAdClicked");
            notifyClickAd();

        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            //广告展示的完成播放的回调
            log("onVideoComplete");
            // Finishing playback reports completion and grants the reward with an empty argument;
            // the reward does not wait for onAdClose.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            //视频素材加载成功的回调
            log("onLoadSuccess");

        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            //激励视频的资源加载成功的回调
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // Load success is trusted only if the handler also reports the bid as ready; otherwise
            // it is reported as a failure. The handler's request id is used as the creative id.
            if(mMTGRewardVideoHandler!=null&&mMTGRewardVideoHandler.isBidReady()){

                String creativeId=mMTGRewardVideoHandler.getRequestId();
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);

                notifyRequestAdSuccess();
            }else{
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }

        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            //激励视频的资源加载失败的回调
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow");
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");

        if(ctx==null||((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing is skipped without any report when the handler is gone or not ready.
                if (mMTGRewardVideoHandler != null&&mMTGRewardVideoHandler.isBidReady()) {
                    //播放激励视频的方法
                    mMTGRewardVideoHandler.showFromBid();
                }
            }
        });

    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

}
