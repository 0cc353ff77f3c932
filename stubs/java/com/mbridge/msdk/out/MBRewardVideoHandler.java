/*
 * Stand-in for the Mintegral rewarded-video handler (an ad SDK that is not part of this build).
 * load answers load and video-load success (ready) or, for an empty or "fail"-prefixed unit id,
 * a video-load failure; show of a ready ad answers shown, a click when the unit id carries
 * "click=1", video complete, end card, then close with a complete view; otherwise a show failure.
 * All on the main looper, to the listener set at that time.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import standin.StandIn;

public class MBRewardVideoHandler {
    protected final String unitId;
    protected RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return "request-" + StandIn.base(unitId);
    }

    public String getCreativeIdWithUnitId() {
        return "creative-" + StandIn.base(unitId);
    }

    public void load() {
        MBridgeIds ids = new MBridgeIds("", unitId);
        StandIn.answer("Mintegral", "load", unitId, () -> {
            ready = true;
            if (listener != null) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        }, msg -> {
            if (listener != null) {
                listener.onVideoLoadFail(ids, msg);
            }
        });
    }

    public void show() {
        MBridgeIds ids = new MBridgeIds("", unitId);
        boolean wasReady = ready;
        ready = false;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onShowFail(ids, "no ad ready");
                return;
            }
            listener.onAdShow(ids);
            if (StandIn.clicks(unitId)) {
                listener.onVideoAdClicked(ids);
            }
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
            onClose(ids, new RewardInfo(true));
        });
    }

    /**
     * The close at the end of a show; the interstitial-video handler adds its own close here.
     */
    protected void onClose(MBridgeIds ids, RewardInfo rewardInfo) {
        listener.onAdClose(ids, rewardInfo);
    }
}
