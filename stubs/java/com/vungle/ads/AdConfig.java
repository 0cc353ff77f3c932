/*
 * Stand-in for the Vungle per-ad options (an ad SDK that is not part of this build); none are set.
 */
package com.vungle.ads;

public class AdConfig {
}
