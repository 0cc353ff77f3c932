/*
 * Stand-in for the Vungle banner listener (an ad SDK that is not part of this build).
 */
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
