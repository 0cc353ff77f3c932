/*
 * Manages AppLovin MAX app-open ads for a cold-start splash and a hot (resume) splash through one
 * process-wide instance. initSplash must be called first with an Activity: it sets the context and
 * the main-thread handler that every timer and reload uses. loadSplash arms a timeout and loads
 * through SplashAdListener, where the shared mLoadCallBackFlag lets only the first of timeout,
 * success or failure reach the caller. loadHotSplash and loadHotSplashRunnable load through
 * HotSplashAdListener instead. Hot closes reload at once and hot failures reload after 60 s. Each
 * load replaces mAppOpenAd, so both show paths act on the latest request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import utils.AdLogger;
import utils.FullScreenViewUtil;
import utils.TimeTaskManager;

public class AppOpenSplashManager {
    private static final String TAG = "MaxAppOpenAdManager ";
    /**
     * volatile so the double-checked lock in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile AppOpenSplashManager instance;
    private Context mContext;
    private MaxAppOpenAd mAppOpenAd;
    private Handler mHandler;
    private FullScreenViewUtil fullScreenViewUtil = null;
    /**
     * Set true once the cold splash is settled, by a load result, the timeout or setLoadTimeOut;
     * later cold results are then not reported.
     */
    private boolean mLoadCallBackFlag;//是否请求回调
    /**
     * Guards closeSplash so one hot splash is closed once even if both the overlay touch and the
     * SDK's onAdHidden report it; reset to false each time a hot splash starts showing.
     */
    private boolean isHotSplashClose;
    /**
     * Ad unit id stored by loadHotSplash and reused by every hot reload; the reload task does
     * nothing while it is null.
     */
    private String mHotSplashPid;
    //开屏请求超时 单位秒
    private static final int SPLASH_MAX_REQUEST_TIME = 8;
    /**
     * Cold-splash timeout in seconds. setRequestOutTime caps it, so 10 is stored as 8 and the
     * timeout then fires after 8000 ms.
     */
    private int mRequestOutTime = 3;
    private AppOpenSplashListener mAppOpenSplashListener;//开屏回调
    private AdRevenueListener mRevenueListener;
    private AdReviewListener adReviewListener;

    /**
     * Posted on mHandler for hot retries. It clears mLoadCallBackFlag and registers a
     * TimeTaskManager task under this object's toString key. When taskTimeDown fires, that task
     * loads mHotSplashPid with HotSplashAdListener, unless the Activity is finishing or the id is
     * null.
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            mLoadCallBackFlag = false;//重置回调
            TimeTaskManager.getInstance().addTimeTask(AppOpenSplashManager.this.toString(), new TimeTaskManager.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    if (mContext != null && !((Activity) mContext).isFinishing() && mHotSplashPid != null) {
                        AdLogger.LogDByDebug("net controller time down : " + AppOpenSplashManager.this.toString());
                        loadAd(mHotSplashPid, HotSplashAdListener);
                    }
                }
            });
        }
    };

    private AppOpenSplashManager() {

    }

    public static AppOpenSplashManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenSplashManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new AppOpenSplashManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化开屏闪屏
     *
     * @param context 需为Activity
     */
    public void initSplash(Context context) {
        log("init splash");
        // A repeat call drops every pending runnable, including the cold timeout and any scheduled
        // hot reload, and reopens the cold callback gate. Only the first call creates the handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);     //移除所有的任务
            mLoadCallBackFlag = false;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Later code casts mContext to Activity, so a non-Activity context throws
        // ClassCastException at its first use.
        mContext = context;
    }

    /**
     * 加载开屏类型闪屏
     *
     * @param splashPid 开屏类型闪屏广告位
     * @return 是否开始加载
     */
    public boolean loadSplash(String splashPid) {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(splashPid)) {
            return false;
        }
        log("load Splash");
        //判断无网络时候的广告请求是否继续进行
        if (TimeTaskManager.getInstance().isStopRequestWithNoNet()) {
            // A no-network stop is reported with code 0 and arms no timeout.
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(splashPid, 0, "无网请求失败");
            }
            return false;
        }
        // The timer is armed before loading so a load that never calls back still ends in a
        // report; the flag lets only the first outcome through.
        startTimeOutListener();
        loadAd(splashPid, SplashAdListener);
        return true;
    }

    /**
     * 展示开屏类型闪屏
     */
    public void showSplash() {
        // Unlike showHotSplash, a cold splash that is not ready is not retried, and the result is
        // dropped.
        showSplashAdIfReady();
    }

    /**
     * 如果热启动闪屏展示不成功 1分钟后重新加载展示
     *
     * @return 是否开始展示
     */
    public boolean showHotSplash() {
        log("showHotSplash ");
        // The queued reload is removed before posting, so repeated failed calls keep only one
        // reload pending.
        if (mContext == null || !showHotSplashAdIfReady()) {
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the id for later retries, then registers the same task as loadHotSplashRunnable
     * without touching mLoadCallBackFlag, which the hot listener never reads.
     */
    public void loadHotSplash(String splashPid) {
        log("loadHotSplash");
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        mHotSplashPid = splashPid;
        if (mHotSplashPid == null) {
            return;
        }
        TimeTaskManager.getInstance().addTimeTask(toString(), new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                if (mContext != null && !((Activity) mContext).isFinishing() && mHotSplashPid != null) {
                    AdLogger.LogDByDebug("net controller time down : " + AppOpenSplashManager.this.toString());
                    loadAd(mHotSplashPid, HotSplashAdListener);
                }
            }
        });
    }

    public void setAdListener(AppOpenSplashListener listener) {
        mAppOpenSplashListener = listener;
    }

    /**
     * 设置开屏广告超时时间,超时限制为8s,默认为3s
     *
     * @param time 超时时间 单位：秒
     */
    public void setRequestOutTime(int time) {
        // Only the upper bound is enforced; values of 8 or less are stored as given.
        if (time > SPLASH_MAX_REQUEST_TIME) {
            this.mRequestOutTime = SPLASH_MAX_REQUEST_TIME;
        } else {
            this.mRequestOutTime = time;
        }
    }

    /**
     * 标记开屏广告请求已结束，之后的请求回调不再通知
     */
    public void setLoadTimeOut() {
        // The pending timeout runnable checks this same flag, so it is silenced too.
        mLoadCallBackFlag = true;
    }

    /**
     * Shared by the cold and hot flows. onAdLoadFailed receives a null unit id with code 1 on
     * timeout, and code 0 when a cold request is stopped for no network.
     */
    public interface AppOpenSplashListener {
        void onAdLoaded(MaxAd ad);

        void onAdClicked(MaxAd ad);

        void onAdLoadFailed(String adUnitId, int errorCode, String errorMsg);

        void onAdDisplayed(MaxAd ad);

        void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMsg);

        void onAdHidden(MaxAd ad);

    }

    private boolean showHotSplashAdIfReady() {
        if (adIsReady()) {
            log("hot splash start show");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //热启动显示控制关闭为false，进行设置
                    isHotSplashClose = false;
                    // A touch on the overlay closes through closeSplash(null), so the listener's
                    // onAdHidden gets null on this path and the ad on the SDK path.
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("splash onTouchCloseAd");
                            //关闭热启动闪屏
                            closeSplash(null);
                        }
                    });
                }
            });

            // runOnUiThread runs the block at once on the main thread and posts it otherwise, so
            // the overlay may be laid after showAd is called.
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    private boolean showSplashAdIfReady() {
        if (adIsReady()) {
            log("splash start show");
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    /**
     * Created once with the mContext current at first use and reused afterwards.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    /**
     * 闪屏load 开始计时超时逻辑
     */
    private void startTimeOutListener() {
        log("startTimeOutDetection RequestOutTime: " + mRequestOutTime);
        //每次开始计时，清空用户请求状态
        mLoadCallBackFlag = false;
        //执行超时定时
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reports a failure only if no load callback or setLoadTimeOut set the flag
                    // first. The default of 3 gives a 3000 ms delay.
                    if (!mLoadCallBackFlag) {
                        mLoadCallBackFlag = true;
                        log("request time out");
                        if (mAppOpenSplashListener != null) {
                            mAppOpenSplashListener.onAdLoadFailed(null, 1, "splash request timeout");
                        }
                    }
                }
            }, mRequestOutTime * 1000);
        }
    }

    private void loadAd(String splashPid, MaxAdListener listener) {
        log("loadAd");
        // Each load destroys and replaces mAppOpenAd, so readiness always refers to the latest
        // request. The listener passed in decides cold or hot handling.
        if (mAppOpenAd != null) {
            mAppOpenAd.destroy();
        }
        mAppOpenAd = new MaxAppOpenAd(splashPid, mContext);
        mAppOpenAd.setListener(listener);
        // The same revenue listener is attached in both flows.
        mAppOpenAd.setRevenueListener(adRevenueListener);
        // A new review listener per ad reads adReviewListener when the callback arrives, so
        // setting it after a load still takes effect.
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                if (adReviewListener != null) {
                    adReviewListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });
        mAppOpenAd.loadAd();


    }

    private boolean adIsReady() {
        // Also false until the AppLovin SDK reports itself initialized for this context, and while
        // the current ad is still loading.
        return AppLovinSdkManager.getInstance().getApplovinSdk(mContext).isInitialized() && mAppOpenAd != null && mAppOpenAd.isReady();
    }

    /**
     * 闪屏关闭
     */
    private void closeSplash(MaxAd ad) {
        if (isHotSplashClose) {
            return;
        }
        isHotSplashClose = true;
        removeFullScreenView();
        //关闭后立即重新加载热启动闪屏
        if (mHandler != null) {
            // Removing before posting keeps a single pending reload. post runs it on the next
            // main-loop turn, without the 60 s wait used after a load failure.
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.post(loadHotSplashRunnable);
        }
        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdHidden(ad);
        }
    }

    /**
     * 关闭开屏广告之后将view移除
     */
    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    /**
     * 闪屏请求监听
     */
    private MaxAdListener SplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("Splash onAdLoaded ");
            // The first cold result wins. If the timeout already fired, the late ad is not
            // reported and mContext is cleared, so loadSplash returns false until initSplash sets
            // a context again.
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoaded(ad);
                }
            } else {
                mContext = null;
            }
        }


        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("Splash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("Splash onAdDisplayFailed ");
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("Splash onAdHidden ");
            // Clearing mContext ends the cold flow. loadSplash and loadHotSplash then return
            // early, and the reload task skips loading until initSplash supplies a context.
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("Splash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("Splash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            // The context is cleared even when the timeout already reported, but the listener
            // hears of the failure only if nothing settled first.
            mContext = null;
            if (!mLoadCallBackFlag) {
                //控制请求回调，只存在一次
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
                }
            }
        }

    };
    /**
     * 热启动闪屏请求监听
     */
    private MaxAdListener HotSplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Hot loads are not gated or timed, so every success reaches the listener.
            log("HotSplash onAdLoaded ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoaded(ad);
            }
        }


        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("HotSplash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("HotSplash onAdDisplayFailed ");
            // The overlay showHotSplashAdIfReady laid goes with the failed display.
            isHotSplashClose = true;
            removeFullScreenView();
            // As in closeSplash, the reload is posted at once rather than after 60 s.
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("HotSplash onAdHidden ");
            // Goes through closeSplash, whose isHotSplashClose guard keeps this callback and an
            // overlay touch from both reloading and notifying.
            closeSplash(ad);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("HotSplash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("HotSplash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            //热启动失败后1分钟重新加载
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
            }
        }
    };
    /**
     * Attached to every ad by loadAd; it reads mRevenueListener at callback time, so the target
     * can be set or changed at any point.
     */
    public MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(maxAd);
            }
        }
    };
    private void log(String msg) {
        AdLogger.LogDByDebug(TAG + msg);
    }

    public void setRevenueListener(AdRevenueListener listener) {
        mRevenueListener = listener;
    }

    public interface AdRevenueListener {
        void onAdRevenuePaid(MaxAd ad);
    }

    public void setAdReviewListener(AdReviewListener listener) {
        adReviewListener = listener;
    }

    public interface AdReviewListener {
        void onCreativeIdGenerated(String creativeId, MaxAd ad);
    }
}
