/*
 * Stand-in for the DT Exchange (Fyber) SDK entry (an ad SDK that is not part of this build).
 * initialize answers SUCCESSFULLY on the main looper, or FAILED for an empty or "fail"-prefixed
 * app id; the privacy settings are recorded.
 */
package com.fyber.inneractive.sdk.external;

import android.content.Context;

import standin.StandIn;

public class InneractiveAdManager {
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        StandIn.answer("Fyber", "init", appId,
                () -> listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY),
                msg -> listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED));
    }

    public static void setGdprConsent(boolean consent) {
        StandIn.record("Fyber.gdpr " + consent);
    }

    public static void currentAudienceAppliesToCoppa() {
        StandIn.record("Fyber.coppa true");
    }
}
