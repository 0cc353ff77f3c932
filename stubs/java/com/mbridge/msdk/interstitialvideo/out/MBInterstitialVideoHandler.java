/*
 * Stand-in for the Mintegral interstitial-video handler (an ad SDK that is not part of this
 * build): loads and shows as the rewarded-video handler stand-in, and closes with both onAdClose
 * and onAdCloseWithIVReward.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBInterstitialVideoHandler extends MBRewardVideoHandler {
    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        setRewardVideoListener(listener);
    }

    @Override
    protected void onClose(MBridgeIds ids, RewardInfo rewardInfo) {
        super.onClose(ids, rewardInfo);
        ((InterstitialVideoListener) listener).onAdCloseWithIVReward(ids, rewardInfo);
    }
}
