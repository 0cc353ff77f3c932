/*
 * Stand-in for the Moloco mediation name (an ad SDK that is not part of this build).
 */
package com.moloco.sdk.publisher;

public class MediationInfo {
    private final String name;

    public MediationInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
