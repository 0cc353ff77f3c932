/*
 * Stand-in for the Google Mobile Ads paid-event listener (an ad SDK that is not part of this build).
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
