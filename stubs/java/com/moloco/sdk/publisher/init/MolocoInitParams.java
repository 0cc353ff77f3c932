/*
 * Stand-in for the Moloco init parameters (an ad SDK that is not part of this build).
 */
package com.moloco.sdk.publisher.init;

import android.content.Context;

import com.moloco.sdk.publisher.MediationInfo;

public class MolocoInitParams {
    public final String appKey;
    public final MediationInfo mediationInfo;

    public MolocoInitParams(Context context, String appKey, MediationInfo mediationInfo) {
        this.appKey = appKey;
        this.mediationInfo = mediationInfo;
    }
}
