package com.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdCallback;
import config.AdConfigHolder;
import listener.AdBannerCallback;

/**
 * Base of the banner adapters: the request, timeout and bidding rules of BaseAdapter, reported to
 * the host's AdBannerCallback, and the host's banner container (rootView), which shows one banner
 * at a time.
 */
public abstract class BaseBannerAdapter extends BaseAdapter {
    protected RelativeLayout rootView;

    /**
     * @param rootView the host's banner container, a RelativeLayout
     */
    public BaseBannerAdapter(ViewGroup rootView, Context ctx, AdConfigHolder adzConfig, AdCallback adPlatConfig, AdBannerCallback coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
        this.rootView = (RelativeLayout) rootView;
    }

    /**
     * A banner is ready while its request's success stands (until it is closed or requested again).
     */
    @Override
    public boolean isLoaded() {
        return mState == STATE_SUCCESS;
    }

    /**
     * Shows view alone in rootView, centred, at the size its layout params give (wrapped without).
     */
    public void addAdView(View view) {
        RelativeLayout.LayoutParams params = view.getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) view.getLayoutParams()
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addAdView(view, params);
    }

    /**
     * Shows view alone in rootView with params; the banner shown before is removed.
     */
    public void addAdView(View view, RelativeLayout.LayoutParams params) {
        rootView.removeAllViews();
        rootView.addView(view, params);
    }
}
