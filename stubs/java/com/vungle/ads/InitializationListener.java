/*
 * Stand-in for the Vungle init listener (an ad SDK that is not part of this build).
 */
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
