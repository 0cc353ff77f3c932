/*
 * Registers platform id 709, starts the SDK through the AdsSdkManager singleton with no init
 * listener, and forwards privacy-state updates only after that manager reports it is initialized.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * 初始化SDK适配器
 *
 */
public class AdsSdkAdapter extends DauAdsApp {
    public static final int[] PLAT_IDS = {709};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }


    @Override
    public void initAdsSdk(Application context, String appKey) {
        AdsSdkManager.getInstance().initSDK(context, appKey,null);
    }

    @Override
    public void updatePrivacyStates() {
        if(AdsSdkManager.getInstance().isInit()) {
            AdsSdkManager.getInstance().updatePrivacyStates();
        }
    }


}
