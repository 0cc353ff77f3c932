/*
 * Stand-in for the Meta Audience Network media view, a plain Android view (an ad SDK that is not
 * part of this build).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
