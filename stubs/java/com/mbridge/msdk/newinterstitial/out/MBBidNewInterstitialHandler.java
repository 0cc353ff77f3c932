/*
 * Stand-in for the Mintegral new interstitial loaded from a bid token (an ad SDK that is not part
 * of this build): loads ("Mintegral.loadFromBid <token> <unit id>") and shows as
 * MBNewInterstitialHandler does.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bidToken) {
        answerLoad("loadFromBid " + bidToken);
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
