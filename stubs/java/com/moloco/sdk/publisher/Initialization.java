/*
 * Stand-in for the Moloco init result kinds (an ad SDK that is not part of this build).
 */
package com.moloco.sdk.publisher;

public enum Initialization {
    SUCCESS, FAILURE
}
