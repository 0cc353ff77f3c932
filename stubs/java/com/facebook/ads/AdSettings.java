/*
 * Stand-in for Meta Audience Network's settings (an ad SDK that is not part of this build); the
 * settings are recorded.
 */
package com.facebook.ads;

import standin.StandIn;

public class AdSettings {
    public static void setMediationService(String mediationService) {
        StandIn.record("Meta.mediation " + mediationService);
    }

    public static void setMixedAudience(boolean mixedAudience) {
        StandIn.record("Meta.mixedAudience " + mixedAudience);
    }
}
