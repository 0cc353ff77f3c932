/*
 * Stand-in for AdMob's own network adapter in Google Mobile Ads (an ad SDK that is not part of this
 * build): its class names AdMob's network-extras bundle and AdMob-served ads.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
