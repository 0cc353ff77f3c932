package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import app.launch.ConfigStore;
import app.launch.ConfigUtil;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdLoadListener;
import utils.AdLogger;

/**
 * Root of the interstitial adapters (and of the collapsible banner shown in an interstitial
 * slot): BaseAdapter's request life cycle, reporting to the slot's AdLoadListener. An adapter
 * whose needAddFullScreenView() is true shows its ad under the touch-to-close overlay.
 */
public abstract class BaseInterstitialAdapter extends BaseAdapter {
    /**
     * The user's ad revenue so far, for the user value groups (ConfigStore).
     */
    static final String USER_VALUE_KEY = "user_value_group_price";
    /**
     * Zone custom param: "1" when interstitials fill this video zone.
     */
    static final String INT_TO_VIDEO = "int_to_video";

    public BaseInterstitialAdapter(Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdLoadListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * The ad was shown; the overlay follows when needAddFullScreenView().
     */
    @Override
    public void notifyShowAd() {
        super.notifyShowAd();
        if (!isTimeOut && needAddFullScreenView()) {
            addFullScreenView();
        }
    }

    public boolean needAddFullScreenView() {
        return false;
    }

    /**
     * A waterfall fill of a mediation SDK: success while the request waits; a fill after the
     * request timed out is dropped (the request already failed as "time out").
     */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        if (isTimeOut) {
            AdLogger.LogDByDebug(getClass().getSimpleName() + " fill after time out dropped");
            return;
        }
        notifyRequestAdSuccess();
    }

    /**
     * Adds an impression's revenue to the user's total.
     */
    public void saveUserValueGroupPrice(double revenue) {
        ConfigStore store = ConfigStore.getInstance();
        double total = ConfigUtil.toDouble(store.getString(USER_VALUE_KEY, "0")) + revenue;
        store.putString(USER_VALUE_KEY, String.valueOf(total));
    }

    public boolean isIntToVideo() {
        return TextUtils.equals(adzConfig.customParams.get(INT_TO_VIDEO), "1");
    }

    /**
     * The zone code the revenue events carry.
     */
    public String getNewEventAdzCode() {
        return adzConfig.adzCode;
    }
}
