/*
 * Stand-in for the Vungle full-screen ad base (an ad SDK that is not part of this build). load
 * answers loaded or, for an empty or "fail"-prefixed placement id, a load error; play answers
 * start, impression, then end (as StandIn.endShow says), or a play error when nothing is loaded.
 * All on the main looper.
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public abstract class BaseAd {
    protected final String placementId;
    protected BaseAdListener adListener;
    private boolean loaded;

    protected BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public void load(String adMarkup) {
        StandIn.answer("Vungle", "load", placementId, () -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        }, msg -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(this, new VungleError(10001, msg));
            }
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        boolean ready = loaded;
        loaded = false;
        StandIn.post(() -> {
            if (adListener == null) {
                return;
            }
            if (!ready) {
                adListener.onAdFailedToPlay(this, new VungleError(10002, "no ad loaded"));
                return;
            }
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
            onPlayed();
            StandIn.endShow(placementId, () -> {
                if (adListener != null) {
                    adListener.onAdEnd(this);
                }
            });
        });
    }

    /**
     * Between the impression and the end; the rewarded ad adds its reward here.
     */
    protected void onPlayed() {
    }

    public String getCreativeId() {
        return "creative-" + placementId;
    }
}
