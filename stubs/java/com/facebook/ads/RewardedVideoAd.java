/*
 * Stand-in for the Meta Audience Network rewarded video (an ad SDK that is not part of this
 * build). loadAd records the bid payload it loads with ("Meta.bid <payload>") and answers loaded,
 * or an error for an empty or "fail"-prefixed placement id; show answers the impression, a click
 * when the placement carries "click=1", completed, then closed. All on the main looper.
 */
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoLoadConfigBuilder();
    }

    public class RewardedVideoLoadConfigBuilder {
        private RewardedVideoAdListener listener;
        private String bid = "";

        public RewardedVideoLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener, bid);
        }
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;
        final String bid;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        StandIn.record("Meta.bid " + config.bid);
        StandIn.answer("Meta", "load", placementId, () -> {
            loaded = true;
            listener.onAdLoaded(this);
        }, msg -> listener.onError(this, new AdError(msg)));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
        loaded = false;
        StandIn.post(() -> {
            listener.onLoggingImpression(this);
            if (StandIn.clicks(placementId)) {
                listener.onAdClicked(this);
            }
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    public void destroy() {
        StandIn.record("Meta.destroy " + placementId);
    }
}
