/*
 * Stand-in for the Moloco loading helper of a mediation adapter (outside code that is not part of
 * this build): records the mediation name and version, then loads the ad with the bid response.
 */
package com.google.ads.mediation.moloco;

import android.app.Activity;

import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.RewardedInterstitialAd;

import standin.StandIn;

public class MolocoAdUtils {
    public static void loadInterFullscreenAd(InterstitialAd ad, String adUnitId, String bidResponse, String mediationName,
                                             String mediationVersion, AdFormatType format, Activity activity,
                                             AdLoad.Listener listener, String extra) {
        load(ad, bidResponse, mediationName, mediationVersion, format, listener);
    }

    public static void loadVideoFullscreenAd(RewardedInterstitialAd ad, String adUnitId, String bidResponse, String mediationName,
                                             String mediationVersion, AdFormatType format, Activity activity,
                                             AdLoad.Listener listener, String extra) {
        load(ad, bidResponse, mediationName, mediationVersion, format, listener);
    }

    public static void loadBannerAd(Banner ad, String adUnitId, String bidResponse, String mediationName,
                                    String mediationVersion, AdFormatType format, Activity activity,
                                    AdLoad.Listener listener, String extra) {
        load(ad, bidResponse, mediationName, mediationVersion, format, listener);
    }

    private static void load(AdLoad ad, String bidResponse, String mediationName, String mediationVersion,
                             AdFormatType format, AdLoad.Listener listener) {
        StandIn.record("Moloco.mediation " + mediationName + " " + mediationVersion + " " + format);
        ad.load(bidResponse, listener);
    }
}
