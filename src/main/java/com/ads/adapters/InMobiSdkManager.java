/*
 * Starts InMobiSdk with FIRSTID and the app's personal-ads consent. A null error becomes
 * OnInitSuccess; otherwise the error's message goes to initErrorMsg and OnInitFaile. After each
 * success the base class calls updatePrivacyStates, which sends the age flag and consent again.
 */
package com.ads.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

import adutils.PrivacyConsentHelper;
import app.AppContextProvider;
import utils.AgeRestrictionHelper;

/**
 * Starts InMobi once per process with the account id.
 */
public class InMobiSdkManager extends BaseInitManager {
    private static volatile InMobiSdkManager instance;

    private InMobiSdkManager() {
        TAG = "InMobiSdkManager ";
    }

    public static InMobiSdkManager getInstance() {
        if (instance == null) {
            synchronized (InMobiSdkManager.class) {
                if (instance == null) {
                    instance = new InMobiSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // Consent is read once, when the start begins. updatePrivacyStates sends the current
        // answer again after success.
        boolean consent = PrivacyConsentHelper.getInstance().isAllowPersonalAds(ctx);
        InMobiSdk.init(ctx, FIRSTID, consent, new InMobiSdk.SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(error.getMessage());
                }
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        InMobiSdk.setIsAgeRestricted(AgeRestrictionHelper.isAgeRestrictedUser());
        // updatePrivacyStates takes no Context, so it uses the app-wide context from
        // AppContextProvider.
        InMobiSdk.updateGDPRConsent(PrivacyConsentHelper.getInstance().isAllowPersonalAds(AppContextProvider.getContext()));
    }
}
