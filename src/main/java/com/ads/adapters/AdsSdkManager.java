/*
 * Starts the AdsSdk library with FIRSTID, turning its success and error callbacks into
 * OnInitSuccess and OnInitFaile, and passes age and consent state to it through
 * updatePrivacyStates.
 */
package com.ads.adapters;

import android.content.Context;

import adsdk.AdsSdk;
import adutils.PrivacyConsentHelper;
import app.AppContextProvider;
import utils.AgeRestrictionHelper;

/**
 * Starts the ad SDK of plat 709 once per process with its app key.
 */
public class AdsSdkManager extends BaseInitManager {
    private static volatile AdsSdkManager instance;

    private AdsSdkManager() {
        TAG = "AdsSdkManager ";
    }

    public static AdsSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdsSdkManager.class) {
                if (instance == null) {
                    instance = new AdsSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // Success carries no SDK object, so an empty string goes to OnInitSuccess.
        AdsSdk.init(ctx, FIRSTID, () -> OnInitSuccess(""), error -> OnInitFaile(error));
    }

    @Override
    public void updatePrivacyStates() {
        // Both values are read again on each call, so calling this again applies changed privacy
        // settings.
        AdsSdk.setChildDirected(AgeRestrictionHelper.isAgeRestrictedUser());
        AdsSdk.setPersonalizedAds(PrivacyConsentHelper.getInstance().isAllowPersonalAds(AppContextProvider.getContext()));
    }
}
