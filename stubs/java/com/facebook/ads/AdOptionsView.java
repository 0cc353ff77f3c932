/*
 * Stand-in for the Meta Audience Network ad-choices view, a plain Android view (an ad SDK that is
 * not part of this build).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }
}
