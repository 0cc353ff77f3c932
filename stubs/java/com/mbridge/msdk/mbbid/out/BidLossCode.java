/*
 * Stand-in for the Mintegral bid-loss reason (an ad SDK that is not part of this build).
 */
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    final String reason;

    private BidLossCode(String reason) {
        this.reason = reason;
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode("price not highest");
    }
}
