/*
 * Stand-in for the Chartboost Mediation interstitial (an ad SDK that is not part of this build).
 * load answers onAdCached with the winning bid (price and partner from the placement, e.g.
 * "placement?price=2500&partner=vungle"), or with an error for an empty or "fail"-prefixed
 * placement; show answers shown, the impression, a click when the placement carries click=1, then
 * closed. All on the main looper, to the listener set at that time.
 */
package com.chartboost.heliumsdk.ad;

import android.content.Context;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class HeliumInterstitialAd {
    private final String placement;
    private HeliumFullscreenAdListener listener;
    private boolean loaded;

    public HeliumInterstitialAd(Context context, String placement, HeliumFullscreenAdListener listener) {
        this.placement = placement;
        this.listener = listener;
    }

    public void setHeliumFullscreenAdListener(HeliumFullscreenAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.answer("Helium", "load", placement, () -> {
            loaded = true;
            Map<String, String> bid = new HashMap<>();
            bid.put("auction-id", "auction-" + StandIn.base(placement));
            bid.put("partner_id", StandIn.param(placement, "partner", "chartboost"));
            bid.put("price", StandIn.param(placement, "price", "0"));
            listener.onAdCached(placement, "load-" + StandIn.base(placement), bid, null);
        }, msg -> listener.onAdCached(placement, "", new HashMap<>(), new ChartboostMediationAdException(msg)));
    }

    public void show() {
        boolean ready = loaded;
        loaded = false;
        StandIn.post(() -> {
            if (!ready) {
                return;
            }
            listener.onAdShown(placement, null);
            listener.onAdImpressionRecorded(placement);
            if (StandIn.clicks(placement)) {
                listener.onAdClicked(placement);
            }
            listener.onAdClosed(placement, null);
        });
    }

    public void destroy() {
        StandIn.record("Helium.destroy " + placement);
    }
}
