/*
 * Single instance that starts FastAppSdk with FIRSTID. Its success callback becomes OnInitSuccess
 * with an empty result, and its error callback becomes OnInitFaile.
 */
package com.ads.adapters;

import android.content.Context;

import fastapp.FastAppSdk;

/**
 * Starts the SDK of the fast-app plat 141 once per process.
 */
public class FastAppSdkManager extends BaseInitManager {
    private static volatile FastAppSdkManager instance;

    private FastAppSdkManager() {
        TAG = "FastAppSdkManager ";
    }

    /**
     * Double-checked locking: the volatile field lets a thread see the finished instance without
     * taking the lock.
     */
    public static FastAppSdkManager getInstance() {
        if (instance == null) {
            synchronized (FastAppSdkManager.class) {
                if (instance == null) {
                    instance = new FastAppSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        FastAppSdk.init(ctx, FIRSTID, () -> OnInitSuccess(""), error -> OnInitFaile(error));
    }
}
