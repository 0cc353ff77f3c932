/*
 * Stand-in for the Mintegral rewarded-video handler that loads a won bid (an ad SDK that is not
 * part of this build): loadFromBid records the bid token ("Mintegral.token <token>") and loads as
 * MBRewardVideoHandler does.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import standin.StandIn;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bidToken) {
        StandIn.record("Mintegral.token " + bidToken);
        load();
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
