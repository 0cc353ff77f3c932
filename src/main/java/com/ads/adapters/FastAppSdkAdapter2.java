/*
 * Registers one platform id, does no SDK initialization, and reports itself as a fast app through
 * isFastApp.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppSdkAdapter2 extends DauAdsApp {

    public static final int[] PLAT_IDS = {872};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
    }

    @Override
    public boolean isFastApp(){
        return true;
    }

}
