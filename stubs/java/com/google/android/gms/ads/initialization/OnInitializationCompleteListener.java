/*
 * Stand-in for the Google Mobile Ads start listener (an ad SDK that is not part of this build).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
