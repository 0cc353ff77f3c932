/*
 * Declares the platform ids served by the Vungle adapters, starts Vungle SDK initialization with
 * the app id, and forwards privacy updates only once the SDK is initialized.
 */
package com.ads.adapters;

import android.app.Application;

public class VungleSdkAdapter extends DauAdsApp {

    public static final int[] PLAT_IDS={111,790,195,196};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        VungleInitManager.getInstance().initSDK(application,appId,null);
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }

    @Override
    public void updatePrivacyStates() {
        if(VungleInitManager.getInstance().isInit()){
            VungleInitManager.getInstance().updatePrivacyStates();
        }
    }
}
