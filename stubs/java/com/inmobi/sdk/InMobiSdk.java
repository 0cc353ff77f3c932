/*
 * Stand-in for the InMobi SDK entry (an ad SDK that is not part of this build). init answers
 * success on the main looper, or an error for an empty or "fail"-prefixed account id; the privacy
 * settings are recorded.
 */
package com.inmobi.sdk;

import android.content.Context;

import standin.StandIn;

public class InMobiSdk {
    public interface SdkInitializationListener {
        /**
         * error is null on success.
         */
        void onInitializationComplete(Error error);
    }

    public static void init(Context context, String accountId, boolean gdprConsent, SdkInitializationListener listener) {
        StandIn.record("InMobi.consent " + gdprConsent);
        StandIn.answer("InMobi", "init", accountId, () -> listener.onInitializationComplete(null),
                msg -> listener.onInitializationComplete(new Error(msg)));
    }

    public static void updateGDPRConsent(boolean gdprConsent) {
        StandIn.record("InMobi.consent " + gdprConsent);
    }

    public static void setIsAgeRestricted(boolean isAgeRestricted) {
        StandIn.record("InMobi.ageRestricted " + isAgeRestricted);
    }
}
