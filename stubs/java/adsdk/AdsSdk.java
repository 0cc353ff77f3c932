/*
 * Stand-in for the ad SDK behind plat 709 (AdsSdkAdapter), which the code does not name and this
 * build does not have. init answers success on the main looper, or an error for an empty or
 * "fail"-prefixed app key; the privacy settings are recorded.
 */
package adsdk;

import android.content.Context;

import java.util.function.Consumer;

import standin.StandIn;

public class AdsSdk {
    public static void init(Context context, String appKey, Runnable onSuccess, Consumer<String> onError) {
        StandIn.answer("AdsSdk", "init", appKey, onSuccess, onError);
    }

    public static void setChildDirected(boolean childDirected) {
        StandIn.record("AdsSdk.childDirected " + childDirected);
    }

    public static void setPersonalizedAds(boolean allowed) {
        StandIn.record("AdsSdk.personalized " + allowed);
    }
}
