/*
 * Stand-in for the Vungle (Liftoff) SDK entry (an ad SDK that is not part of this build). init
 * answers success on the main looper, or an error for an empty or "fail"-prefixed app id.
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public class VungleAds {
    private static volatile boolean initialized;

    public static void init(Context context, String appId, InitializationListener listener) {
        StandIn.answer("Vungle", "init", appId, () -> {
            initialized = true;
            listener.onSuccess();
        }, msg -> listener.onError(new VungleError(1, msg)));
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getBiddingToken(Context context) {
        return "vungle-token-" + context.getPackageName();
    }
}
