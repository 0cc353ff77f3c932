/*
 * Stand-in for the ironSource SDK in demand-only mode (an ad SDK that is not part of this build).
 * The start answers success, or failure for an empty or "fail"-prefixed app key; a load answers
 * ready, or a load error for an empty or "fail"-prefixed instance id; a show answers opened, a
 * click when the instance id carries click=1, then closed, or a show error when nothing is ready.
 * All on the main looper, to the one interstitial listener set.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandIn;

public class IronSource {
    private static final Set<String> ready = ConcurrentHashMap.newKeySet();
    private static volatile DemandOnlyInterstitialListener interstitialListener;

    public interface InitListener {
        void onInitSucceeded();

        void onInitFailed(String errorMsg);
    }

    public interface DemandOnlyInterstitialListener {
        void onInterstitialAdReady(String instanceId);

        void onInterstitialAdLoadFailed(String instanceId, IronSourceError error);

        void onInterstitialAdOpened(String instanceId);

        void onInterstitialAdClicked(String instanceId);

        void onInterstitialAdClosed(String instanceId);

        void onInterstitialAdShowFailed(String instanceId, IronSourceError error);
    }

    public static void initISDemandOnly(Context context, String appKey, InitListener listener) {
        StandIn.answer("IronSource", "init", appKey, listener::onInitSucceeded, listener::onInitFailed);
    }

    public static void setISDemandOnlyInterstitialListener(DemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        StandIn.answer("IronSource", "load", instanceId, () -> {
            ready.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        }, msg -> interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(509, msg)));
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return instanceId != null && ready.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        boolean wasReady = ready.remove(instanceId);
        StandIn.post(() -> {
            if (!wasReady) {
                interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "no ad ready"));
                return;
            }
            interstitialListener.onInterstitialAdOpened(instanceId);
            if (StandIn.clicks(instanceId)) {
                interstitialListener.onInterstitialAdClicked(instanceId);
            }
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }
}
