/*
 * Stand-in for Meta Audience Network's start (an ad SDK that is not part of this build).
 * initialize answers on the main looper: success, or failure when a placement id fails (empty or
 * "fail"-prefixed).
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;

        InitResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;
        private List<String> placementIds = new ArrayList<>();

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public InitSettingsBuilder withPlacementIds(List<String> placementIds) {
            this.placementIds = placementIds;
            return this;
        }

        public void initialize() {
            String failing = "";
            for (String id : placementIds) {
                if (StandIn.fails(id)) {
                    failing = id;
                }
            }
            StandIn.answer("Meta", "init", failing.isEmpty() ? "placements" + placementIds : failing,
                    () -> listener.onInitialized(new InitResult(true)), msg -> listener.onInitialized(new InitResult(false)));
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
