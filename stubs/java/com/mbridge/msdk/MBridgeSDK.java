/*
 * Stand-in for the Mintegral SDK's start and privacy settings (an ad SDK that is not part of
 * this build). init answers success on the main looper, or failure for an empty or
 * "fail"-prefixed app id; the privacy settings are recorded.
 */
package com.mbridge.msdk;

import android.content.Context;

import standin.StandIn;

public class MBridgeSDK {
    public interface SDKInitStatusListener {
        void onInitSuccess();

        void onInitFail(String errorMsg);
    }

    public static void init(Context context, String appId, String appKey, SDKInitStatusListener listener) {
        StandIn.answer("Mintegral", "init", appId, listener::onInitSuccess, listener::onInitFail);
    }

    public static void setConsentStatus(Context context, boolean consent) {
        StandIn.record("Mintegral.consent " + consent);
    }

    public static void setCoppaStatus(Context context, boolean isChild) {
        StandIn.record("Mintegral.coppa " + isChild);
    }
}
