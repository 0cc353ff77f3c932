/*
 * Stand-in for the Google Mobile Ads SDK entry (an ad SDK that is not part of this build):
 * initialisation answers complete on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import standin.StandIn;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandIn.answer("AdMob", "init", "sdk", () -> listener.onInitializationComplete(new InitializationStatus()), msg -> { });
    }
}
