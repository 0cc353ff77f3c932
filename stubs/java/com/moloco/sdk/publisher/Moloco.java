/*
 * Stand-in for the Moloco SDK entry (an ad SDK that is not part of this build). initialize
 * answers SUCCESS on the main looper, or FAILURE for an empty or "fail"-prefixed app key; the
 * create* calls give an ad object once the SDK is initialised and null before.
 */
package com.moloco.sdk.publisher;

import android.app.Activity;

import com.moloco.sdk.publisher.init.MolocoInitParams;

import standin.StandIn;

public class Moloco {
    private static volatile boolean initialized;

    public static void initialize(MolocoInitParams params, MolocoInitializationListener listener) {
        StandIn.answer("Moloco", "init", params.appKey, () -> {
            initialized = true;
            listener.onMolocoInitializationStatus(new MolocoInitStatus(Initialization.SUCCESS, "initialized"));
        }, msg -> listener.onMolocoInitializationStatus(new MolocoInitStatus(Initialization.FAILURE, msg)));
    }

    public static InterstitialAd createInterstitial(Activity activity, String adUnitId) {
        return initialized ? new InterstitialAd(adUnitId) : null;
    }

    public static RewardedInterstitialAd createRewardedInterstitial(Activity activity, String adUnitId) {
        return initialized ? new RewardedInterstitialAd(adUnitId) : null;
    }

    public static Banner createBanner(Activity activity, String adUnitId) {
        return initialized ? new Banner(activity, adUnitId) : null;
    }

    /**
     * The load answer shared by the ad kinds: loaded, or a load error for a failing unit id.
     */
    static void answerLoad(String adUnitId, AdLoad.Listener listener) {
        StandIn.answer("Moloco", "load", adUnitId, () -> listener.onAdLoadSuccess(new MolocoAd(adUnitId)),
                msg -> listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_LOAD_FAILED, msg)));
    }
}
