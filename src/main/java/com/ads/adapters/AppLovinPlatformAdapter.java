/*
 * Declares platform id 283 for this ad platform and initializes its SDK through MolocoInitManager
 * with the app id and no listener.
 */
package com.ads.adapters;

import android.app.Application;

public class AppLovinPlatformAdapter extends DauAdsApp {

    public static final int[] PLAT_IDS = {283};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application applicationContext, String appId) {
        MolocoInitManager.getInstance().initSDK(applicationContext, appId, null);
    }
}
