/*
 * Starts AppLovin through one cached AppLovinSdk object from getApplovinSdk, sets its mediation
 * provider before initializeSdk, and passes that object to OnInitSuccess once the SDK reports it
 * is initialized.
 */
package com.ads.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/**
 * Starts AppLovin MAX (mediation provider "max") once per process.
 */
public class AppLovinSdkManager extends BaseInitManager {
    private static volatile AppLovinSdkManager instance;
    private AppLovinSdk appLovinSdk;

    private AppLovinSdkManager() {
        TAG = "AppLovinSdkManager ";
    }

    public static AppLovinSdkManager getInstance() {
        if (instance == null) {
            synchronized (AppLovinSdkManager.class) {
                if (instance == null) {
                    instance = new AppLovinSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so concurrent first calls create one object; only the first call's Context is
     * used, and later contexts are ignored.
     */
    public synchronized AppLovinSdk getApplovinSdk(Context ctx) {
        if (appLovinSdk == null) {
            appLovinSdk = AppLovinSdk.getInstance(ctx);
        }
        return appLovinSdk;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        final AppLovinSdk sdk = getApplovinSdk(ctx);
        sdk.setMediationProvider("max");
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                // Success listeners receive the same AppLovinSdk instance that this manager
                // caches.
                OnInitSuccess(sdk);
            }
        });
    }
}
