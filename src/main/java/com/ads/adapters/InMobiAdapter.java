/*
 * Registers InMobi for the platform ids in PLAT_IDS and starts its SDK initialisation unless
 * specialDelayInit returns true for the InMobi delay key.
 */
package com.ads.adapters;

import android.app.Application;

public class InMobiAdapter extends DauAdsApp {
    public static String AD_NAME = "inmobi";

    private static final String INMOBI_DELAY_INIT_KEY = "inmobi_initsdk_delay";

    public static final int[] PLAT_IDS = new int[]{
            106,
            850,
            107,
            867,
            331,
            332,
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String pid) {
        if (specialDelayInit(INMOBI_DELAY_INIT_KEY)) return;
        InMobiSdkManager.getInstance().initSDK(application, pid, null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only once the SDK has initialised.
        if (InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
