/*
 * Stand-in for the Meta Audience Network native banner ad (an ad SDK that is not part of this
 * build); loads and shows as NativeAdBase does.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
