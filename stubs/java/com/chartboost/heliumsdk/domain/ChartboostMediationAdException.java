/*
 * Stand-in for the Chartboost Mediation ad error (an ad SDK that is not part of this build).
 */
package com.chartboost.heliumsdk.domain;

public class ChartboostMediationAdException extends Exception {
    public ChartboostMediationAdException(String message) {
        super(message);
    }
}
