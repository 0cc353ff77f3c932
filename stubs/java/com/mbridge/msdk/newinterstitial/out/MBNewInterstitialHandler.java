/*
 * Stand-in for the Mintegral new interstitial (an ad SDK that is not part of this build). load
 * answers campaign and resource loaded or, for an empty or "fail"-prefixed unit id, a resource
 * load error; show answers shown, a click when the unit id carries click=1, video complete, then
 * closed, or a show error when nothing is ready. All on the main looper.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.StandIn;

public class MBNewInterstitialHandler {
    protected final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        answerLoad("load");
    }

    protected void answerLoad(String what) {
        StandIn.answer("Mintegral", what, ids.getUnitId(), () -> {
            ready = true;
            if (listener != null) {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            }
        }, msg -> {
            if (listener != null) {
                listener.onResourceLoadFail(ids, msg);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onShowFail(ids, "not ready");
                return;
            }
            listener.onAdShow(ids);
            if (StandIn.clicks(ids.getUnitId())) {
                listener.onAdClicked(ids);
            }
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }

    public String getRequestId() {
        return "request-" + StandIn.base(ids.getUnitId());
    }

    public String getCreativeIdWithUnitId() {
        return "creative-" + StandIn.base(ids.getUnitId());
    }
}
