/*
 * Stand-in for the MAX native ad view (an ad SDK that is not part of this build): holds the
 * binder's layout, which MaxNativeAdLoader.render fills.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        addView(binder.mainView);
    }
}
