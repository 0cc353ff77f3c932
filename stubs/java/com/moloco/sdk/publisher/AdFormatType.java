/*
 * Stand-in for the Moloco ad formats (an ad SDK that is not part of this build).
 */
package com.moloco.sdk.publisher;

public enum AdFormatType {
    INTERSTITIAL, REWARDED, BANNER
}
