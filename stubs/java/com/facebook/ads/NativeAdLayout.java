/*
 * Stand-in for the Meta Audience Network native ad container, a plain Android view (an ad SDK
 * that is not part of this build).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
