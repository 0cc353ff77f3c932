/*
 * Stand-in for the Vungle privacy settings (an ad SDK that is not part of this build); the
 * settings are recorded.
 */
package com.vungle.ads;

import standin.StandIn;

public class VunglePrivacySettings {
    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        StandIn.record("Vungle.gdpr " + optIn);
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        StandIn.record("Vungle.coppa " + isUserCoppa);
    }
}
