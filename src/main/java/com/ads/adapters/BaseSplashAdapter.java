/*
 * Runs one splash ad platform adapter through bidding, request, show and close, with every delayed
 * result and timeout posted on one main-thread Handler. A request starts in handle() or
 * handleBidder() and goes through startLoadHotSplash(), which sets STATE_REQUEST, arms
 * TimeDownRunnable and calls the subclass's startRequestAd(). The subclass answers through
 * notifyRequestAdSuccess or notifyRequestAdFail. Success, failure and timeout each check mState,
 * so only the first of them to run reaches coreListener. Bid prices reach coreListener.onBidPrice
 * through notifyBidPrice or a timeout, and addFullScreenView pairs with notifyCloseAd around each
 * show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

import adutils.PrivacyConsentHelper;
import adutils.ShowNumManager;
import bidding.BidRequest;
import config.AdCallback;
import config.AdConfigHolder;
import listeners.AdEventListener;
import utils.AdLogger;
import utils.FullScreenViewUtil;

/**
 * Subclasses supply startRequestAd, startShowAd, isLoaded and onFinishClearCache, and may override
 * preLoadBid to take part in preloaded bidding.
 */
abstract public class BaseSplashAdapter extends BaseAdapter {

    public ViewGroup rootView;
    /**
     * Bound to the main looper in the constructor, so every posted answer and timeout below runs
     * on the UI thread, whichever thread the SDK answers on.
     */
    private Handler mHandler;
    /**
     * Set only by stopLoad and never cleared in this class; once true, request answers, bid prices
     * and new loads are all dropped.
     */
    private boolean mStopLoad = false;
    /**
     * Taken when startLoadHotSplash sends a request and 0 before the first one; 0 makes the
     * elapsed time large, so the answer delay is 0.
     */
    private long mFirstRequestTime;

