/*
 * Stand-in for AppLovin MAX's ad formats (an ad SDK that is not part of this build). An adaptive
 * banner keeps the 320x50 shape: its height in dp is the width's 50/320, at least 50.
 */
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();

    private MaxAdFormat() {
    }

    /**
     * For the full width of the activity's screen.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        return getAdaptiveSize(activity.getResources().getConfiguration().screenWidthDp, activity);
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        return new AppLovinSdkUtils.Size(widthDp, Math.max(50, Math.round(widthDp * 50f / 320)));
    }
}
