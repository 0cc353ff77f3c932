/*
 * Stand-in for AppLovin MAX's reward (an ad SDK that is not part of this build); only its type is
 * used.
 */
package com.applovin.mediation;

public class MaxReward {
}
