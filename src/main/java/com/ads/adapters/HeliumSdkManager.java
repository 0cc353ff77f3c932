/*
 * Splits FIRSTID on commas and starts HeliumSdk with the first part as app id and the second as
 * signature. A failure message is kept in initErrorMsg for the base class's failure log.
 */
package com.ads.adapters;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;

/**
 * Starts Chartboost Mediation once per process. The id is the platform's whole id list,
 * "appId,appSignature,placement".
 */
public class HeliumSdkManager extends BaseInitManager {
    private static volatile HeliumSdkManager instance;

    private HeliumSdkManager() {
        TAG = "HeliumSdkManager ";
    }

    public static HeliumSdkManager getInstance() {
        if (instance == null) {
            synchronized (HeliumSdkManager.class) {
                if (instance == null) {
                    instance = new HeliumSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // For "a,b,c" ids is ["a","b","c"] and start gets "a" and "b"; the third part is not used
        // here. With "a" alone the signature is "". A null FIRSTID gives one empty part, so ids[0]
        // always exists.
        String[] ids = FIRSTID == null ? new String[]{""} : FIRSTID.split(",");
        HeliumSdk.start(ctx, ids[0], ids.length > 1 ? ids[1] : "", new HeliumSdk.StartListener() {
            @Override
            public void onStartSucceeded() {
                OnInitSuccess("");
            }

            @Override
            public void onStartFailed(String errorMsg) {
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }
}
