package com.ads.adapters;

import android.content.Context;

import java.util.HashMap;

import config.AdCallback;
import config.AdConfigHolder;
import listener.AdPlatConfigRewarded;
import utils.AdLogger;

/**
 * Base of the rewarded-video adapters (and of the full-screen ads shown as one). The request
 * follows BaseAdapter; the show reports the video's start (the impression), clicks, completion,
 * the reward and the close to the AdPlatConfigRewarded listener.
 * <p>
 * The host shows through showAd(): a video that has not started getShowOutTime() ms later ends
 * with a show error and the close, so the game is not left waiting.
 */
public abstract class VideoAdapterBase extends BaseAdapter {
    /**
     * Show timeout in ms unless an adapter sets its own.
     */
    private static final int SHOW_OUT_TIME = 10 * 1000;

    public VideoAdapterBase(Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdPlatConfigRewarded listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * How long a show may take to start, in ms.
     */
    public int getShowOutTime() {
        return SHOW_OUT_TIME;
    }

    /**
     * The host's show: startShowAd(), with the show timeout running until the video starts or
     * closes.
     */
    public void showAd() {
        mainHandler.removeCallbacks(showTimeOutRunnable);
        mainHandler.postDelayed(showTimeOutRunnable, getShowOutTime());
        startShowAd();
    }

    private final Runnable showTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            AdLogger.LogDByDebug(getClass().getSimpleName() + " show time out: " + adPlatConfig.platId);
            notifyShowAdError(0, "show time out");
            notifyCloseVideoAd();
        }
    };

    private AdPlatConfigRewarded videoListener() {
        return (AdPlatConfigRewarded) coreListener;
    }

    /**
     * The video started: the show is counted and reported, then the listener hears the start.
     */
    public void notifyVideoStarted() {
        mainHandler.removeCallbacks(showTimeOutRunnable);
        notifyShowAd();
        if (videoListener() != null) {
            videoListener().onVideoStarted(this);
        }
    }

    public void notifyVideoCompleted() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
        report(event(5), new HashMap<String, Object>());
        if (videoListener() != null) {
            videoListener().onVideoCompleted(this);
        }
    }

    public void notifyVideoRewarded(String reward) {
        AdLogger.LogD(getClass().getSimpleName() + " notifyVideoRewarded " + reward);
        if (videoListener() != null) {
            videoListener().onVideoRewarded(this, reward);
        }
    }

    public void notifyCloseVideoAd() {
        mainHandler.removeCallbacks(showTimeOutRunnable);
        notifyCloseAd();
    }
}
