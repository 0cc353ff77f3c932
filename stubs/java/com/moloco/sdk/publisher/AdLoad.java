/*
 * Stand-in for the Moloco ad load (an ad SDK that is not part of this build).
 */
package com.moloco.sdk.publisher;

public interface AdLoad {
    void load(String bidResponse, Listener listener);

    interface Listener {
        void onAdLoadSuccess(MolocoAd molocoAd);

        void onAdLoadFailed(MolocoAdError molocoAdError);
    }
}
