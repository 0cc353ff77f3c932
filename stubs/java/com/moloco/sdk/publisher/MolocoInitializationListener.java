/*
 * Stand-in for the Moloco init listener (an ad SDK that is not part of this build).
 */
package com.moloco.sdk.publisher;

public interface MolocoInitializationListener {
    void onMolocoInitializationStatus(MolocoInitStatus status);
}
