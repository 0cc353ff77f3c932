/*
 * Starts the Mintegral SDK from the comma-separated id in FIRSTID and reports the result through
 * the base manager's success and failure hooks. updatePrivacyStates passes the current consent and
 * age-restriction flags to the SDK on its own.
 */
package com.ads.adapters;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

import adutils.PrivacyConsentHelper;
import app.AppContextProvider;
import utils.AgeRestrictionHelper;

/**
 * Starts Mintegral once per process. The id is the platform's whole id list, "appId,appKey,...".
 */
public class MintegralSdkManager extends BaseInitManager {
    /**
     * The field is volatile so the double-checked lock in getInstance hands out only a fully built
     * instance.
     */
    private static volatile MintegralSdkManager instance;

    private MintegralSdkManager() {
        TAG = "MintegralSdkManager ";
    }

    public static MintegralSdkManager getInstance() {
        if (instance == null) {
            synchronized (MintegralSdkManager.class) {
                if (instance == null) {
                    instance = new MintegralSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // A null id counts as one empty entry. For "a,b,c" the app id is "a" and the key "b"; an
        // id with no comma gives an empty key.
        String[] ids = FIRSTID == null ? new String[]{""} : FIRSTID.split(",");
        String appKey = ids.length > 1 ? ids[1] : "";
        MBridgeSDK.init(ctx, ids.length > 0 ? ids[0] : "", appKey, new MBridgeSDK.SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String errorMsg) {
                // The message is stored before the failure hook runs.
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        Context ctx = AppContextProvider.getContext();
        MBridgeSDK.setConsentStatus(ctx, PrivacyConsentHelper.getInstance().isAllowPersonalAds(ctx));
        MBridgeSDK.setCoppaStatus(ctx, AgeRestrictionHelper.isAgeRestrictedUser());
    }
}
