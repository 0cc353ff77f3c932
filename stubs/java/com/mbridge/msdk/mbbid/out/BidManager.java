/*
 * Stand-in for the Mintegral client-side bid (an ad SDK that is not part of this build). bid()
 * answers on the main looper: a failure for an empty or "fail"-prefixed unit id, else a response
 * whose price is the "price" value carried in the unit id ("0" without it), e.g.
 * "unit?price=1500".
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import standin.StandIn;

public class BidManager {
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        StandIn.answer("Mintegral", "bid", unitId,
                () -> listener.onSuccessed(new BidResponsed("token-" + StandIn.base(unitId), StandIn.param(unitId, "price", "0"))),
                listener::onFailed);
    }

    public static String getBuyerUid(Context context) {
        return "buyer-" + context.getPackageName();
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }
}
