/*
 * Starts Google Mobile Ads through MobileAds.initialize and hands the SDK's InitializationStatus
 * to OnInitSuccess when initialization completes.
 */
package com.ads.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Starts Google Mobile Ads once per process.
 */
public class AdMobSdkManager extends BaseInitManager {
    /**
     * volatile so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile AdMobSdkManager instance;

    private AdMobSdkManager() {
        TAG = "AdMobSdkManager ";
    }

    public static AdMobSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdMobSdkManager.class) {
                if (instance == null) {
                    instance = new AdMobSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        MobileAds.initialize(ctx, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                // The status is passed on as received, without being inspected here.
                OnInitSuccess(status);
            }
        });
    }
}
