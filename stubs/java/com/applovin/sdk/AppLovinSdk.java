/*
 * Stand-in for the AppLovin MAX SDK entry (an ad SDK that is not part of this build). One
 * instance per process; initialisation answers success on the main looper.
 */
package com.applovin.sdk;

import android.content.Context;

import standin.StandIn;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private volatile boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        StandIn.record("AppLovin.mediation " + provider);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        StandIn.answer("AppLovin", "init", "sdk", () -> {
            initialized = true;
            listener.onSdkInitialized();
        }, msg -> { });
    }
}