    public BaseSplashAdapter(ViewGroup rootView, Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdEventListener coreListener) {
        this.ctx = ctx;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.coreListener = coreListener;

    }


    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Drops every pending runnable: delayed success or failure, TimeDownRunnable and
        // BidTimeDownRunnable. A stopped adapter then reports nothing further: the notify methods
        // drop the SDK's later answers.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (mStopLoad) {
            return;
        }
        long spendMS = System.currentTimeMillis() - mFirstRequestTime;
        // An answer 120 ms after the request is held a further 500 ms and reaches delaySuccess at
        // about 620 ms; an answer at 800 ms is posted with no delay.
        long delay = spendMS < 500 ? 500 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delay);
    }

    /**
     * 延迟回调（500）
     */
    private void delaySuccess() {
        // Real-time C2S adapters pass even when not in STATE_REQUEST, because handle() reports
        // their success without ever entering that state.
        if (mState != STATE_REQUEST && !(getBiddingType() == AdsBidType.C2S && !isPreLoadBid())) {
            AdLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        // Moving to STATE_SUCCESS and cancelling the timeout together turn a later failure answer
        // or timeout into a no-op.
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(BaseSplashAdapter.this);
        }
        reportRequestAdScucess();

        // Only WTF requests count a fill and record the received answer here.
        if (getBiddingType() == AdsBidType.WTF) {
            //show_num 增加次数
            setNumCount(NUM_FILL);
            recordAdReqInterReceiveMessage(true);
        }
    }

    @Override
    public void notifyRequestAdFail(String error) {
        if (mStopLoad) {
            return;
        }
        long spendMS = System.currentTimeMillis() - mFirstRequestTime;
        long delay = spendMS < 500 ? 500 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(error);
            }
        }, delay);

    }

    /**
     * 延迟回调（500）
     */
    private void delayFail(String error) {
        // A timeout, an earlier answer or a failed start has already moved the state, so this
        // answer is ignored.
        if (mState != STATE_REQUEST) {
            AdLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);
        // A real-time C2S failure leaves the auction with a price of 0 through onBidPrice instead
        // of a failure callback.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            //bidding 失败
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseSplashAdapter.this);
            }
            //是竞价广告才记录失败回传
            recordAdReqInterReceiveMessage(false);
        } else {
            //wtf 才会走失败统计
            reportRequestAdFail(error);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(BaseSplashAdapter.this, error);
            }
        }
        if (!isBidding()) {
            recordAdReqInterReceiveMessage(false);
        }
        setLoadFail("fail");
    }

    private void setLoadFail(String error) {
        mState = STATE_FAIL;
    }

    /**
     * Used for rejections before any request starts, and for a request whose start failed. No
     * timeout is pending then, so only the state and the 300 ms delayed callback are needed.
     */
    private void notifyOnReceiveAdFailed(final String error) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseSplashAdapter.this, error);
                }
            }
        }, 300);
    }


    /**
     * Empty hook that TimeDownRunnable calls after it reports a timeout for any request that is
     * not real-time C2S; subclasses may override it.
     */
    @Override
    public void requestTimeOut() {
    }

    @Override
    public BidRequest handleBidder() {
        //重置
        isBidTimeOut = false;
        setBidAdPrice(0);
        // preLoadBid returns null here unless a subclass overrides it, and a null model reports no
        // bid request.
        BidRequest model = preLoadBid();
        if (model != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // With a model the bid waits getReqOutTime(); without one the delay stays 0, so
                // BidTimeDownRunnable reports price 0 straight away.
                int timeOut = 0;
                if (model != null) {
                    timeOut = getReqOutTime();
                }
                mHandler.postDelayed(BidTimeDownRunnable, timeOut);
            } else {
                // Real-time C2S starts its load during bidding; handle() later only reports the
                // request and the success.
                startLoadHotSplash();
            }
        }
        return model;
    }

    /**
     * bid超时
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Makes notifyBidPrice ignore any later price; handleBidder clears it for the next
            // auction.
            isBidTimeOut = true;
            AdLogger.LogDByDebug("TimeDownBideRequestRunnable run inter : " + BaseSplashAdapter.this.adPlatConfig.platId);
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseSplashAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    /**
     * Ignored after either timeout or stopLoad. A price at or above floorPrice is kept. A lower
     * positive price is reported as a loss to floorPrice plus a random amount below 0.01: with a
     * floor of 1.0 and a price of 0.8 the loss is at 1.00 to 1.01. In both lower cases the price
     * is then set to 0.
     */
    public void notifyBidPrice(double price) {
        // A late price is dropped when the adapter is not bidding, after the bid timeout, after
        // the request timeout, or after stopLoad.
        if (isBidding() && !isBidTimeOut && !isTimeOut && !mStopLoad) {
            if (getBiddingType() == AdsBidType.C2S) {
                // For C2S a price ends both the bid wait and the request wait, so both timeouts
                // are cancelled.
                mHandler.removeCallbacks(BidTimeDownRunnable);
                mHandler.removeCallbacks(TimeDownRunnable);
            }
            AdLogger.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
            setBidAdPrice(price);
            // With a floor of 1.0 and a price of 1.2, the price stays set and goes to onBidPrice
            // unchanged.
            if (price >= floorPrice) {
                //告诉bidding 底价满足要求
                notifyBidPriceRequestSuccess();
                if (coreListener != null) {
                    coreListener.onBidPrice(BaseSplashAdapter.this);
                }
                return;
            }
            if (price > 0) {
                notifyBidPriceRequestSuccess();
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
            } else {
                // A price of 0 or below is reported as a failed bid request; the price is still
                // reset and sent below.
                notifyReportBidPriceRequestFail("price 0");
            }
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseSplashAdapter.this);
            }
        }
    }

    @Override
    public void notifyShowAdError(int code, String error) {
        reportShowAdError(code, error);
    }

    @Override
    abstract public void startShowAd();

    @Override
    public void notifyShowAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        // A show reported after the request timed out is not passed on; the two-argument overload
        // below skips this check.
        if (isTimeOut) return;
        notifyShowAd(null, 0);
    }

    public void notifyShowAd(String placement, int num) {
        AdLogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        if (coreListener != null) {
            coreListener.onShowAd(BaseSplashAdapter.this);
        }
        reportShowAd(placement, num);
    }

    @Override
    public void notifyClickAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(BaseSplashAdapter.this);
        }
    }

    /**
     * Cleared by addFullScreenView and set by the first notifyCloseAd, so each show closes only
     * once.
     */
    public boolean isHotSplashClose = false;

    public void notifyCloseAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        // Both an overlay touch and an SDK close callback may call this; only the first call after
        // addFullScreenView gets through.
        if (isHotSplashClose) {
            return;
        }
        isHotSplashClose = true;
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        adsOnInsertCloseNewEvent();
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(BaseSplashAdapter.this);
        }
    }

    @Override
    public void checkReceiveBidResult(boolean isBidSuc, double price, final String onlyName, Map<String, Object> map) {
        // Only the first bid result is passed on, because receiveBidResult sets isReceiveBidResult
        // before it delegates; notifyBidPrice calls receiveBidResult directly and so sets the flag
        // too.
        if (!isReceiveBidResult) {
            receiveBidResult(isBidSuc, price, onlyName, map);
        }
    }

    @Override
    public void receiveBidResult(boolean isBidSuc, double price, String onlyName, Map<String, Object> map) {
        isReceiveBidResult = true;
        super.receiveBidResult(isBidSuc, price, onlyName, map);
    }

    @Override
    public void finish() {
        // Subclass cleanup runs first; clearing coreListener afterwards turns every later listener
        // call in this class into a no-op.
        onFinishClearCache();
        coreListener = null;
    }

    /**
     * Request timeout, posted when the request starts. For non-preloaded bidding it first
     * withdraws from the auction with price 0. It then fails the request only if no result has
     * arrived yet, and then calls requestTimeOut().
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBidding()) {
                //如果是竞价，有返回在统计
                recordAdReqInterReceiveMessage(false);
            }
            AdLogger.LogDByDebug("TimeDownRunnable run inter : " + BaseSplashAdapter.this.adPlatConfig.platId);
            // Setting isTimeOut here also makes notifyBidPrice drop a price that arrives late.
            if (isBidding() && !isPreLoadBid()) {
                //自己的bid 策略超时，就不参与bid 了
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(BaseSplashAdapter.this);
                }
            }
            // If success or failure already ran, only the steps above take effect.
            if (mState != STATE_REQUEST) {
                AdLogger.LogD(getClass().getSimpleName() + "splash notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            mState = STATE_FAIL;
            isTimeOut = true;
            // Real-time C2S hands the timeout to requestC2STimeOut; any other request reports a
            // "time out" failure and then calls requestTimeOut().
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                //bidding 失败
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseSplashAdapter.this, "time out");
                }
                reportTimeOutFail();
                requestTimeOut();
            }
        }
    };

    public double getCountDown() {
        double countDown = adzConfig.countDown;
        // A negative configured countdown falls back to 5, so -1 gives 5.0, while 0 and 3 pass
        // through unchanged.
        return countDown < 0 ? 5 : countDown;
    }

    @Override
    public Double getShowNumPercent() {
        AdLogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Divides the show count stored under adzId_platId_2 by the platform percent, so a count
        // of 6 with a percent of 3 gives 2.0.
        return ShowNumManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + "2") / adPlatConfig.percent;
    }

    @Override
    public boolean handle(int netState) {
        // Config is refreshed before either path is chosen, and the method returns false on both
        // paths.
        setNewConfig();

        // Real-time C2S began loading in handleBidder, so here it only reports the request and a
        // success.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();

        } else {
            startLoadHotSplash();
        }
        return false;
    }

    public void startLoadHotSplash() {

        // Starting at STATE_START means each early return below leaves a non-request state, so
        // late answers are ignored.
        mState = STATE_START;


        // ctx is cast to Activity. A null or finishing activity, like a stopped adapter, only
        // marks the state failed and calls no listener.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // Bidding requests skip the canReqInterAd check, and the show-four limit applies only to
        // WTF; both rejections report failure after 300 ms.
        if (!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }

        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
            return;
        }

        // The start time and the timeout are set before the async task, so both the 500 ms delay
        // rule and the timeout count from this point.
        mFirstRequestTime = System.currentTimeMillis();
        isTimeOut = false;
        mState = STATE_REQUEST;
        // 设置SplashView的超时时间
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        PrivacyConsentHelper.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                // startRequestAd runs inside PrivacyConsentHelper's task; true means a request was
                // sent and its answer will come through the notify methods.
                if (startRequestAd()) {
                    // Real-time C2S announces its bid request; other requests are reported only
                    // when isCacheRequest() is true.
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else {
                        if (isCacheRequest()) {
                            reportRequestAd();
                        }
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        //show_num 增加次数
                        setNumCount(NUM_REQUEST);
                    }
                } else {
                    // C2S reports its current price, which handleBidder reset to 0, so the auction
                    // is not left waiting. Any other request reports its failure.
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null) {
                            coreListener.onBidPrice(BaseSplashAdapter.this);
                        }
                    } else {
                        notifyOnReceiveAdFailed("startRequestAd false");
                    }
                    // No request is pending, so the timeout is cancelled and the state is marked
                    // failed.
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    /**
     * After a true return the result is expected through notifyRequestAdSuccess or
     * notifyRequestAdFail, and TimeDownRunnable fails the request if none comes in time.
     */
    abstract public boolean startRequestAd();

    /**
     * Called by finish() before coreListener is cleared.
     */
    abstract public void onFinishClearCache();

    @Override
    abstract public boolean isLoaded();

    /**
     * Created on the first addFullScreenView and reused after that; notifyCloseAd removes its
     * view.
     */
    private FullScreenViewUtil fullScreenViewUtil = null;

    @Override
    public void addFullScreenView() {
        isHotSplashClose = false;
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        // A touch on the overlay collapses and closes the ad through the same notifyCloseAd path
        // as an SDK close.
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                AdLogger.LogDByDebug("notifyCloseAd int 蒙层 通知关闭");
                postCollapseClose();
                notifyCloseAd();
            }
        });
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }


    /**
     * Default for adapters without preloaded bidding; handleBidder treats null as no bid request.
     */
    public BidRequest preLoadBid() {
        return null;
    }

}
