/*
 * Stand-in for the Google Mobile Ads load error (an ad SDK that is not part of this build).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
