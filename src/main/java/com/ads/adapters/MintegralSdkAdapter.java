/*
 * Returns nine platform ids from getPLAT_IDS and starts the Mintegral SDK through
 * MintegralSdkManager when ad SDK setup is requested. Privacy updates reach the SDK only once it
 * is initialized.
 */
package com.ads.adapters;

import android.app.Application;

public class MintegralSdkAdapter extends DauAdsApp {

    public final static int[] PLAT_IDS = new int[]{
            661,
            804,
            789,
            821,
            136,
            240,
            241,
            326,
            327
    };


    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }


    private static final String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";

    @Override
    public void initAdsSdk(Application context, String platAdId) {
        // When specialDelayInit returns true for the mtg_initsdk_delay key, setup is skipped here.
        if (specialDelayInit(MTG_DELAY_INIT_KEY)) return;
        MintegralSdkManager.getInstance().initSDK(context, platAdId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
