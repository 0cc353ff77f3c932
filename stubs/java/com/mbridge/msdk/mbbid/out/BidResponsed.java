/*
 * Stand-in for a Mintegral bid response (an ad SDK that is not part of this build); the win and
 * loss notices are recorded.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import standin.StandIn;

public class BidResponsed {
    private final String bidToken;
    private final String price;

    public BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    public void sendWinNotice(Context context) {
        StandIn.record("Mintegral.win " + bidToken);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        StandIn.record("Mintegral.loss " + bidToken + " " + code.reason);
    }
}
