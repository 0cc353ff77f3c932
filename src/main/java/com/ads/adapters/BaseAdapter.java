package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.OnlineConfigUtil;
import com.utils.AdsBidType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adutils.ShowNumManager;
import ads.AdEvents;
import bidding.BidRequest;
import bidding.BidResult;
import bidding.BiddingPriceManager;
import config.AdCallback;
import config.AdConfigHolder;
import listeners.AdEventListener;
import tasks.ThreadPoolUtils;
import utils.AdLogger;
import utils.BiddingPidHelper;
import utils.FullScreenViewUtil;

/**
 * Root of the ad adapters (splash, banner, interstitial, video), driven by the mediation host.
 * <p>
 * A request (handle) moves mState from STATE_START to STATE_REQUEST, then to STATE_SUCCESS or
 * STATE_FAIL: only the first outcome reaches coreListener, and a request with no outcome after
 * getReqOutTime() ms fails as "time out" (isTimeOut set, requestTimeOut() called).
 * <p>
 * Bidding (the platform config's bidType): a client-side (C2S) adapter either bids before it
 * loads (isPreLoadBid: handleBidder starts the bid, the price comes through notifyBidPrice) or
 * loads at once in handleBidder and reports the load with its price
 * (notifyRequestAdSuccess(double)). A server-side (S2S) adapter builds the bid request in
 * preLoadBid; the host sends it and hands the reply to onBidResult. A price below the floor takes
 * no part (price 0). The host answers the auction through receiveBidResult.
 * <p>
 * Reports go to the app's event sink (OnlineConfigUtil.onNewEvent) under the dbt_ad_* names of
 * ads.AdEvents, "dbt_ad_price" for prices and "dbt_ad_close" for a close.
 */
public abstract class BaseAdapter {
    public static final int STATE_START = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    /**
     * Counter kinds of setNumCount, also the order of AdCallback.numLimits.
     */
    protected static final int NUM_REQUEST = 0;
    protected static final int NUM_FILL = 1;
    protected static final int NUM_SHOW = 2;
    protected static final int NUM_CLICK = 3;

    private static final String PRICE_EVENT = "dbt_ad_price";
    private static final String CLOSE_EVENT = "dbt_ad_close";

    /**
     * Time of the last failed request, by getPlatAdzCodeAdzTypeKey().
     */
    private static final Map<String, Long> lastFailTimes = new ConcurrentHashMap<>();

    protected Context ctx;
    protected AdConfigHolder adzConfig;
    protected AdCallback adPlatConfig;
    protected AdEventListener coreListener;
    protected int mState = STATE_START;
    protected volatile boolean isTimeOut;
    protected volatile boolean isBidTimeOut;
    protected volatile boolean isReceiveBidResult;
    protected double floorPrice;
    protected boolean canReportData = true;
    protected boolean canReportBidding = true;
    protected String creativeId = "";
    /**
     * Main-thread handler of this adapter's timeouts and posted callbacks.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    private double bidAdPrice;
    private double losePrice;
    private String losePlat = "";
    private long startRotaRequestTime;
    private boolean stopped;
    private FullScreenViewUtil fullScreenViewUtil;

    public BaseAdapter() {
    }

    public BaseAdapter(Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdEventListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    /**
     * Starts the SDK's load; false when it could not start.
     */
    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    /**
     * Drops the SDK's ad objects.
     */
    public abstract void onFinishClearCache();

    // ---------------------------------------------------------------- request

