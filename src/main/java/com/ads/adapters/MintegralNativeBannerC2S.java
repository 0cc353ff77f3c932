/*
 * Runs a client-side bidding native banner on the Mintegral SDK in steps driven by the base
 * adapter. preLoadBid reads the unit id from the comma-separated id string, starts a bid and
 * stores a successful BidResponsed. receiveBidResult later sends a win or loss notice for that
 * stored response. startRequestAd builds an MBBidNativeHandler on the UI thread and loads with the
 * stored bid token, and mNativeAdListener turns the first returned campaign into a rendered view
 * kept in cacheNativeBannerView. startShowAd attaches that cached view, and onFinishClearCache
 * releases the handler and drops the campaign and the view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import bidding.BidRequest;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdBannerCallback;
import utils.AdLogger;
import nativead.NativeAdRenderer;
import nativead.NativeAdRenderer.NativeAdRenderListener;
import nativead.NativeAdRenderer.NativeAdRendererBuilder;

public class MintegralNativeBannerC2S extends BaseBannerAdapter {
    /**
     * Created in startRequestAd, then read by the load listener for the creative id and by
     * startShowAd for view registration; onFinishClearCache releases it and sets it to null.
     */
    private MBBidNativeHandler mMBNativeHandler;
    private NativeAdRenderer mNativeBannerView;
    /**
     * Third field of adIdVals, set by preLoadBid; startRequestAd parses its own local copy of the
     * unit id instead of reading this field.
     */
    public String mUnitid;
    public static final int ADPLAT_C2S_ID=327;

    public MintegralNativeBannerC2S(ViewGroup viewGroup, Context context, AdConfigHolder adConfig, AdCallback adCallback, AdBannerCallback bannerCallback) {
        super(viewGroup, context, adConfig,adCallback,bannerCallback);
    }

    //打印日志
    private void log(String msg) {
        String tag=adPlatConfig.platId+"------Mintegral C2S Native Banner ";
        AdLogger.LogDByDebug(tag  + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if(mNativeAdListener!=null){
            mNativeAdListener=null;
        }
        if(mMBNativeHandler!=null){
            // Releases the bid handler and detaches the listener before dropping the reference, so
            // the handler no longer holds this adapter's listener.
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler=null;
        }
        if(campaign!=null){
            campaign=null;
        }
        if(cacheNativeBannerView!=null){
            cacheNativeBannerView=null;
        }
    }

    /**
     * The first campaign from the last successful load; startShowAd needs it together with the
     * handler and the cached view.
     */
    private Campaign campaign=null;
    /**
     * Set only in onRenderSuccess, so startShowAd has nothing to attach until rendering has
     * completed successfully.
     */
    private NativeAdRenderer cacheNativeBannerView=null;
    private     NativeListener.NativeAdListener  mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> campaigns, int template) {
            log("onAdLoaded");
            // Only the first campaign is used; a null or empty list goes to the else branch and is
            // reported as a load failure.
            if (campaigns != null && !campaigns.isEmpty()) {
                campaign = campaigns.get(0);

                // A campaign without an app name is treated as bad material, because the banner
                // title is taken from the app name.
                if(campaign==null||TextUtils.isEmpty(campaign.getAppName())){
                    log("素材加载错误");
                    notifyRequestAdFail("素材加载错误");
                    return;
                }

                String url = campaign.getImageUrl();

                // The image URL becomes the banner's media, so a missing URL fails the request
                // before any view is built.
                if (TextUtils.isEmpty(url)) {
                    notifyRequestAdFail("url is null");
                    return;
                }
                //标题
                String titile = campaign.getAppName();
                //描述
                String description = campaign.getAppDesc();
                //按钮文字
                String ctaText = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();

                // The creative id is read from the handler only while it still exists; if cleanup
                // has already run, no creative id is set.
                if(mMBNativeHandler!=null){
                    String creativeId=mMBNativeHandler.getCreativeIdWithUnitId();
                    log("creativeId:"+creativeId);
                    setCreativeId(creativeId);
                }

                // Rendering needs a live activity, because ctx is cast to Activity and views are
                // built on it; a null or finishing context skips rendering.
                if (ctx!=null&&!((Activity) ctx).isFinishing()) {
                    // 创建并设置AdOptionsView
                    MBAdChoice mbAdChoice =new MBAdChoice(ctx);
                    mbAdChoice.setCampaign(campaign);
                    NativeAdRendererBuilder nativeAdRendererBuilder =new NativeAdRendererBuilder();
                    // Builds the native view from the campaign's title, description, image URL and
                    // call-to-action text, which falls back to "look over now" when the SDK
                    // returns none, plus an AdChoice view bound to the campaign.
                    mNativeBannerView = nativeAdRendererBuilder. setRenderType(0)
                            .setNativeAdLayout(new RelativeLayout(ctx))
                            .setTitle(titile)
                            .setMediaUrl(campaign.getImageUrl())
                            .setDesc(description)
                            .setCtaText(ctaText)
                            .setAdOptionsView(mbAdChoice)
                            .build(ctx);

                    // The render result decides the request outcome: success caches the renderer
                    // and reports the ad as loaded, and failure reports a request failure.
                    mNativeBannerView.render(new NativeAdRenderListener() {
                        @Override
                        public void onRenderFail(String s) {
                            log("onRenderFail: "+s);
                            notifyRequestAdFail("onRenderFail");
                        }

                        @Override
                        public void onRenderSuccess(NativeAdRenderer nativeAdRenderer) {
                            log("onRenderSuccess");
                            cacheNativeBannerView=nativeAdRenderer;
                            notifyRequestAdSuccess();
                        }
                    });

                }

            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
            }

        }

        @Override
        public void onAdLoadError(String message) {
            log("onAdLoadError: "+message);
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(int adSourceType) {
            // The SDK's impression callback is what reports the banner as shown, not the call to
            // startShowAd.
            log("onLoggingImpression");
            notifyShowAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame>list){
            log("onAdFramesLoaded");
        }
    };

    /**
     * The last successful bid response. Its token drives bidLoad, and its notices are sent from
     * receiveBidResult. It stays null when the bid fails or returns no token or price.
     */
    private BidResponsed responsed;
    @Override
    public BidRequest preLoadBid(){
        log( " preLoadBid");
        String adid= adPlatConfig.adIdVals;

        // adIdVals is expected as appId,appKey,unitId; for example "a,b,u1" gives unit "u1".
        // String.split drops trailing empty fields, so "a,b," yields only two parts and the method
        // returns null.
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

        // When the SDK is not initialized yet, initialization is started with the full id string
        // and this call returns null without bidding.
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
                // A bid counts only when it carries both a token and a price; otherwise a price of
                // 0 is reported.
                if(bidResponsed==null||TextUtils.isEmpty(bidResponsed.getBidToken())||TextUtils.isEmpty(bidResponsed.getPrice())){
                    notifyBidPrice(0);
                    return;
                }

                //返回ecpm
                double price= Double.parseDouble(bidResponsed.getPrice())/1000;
                // The price string is divided by 1000 before reporting, so "2500" is reported as
                // 2.5. The response is stored only after parsing has succeeded.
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

        // Notices are sent only for a bid that succeeded in preLoadBid, and a loss always carries
        // the bidPriceNotHighest reason.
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
    public boolean startRequestAd() {
        log(" 广告开始");
        String adid= adPlatConfig.adIdVals;

        // Uses the same three-part parsing as preLoadBid. The app id and unit id must be
        // non-empty, while appKey is read but not checked.
        String[] adidArray= adid.split(",");
        if(adidArray.length<3){
            return false;
        }
        String appId=adidArray[0];
        String appKey=adidArray[1];
        String unitid=adidArray[2];

        log( " unitid: "+unitid);
        if(TextUtils.isEmpty(appId)|| TextUtils.isEmpty(unitid)){
            return false;
        }

        if(ctx==null||((Activity)ctx).isFinishing()){
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The handler requests one ad with video allowed, and it loads only when a bid
                // response is stored; without one, the handler is created but nothing is loaded.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);

                if(mMBNativeHandler!=null&&responsed!=null){
                    mMBNativeHandler.bidLoad(responsed.getBidToken());
                }
            }
        });

        // True only means the load was posted to the UI thread; the result arrives through
        // mNativeAdListener.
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
                // All three values come from a completed load and render. If any is missing, for
                // example after onFinishClearCache, nothing is shown.
                if(mMBNativeHandler==null||campaign==null||cacheNativeBannerView==null){
                    return;
                }
                mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                // The banner fills the container's width, wraps its height and is centered in the
                // parent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT

                );
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

                addAdView(cacheNativeBannerView,params);
            }
        });

    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

}
