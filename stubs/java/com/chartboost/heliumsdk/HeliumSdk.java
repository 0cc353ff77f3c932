/*
 * Stand-in for the Chartboost Mediation SDK entry (an ad SDK that is not part of this build): the
 * start answers success on the main looper, or failure for an empty or "fail"-prefixed app id.
 */
package com.chartboost.heliumsdk;

import android.content.Context;

import standin.StandIn;

public class HeliumSdk {
    public interface StartListener {
        void onStartSucceeded();

        void onStartFailed(String errorMsg);
    }

    public static void start(Context context, String appId, String appSignature, StartListener listener) {
        StandIn.answer("Helium", "init", appId, listener::onStartSucceeded, listener::onStartFailed);
    }
}
