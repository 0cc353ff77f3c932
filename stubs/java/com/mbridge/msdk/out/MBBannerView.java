/*
 * Stand-in for the Mintegral banner view, a plain Android view (an ad SDK that is not part of
 * this build). load and loadFromBid answer loaded or, for an empty or "fail"-prefixed unit id, a
 * load error; on screen it answers the impression; click and long click (standin.ViewEvents)
 * answer clicked and closed. All on the main looper; init, the bid token, pause, resume and
 * release are recorded.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;
import standin.ViewEvents;

public class MBBannerView extends FrameLayout {
    private String unitId;
    private MBridgeIds ids;
    private BannerAdListener listener;
    private String requestId = "";

    public MBBannerView(Context context) {
        super(context);
        ViewEvents.watch(this, () -> {
            if (listener != null) {
                listener.onLogImpression(ids);
            }
        }, () -> {
            if (listener != null) {
                listener.onClick(ids);
            }
        }, () -> {
            if (listener != null) {
                listener.onCloseBanner(ids);
            }
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
        StandIn.record("Mintegral.banner " + size + " " + unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.answer("Mintegral", "load", unitId, () -> {
            requestId = "request-" + StandIn.base(unitId);
            if (listener != null) {
                listener.onLoadSuccessed(ids);
            }
        }, msg -> {
            if (listener != null) {
                listener.onLoadFailed(ids, msg);
            }
        });
    }

    public void loadFromBid(String bidToken) {
        StandIn.record("Mintegral.loadFromBid " + bidToken);
        load();
    }

    public String getRequestId() {
        return requestId;
    }

    public void onPause() {
        StandIn.record("Mintegral.pause " + unitId);
    }

    public void onResume() {
        StandIn.record("Mintegral.resume " + unitId);
    }

    public void release() {
        StandIn.record("Mintegral.release " + unitId);
    }
}
