/*
 * Returns platform id 141 from getPLAT_IDS, hands SDK setup to FastAppSdkManager with no callback,
 * and answers true to isFastApp.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppSdkAdapter extends DauAdsApp {

    public final static int[] PLAT_IDS = new int[]{
            141
    };


    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application context, String platAdId) {
        FastAppSdkManager.getInstance().initSDK(context, platAdId, null);
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
