/*
 * Stand-in for the Unity Ads SDK (an ad SDK that is not part of this build). initialize answers
 * complete, or failed for an empty or "fail"-prefixed game id; load answers loaded, or failed for
 * such a placement id; show answers start then complete for a loaded placement, else a show
 * failure. A placement id may carry "click=1" (a click after the start), "completion=SKIPPED" (the
 * completion state, COMPLETED without it) or "show=hang" (a show that never starts). All on the
 * main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandIn;

public class UnityAds {
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        StandIn.answer("Unity", "init", gameId, listener::onInitializationComplete,
                msg -> listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, msg));
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        StandIn.answer("Unity", "load", placementId, () -> {
            loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        }, msg -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, msg));
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        boolean ready = loaded.remove(placementId);
        StandIn.post(() -> {
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not loaded");
                return;
            }
            if ("hang".equals(StandIn.param(placementId, "show", ""))) {
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            if (StandIn.clicks(placementId)) {
                listener.onUnityAdsShowClick(placementId);
            }
            listener.onUnityAdsShowComplete(placementId,
                    UnityAdsShowCompletionState.valueOf(StandIn.param(placementId, "completion", "COMPLETED")));
        });
    }
}