    /**
     * The host's request for this zone. A real-time C2S ad loads in handleBidder, so here its slot
     * is reported ready at once. Returns whether the request started (or the slot is ready).
     */
    public boolean handle(int netState) {
        setNewConfig();
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            mState = STATE_SUCCESS;
            if (coreListener != null) {
                coreListener.onReceiveAdSuccess(this);
            }
            return true;
        }
        return startLoad();
    }

    /**
     * One request: the gates, the timeout, then startRequestAd(). A request refused by a gate
     * fails through the listener; one whose start fails ends quietly (a C2S ad answers price 0).
     */
    protected boolean startLoad() {
        mState = STATE_START;
        if (ctx == null || stopped) {
            mState = STATE_FAIL;
            return false;
        }
        if (!isBidding() && !canReqInterAd()) {
            failBeforeRequest("canReqInterAd false");
            return false;
        }
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            failBeforeRequest("show four limit");
            return false;
        }
        isTimeOut = false;
        mState = STATE_REQUEST;
        mainHandler.postDelayed(timeDownRunnable, getReqOutTime());
        if (startRequestAd()) {
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                notifyBidPriceRequest();
            } else if (isCacheRequest()) {
                reportRequestAd();
            }
            if (getBiddingType() == AdsBidType.WTF) {
                setNumCount(NUM_REQUEST);
            }
            return true;
        }
        mainHandler.removeCallbacks(timeDownRunnable);
        mState = STATE_FAIL;
        if (getBiddingType() == AdsBidType.C2S && coreListener != null) {
            coreListener.onBidPrice(this);
        }
        return false;
    }

    private void failBeforeRequest(final String error) {
        AdLogger.LogDByDebug(getClass().getSimpleName() + " request refused: " + error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseAdapter.this, error);
                }
            }
        });
    }

    /**
     * The request's timeout. A real-time bid that timed out takes no part in the auction (price
     * 0); a request still waiting then fails.
     */
    private final Runnable timeDownRunnable = new Runnable() {
        @Override
        public void run() {
            AdLogger.LogDByDebug("TimeDownRunnable run: " + adPlatConfig.platId);
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(BaseAdapter.this);
                }
            }
            if (mState != STATE_REQUEST) {
                return;
            }
            mState = STATE_FAIL;
            isTimeOut = true;
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseAdapter.this, "time out");
                }
                reportTimeOutFail();
                requestTimeOut();
            }
        }
    };

    /**
     * The SDK loaded the ad. A real-time C2S ad answers the auction (onBidPrice), others report
     * success. Ignored unless the request is still waiting.
     */
    public void notifyRequestAdSuccess() {
        if (mState != STATE_REQUEST) {
            AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess ignored in state " + mState);
            return;
        }
        mState = STATE_SUCCESS;
        mainHandler.removeCallbacks(timeDownRunnable);
        AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        reportRequestAdScucess();
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(NUM_FILL);
            recordAdReqInterReceiveMessage(true);
        }
        if (coreListener != null) {
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                coreListener.onBidPrice(this);
            } else {
                coreListener.onReceiveAdSuccess(this);
            }
        }
    }

    /**
     * A C2S load with its price: the price is set, and below the floor the load counts as failed
     * (price 0).
     */
    public void notifyRequestAdSuccess(double ecpm) {
        if (mState != STATE_REQUEST) {
            AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess(" + ecpm + ") ignored in state " + mState);
            return;
        }
        if (takePrice(ecpm)) {
            notifyRequestAdSuccess();
        } else {
            notifyRequestAdFail("price " + ecpm + " below floor " + floorPrice);
        }
    }

    /**
     * The SDK failed to load. A real-time C2S ad answers the auction with price 0, others report
     * the failure. Ignored unless the request is still waiting.
     */
    public void notifyRequestAdFail(String error) {
        if (mState != STATE_REQUEST) {
            AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail ignored in state " + mState);
            return;
        }
        mState = STATE_FAIL;
        mainHandler.removeCallbacks(timeDownRunnable);
        AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);
        recordAdReqInterReceiveMessage(false);
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }
        } else {
            reportRequestAdFail(error);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(this, error);
            }
        }
    }

    /**
     * Called when the request timed out (after the failure went to the listener).
     */
    public void requestTimeOut() {
        AdLogger.LogDByDebug(getClass().getSimpleName() + " requestTimeOut");
    }

    /**
     * Called when a real-time C2S load timed out; adapters that keep the pending load for a later
     * request override it.
     */
    public void requestC2STimeOut() {
    }

    /**
     * Stops this adapter for good: nothing pending runs, a pending request's late result is
     * dropped, and no new request starts.
     */
    public void stopLoad() {
        stopped = true;
        if (mState == STATE_REQUEST) {
            mState = STATE_FAIL;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Drops the SDK's objects and the listener; later SDK callbacks reach no one.
     */
    public void finish() {
        onFinishClearCache();
        coreListener = null;
    }

    // ---------------------------------------------------------------- show

    /**
     * The ad was shown. Dropped after a timeout.
     */
    public void notifyShowAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        if (isTimeOut) {
            return;
        }
        reportShowAd(null, 0);
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    public void notifyClickAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    /**
     * The ad was closed: the overlay goes, and the adapter may request again. A second close (or
     * one with no request) is ignored.
     */
    public void notifyCloseAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (mState == STATE_START) {
            return;
        }
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        adsOnInsertCloseNewEvent();
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    public void notifyShowAdError(int code, String error) {
        reportShowAdError(code, error);
    }

    /**
     * Covers the Activity with a transparent overlay while a full-screen ad shows; touching it
     * closes the ad (postCollapseClose, then notifyCloseAd).
     */
    public void addFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                AdLogger.LogDByDebug(getClass().getSimpleName() + " overlay touched: close");
                postCollapseClose();
                notifyCloseAd();
            }
        });
    }

    /**
     * Called before an overlay touch closes the ad; a collapsible banner collapses here.
     */
    public void postCollapseClose() {
    }

    /**
     * Adapters holding a view pass the Activity's pause and resume on; others have nothing to do.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    // ---------------------------------------------------------------- bidding

    public AdsBidType getBiddingType() {
        return adPlatConfig.bidType == null ? AdsBidType.WTF : adPlatConfig.bidType;
    }

    public boolean isBidding() {
        return getBiddingType() != AdsBidType.WTF;
    }

    /**
     * True for a C2S adapter that bids before it loads.
     */
    public boolean isPreLoadBid() {
        return false;
    }

    /**
     * The request timeout in ms (platform config).
     */
    public int getReqOutTime() {
        return adPlatConfig.reqOutTime;
    }

    /**
     * The configured floor price.
     */
    public double getConfigAdPrice() {
        return adPlatConfig.floorPrice;
    }

    public void setBidAdPrice(double price) {
        this.bidAdPrice = price;
    }

    /**
     * This adapter's price in the auction (0: no part).
     */
    public double getAdPrice() {
        return bidAdPrice;
    }

    /**
     * The price and platform this adapter beat (from receiveBidResult).
     */
    public double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    /**
     * The S2S bid request of this adapter (null: no bid); the host sends it.
     */
    public BidRequest preLoadBid() {
        return null;
    }

    /**
     * The host's bid phase: starts a bid (preLoadBid), or a real-time C2S load. Returns the S2S
     * request to send, if any.
     */
    public BidRequest handleBidder() {
        setNewConfig();
        isBidTimeOut = false;
        isReceiveBidResult = false;
        setBidAdPrice(0);
        BidRequest request = preLoadBid();
        if (request != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                mainHandler.postDelayed(bidTimeDownRunnable, request != null ? getReqOutTime() : 0);
            } else {
                startLoad();
            }
        }
        return request;
    }

    /**
     * The bid's timeout: the adapter takes no part (price 0).
     */
    private final Runnable bidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            AdLogger.LogDByDebug("bid timeout: " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    /**
     * The host's reply from the bid server to preLoadBid's request.
     */
    public void onBidResult(BidResult bidResult) {
        notifyBidPrice(bidResult.getPrice());
    }

    /**
     * The bid answered with price: passed on through onBidPrice, as 0 below the floor. Ignored
     * after a timeout.
     */
    public void notifyBidPrice(double price) {
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            mainHandler.removeCallbacks(bidTimeDownRunnable);
            mainHandler.removeCallbacks(timeDownRunnable);
        }
        AdLogger.LogDByDebug(" Bidding price: " + price + " floor: " + floorPrice);
        takePrice(price);
        if (coreListener != null) {
            coreListener.onBidPrice(this);
        }
    }

    /**
     * Sets price as the bid price when it reaches the floor. A lower positive price is reported
     * as lost to the floor (plus less than 0.01); the price is then 0.
     */
    private boolean takePrice(double price) {
        setBidAdPrice(price);
        if (price >= floorPrice) {
            notifyBidPriceRequestSuccess();
            return true;
        }
        if (price > 0) {
            notifyBidPriceRequestSuccess();
            receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
        } else {
            notifyReportBidPriceRequestFail("price 0");
        }
        setBidAdPrice(0);
        return false;
    }

    /**
     * The auction's answer, delivered once.
     */
    public void checkReceiveBidResult(boolean isBidSuc, double price, String onlyName, Map<String, Object> map) {
        if (!isReceiveBidResult) {
            receiveBidResult(isBidSuc, price, onlyName, map);
        }
    }

    /**
     * The auction's answer: won (price and onlyName are then the runner-up) or lost (to price
     * bid by onlyName). Reported as a "dbt_ad_price" of type "bidResult".
     */
    public void receiveBidResult(boolean isBidSuc, double price, String onlyName, Map<String, Object> map) {
        isReceiveBidResult = true;
        if (isBidSuc) {
            losePrice = price;
            losePlat = onlyName;
        }
        if (canReportBidding) {
            HashMap<String, Object> properties = props("type", "bidResult", "win", isBidSuc, "otherPrice", price);
            properties.put("other", onlyName);
            report(PRICE_EVENT, properties);
        }
    }

    /**
     * Sends the S2S win notice (nurl) or loss notice (lurl) in the background; the URL's
     * ${AUCTION_PRICE} is replaced by price.
     */
    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String tag) {
        String url = isWin ? nurl : lurl;
        AdLogger.LogDByDebug(getClass().getSimpleName() + " notifyDisplayWinner win " + isWin + " tag " + tag + " url " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String target = url.replace("${AUCTION_PRICE}", String.valueOf(price));
        ThreadPoolUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    AdLogger.LogDByDebug("bid notice " + target + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    AdLogger.LogE("bid notice " + target + " failed: " + e);
                }
            }
        });
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    /**
     * 0 for a plain network; 3 = MAX, 73 = Chartboost Mediation.
     */
    public int getMediationType() {
        return 0;
    }

    /**
     * The network that served a mediated fill, when it is reported apart.
     */
    public String getAdNetworkName() {
        return "";
    }

    /**
     * The price the SDK gave for the loaded ad.
     */
    public double getSDKPrice() {
        return 0;
    }

    public boolean isCacheRequest() {
        return true;
    }

    /**
     * Values added to this adapter's reports (e.g. a sub-platform's ids).
     */
    public HashMap<String, Object> getExtraReportParameter() {
        return new HashMap<>();
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    // ---------------------------------------------------------------- gates

    /**
     * Also recorded for each of this platform's ids, so a mediated fill of such a placement finds it
     * (BiddingPriceManager.getCreativeId).
     */
    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        for (String id : adPlatConfig.adIdVals.split(",")) {
            if (!id.isEmpty() && creativeId != null) {
                BiddingPriceManager.getInstance().saveCreativeId(id, creativeId);
            }
        }
    }

    /**
     * Values of this request from the platform config; the child ids for BiddingPidHelper.
     */
    public void setNewConfig() {
        floorPrice = adPlatConfig.floorPrice;
        canReportData = true;
        canReportBidding = true;
        BiddingPidHelper.getInstance().putVirIds(adzConfig, adPlatConfig);
    }

    public String getPlatAdzCodeAdzTypeKey() {
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    /**
     * False while the wait after a failed request (AdCallback.reqInterTime) runs.
     */
    public boolean canReqInterAd() {
        Long failedAt = lastFailTimes.get(getPlatAdzCodeAdzTypeKey());
        return adPlatConfig.reqInterTime <= 0 || failedAt == null
                || System.currentTimeMillis() - failedAt >= adPlatConfig.reqInterTime * 1000L;
    }

    public void recordAdReqInterReceiveMessage(boolean success) {
        if (success) {
            lastFailTimes.remove(getPlatAdzCodeAdzTypeKey());
        } else {
            lastFailTimes.put(getPlatAdzCodeAdzTypeKey(), System.currentTimeMillis());
        }
    }

    /**
     * False once this run's requests, fills, shows or clicks reached their limit
     * (AdCallback.numLimits).
     */
    public boolean canShowFourLimit() {
        for (int kind = NUM_REQUEST; kind <= NUM_CLICK; kind++) {
            int limit = adPlatConfig.numLimits.length > kind ? adPlatConfig.numLimits[kind] : 0;
            if (limit > 0 && ShowNumManager.getInstance().getNumCount(numKey(kind)) >= limit) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts one request (0), fill (1), show (2) or click (3).
     */
    public void setNumCount(int kind) {
        ShowNumManager.getInstance().addNumCount(numKey(kind));
    }

    private String numKey(int kind) {
        return adzConfig.adzId + "_" + adPlatConfig.platId + "_" + kind;
    }

    /**
     * Shows so far relative to the platform's share of the zone.
     */
    public Double getShowNumPercent() {
        return ShowNumManager.getInstance().getNumCount(numKey(NUM_SHOW)) / adPlatConfig.percent;
    }

    // ---------------------------------------------------------------- reports

    private static HashMap<String, Object> props(Object... keysAndValues) {
        HashMap<String, Object> properties = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return properties;
    }

    /**
     * Sends event with the zone and platform, this adapter's extra report values and properties.
     */
    protected void report(String event, HashMap<String, Object> properties) {
        HashMap<String, Object> all = props("adzId", adzConfig.adzId, "adzCode", adzConfig.adzCode,
                "adzType", adzConfig.adzType, "platId", adPlatConfig.platId, "bidType", getBiddingType().name());
        all.putAll(getExtraReportParameter());
        all.putAll(properties);
        OnlineConfigUtil.onNewEvent(event, all, new int[]{1, 4});
    }

    protected static String event(int index) {
        return AdEvents.adEventNames[index];
    }

    /**
     * The platform's request, counted only while canReportData.
     */
    public void reportRequestAd() {
        if (canReportData) {
            report(event(0), props());
        }
    }

    /**
     * The zone's request in its rotation, whichever network fills it.
     */
    public void reportRequest() {
        report(event(0), props("rota", 1));
    }

    public void reportRequestAdScucess() {
        if (canReportData) {
            report(event(1), props("time", startRotaRequestTime > 0 ? System.currentTimeMillis() - startRotaRequestTime : 0));
        }
    }

    public void reportRequestAdFail(String error) {
        report(event(6), props("msg", error));
    }

    public void reportShowAd(String placement, int num) {
        setNumCount(NUM_SHOW);
        report(event(2), props("placement", placement, "num", num, "creativeId", creativeId));
    }

    public void reportShowAdError(int code, String error) {
        report(event(7), props("code", code, "msg", error));
    }

    public void reportClickAd() {
        setNumCount(NUM_CLICK);
        report(event(3), props());
    }

    public void reportTimeOutFail() {
        report(event(6), props("msg", "time out"));
    }

    public void adsOnInsertCloseNewEvent() {
        report(CLOSE_EVENT, props());
    }

    /**
     * An ad kept after its request timed out was shown.
     */
    public void adsOnAdTimeOutShowNewEvent(int code) {
        report(event(4), props("code", code));
    }

    public void notifyBidPriceRequest() {
        if (canReportBidding) {
            report(event(0), props("bid", 1));
        }
    }

    public void notifyBidPriceRequestSuccess() {
        if (canReportBidding) {
            report(event(1), props("bid", 1, "price", getAdPrice()));
        }
    }

    public void notifyReportBidPriceRequestFail(String error) {
        if (canReportBidding) {
            report(event(6), props("bid", 1, "msg", error));
        }
    }

    // ---------------------------------------------------------------- mediated fills

    /**
     * A child network's bid request under this mediation platform.
     */
    public void reportBidPriceRequest(int platformId, int adzPlat, String virId, int mediationType, int pPlatId) {
        report(event(0), props("bid", 1, "platformId", platformId, "adzPlat", adzPlat, "adIdVals", virId,
                "isSubPlat", mediationType, "pPlatId", pPlatId));
    }

    public void reportUnionRequest() {
        report(event(0), props("union", 1));
    }

    public void reportUnionBidRequest() {
        report(event(0), props("union", 1, "bid", 1));
    }

    public void reportUnionBidRequestSuccess(double price) {
        report(event(1), props("union", 1, "bid", 1, "price", price));
    }

    /**
     * The paid price of an impression of this platform's own demand.
     */
    public void reportAdvPrice(String price, int type) {
        report(PRICE_EVENT, props("type", "adv", "price", price, "priceType", type));
    }

    public void reportUnionAdvPrice(String price) {
        report(PRICE_EVENT, props("type", "union", "price", price));
    }

    /**
     * A mediated fill without a price.
     */
    public void reportFilledValueEvent(String network, String childPid, double revenue) {
        report(PRICE_EVENT, props("type", "filled", "network", network, "childPid", childPid, "revenue", revenue));
    }

    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long time) {
        startRotaRequestTime = time;
    }
}
