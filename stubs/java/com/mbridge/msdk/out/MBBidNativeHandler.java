/*
 * Stand-in for the Mintegral bid native handler (an ad SDK that is not part of this build).
 * bidLoad answers one campaign (see Campaign) or, for an empty or "fail"-prefixed unit id, a load
 * error, on the main looper. A registered view answers the impression once on screen and a click
 * on it (standin.ViewEvents). The bid token, registration and release are recorded.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.StandIn;
import standin.ViewEvents;

public class MBBidNativeHandler {
    private final String unitId;
    private NativeListener.NativeAdListener listener;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        this.unitId = (String) properties.get("unit_id");
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void bidLoad(String bidToken) {
        StandIn.record("Mintegral.bidLoad " + bidToken);
        StandIn.answer("Mintegral", "nativeLoad", unitId, () -> {
            if (listener != null) {
                listener.onAdLoaded(Collections.singletonList(new Campaign(unitId)), 2);
            }
        }, msg -> {
            if (listener != null) {
                listener.onAdLoadError(msg);
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
        StandIn.record("Mintegral.register " + unitId);
        ViewEvents.watch(view, () -> {
            if (listener != null) {
                listener.onLoggingImpression(1);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        }, null);
    }

    public String getCreativeIdWithUnitId() {
        return "creative-" + StandIn.base(unitId);
    }

    public void bidRelease() {
        StandIn.record("Mintegral.bidRelease " + unitId);
    }
}
