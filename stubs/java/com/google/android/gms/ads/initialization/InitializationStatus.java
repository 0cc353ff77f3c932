/*
 * Stand-in for the Google Mobile Ads start result (an ad SDK that is not part of this build).
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
