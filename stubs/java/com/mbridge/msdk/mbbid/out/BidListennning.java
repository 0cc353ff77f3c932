/*
 * Stand-in for the Mintegral bidding listener (an ad SDK that is not part of this build).
 */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
