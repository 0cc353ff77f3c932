/*
 * Stand-in for the Meta Audience Network native ad base (an ad SDK that is not part of this
 * build). loadAd answers loaded or, for an empty or "fail"-prefixed placement id, an error, on the
 * main looper (the bid payload is recorded). A view registered for interaction answers the
 * impression once on screen and a click on it (standin.ViewEvents). The texts come from the
 * placement id; destroy is recorded.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import standin.StandIn;
import standin.ViewEvents;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;
        private final String bid;

        NativeLoadAdConfig(NativeAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;
        private String bid;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener, bid);
        }
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        StandIn.record("Meta.bid " + config.bid);
        StandIn.answer("Meta", "load", placementId, () -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }, msg -> {
            if (listener != null) {
                listener.onError(this, new AdError(msg));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        return "advertiser of " + StandIn.base(placementId);
    }

    public String getAdSocialContext() {
        return "liked by friends";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public void registerViewForInteraction(View view, MediaView mediaView) {
        StandIn.record("Meta.register " + placementId);
        ViewEvents.watch(view, () -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        }, null);
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener = null;
        StandIn.record("Meta.destroy " + placementId);
    }
}
