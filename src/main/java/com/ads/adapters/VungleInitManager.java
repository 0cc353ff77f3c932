/*
 * Initializes the Vungle SDK through a lazily created shared instance and reports the result to
 * BaseInitManager via OnInitSuccess or OnInitFaile. After a successful init it applies GDPR
 * consent for EEA users, and updatePrivacyStates applies the COPPA flag from the age restriction
 * check.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adutils.PrivacyConsentHelper;
import app.AppContextProvider;
import utils.AgeRestrictionHelper;

public class VungleInitManager extends BaseInitManager {
    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile VungleInitManager instance;
    private List<String> firstInitPidList = Collections.synchronizedList(new ArrayList<String>());

    private VungleInitManager() {
        TAG = "VungleInitManager ";
    }

    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(final Context ctx) {
        try{
        // Init uses the application context, while the passed ctx only feeds the consent lookups;
        // if init throws synchronously, the exception is logged and the catch block calls neither
        // result method.
        VungleAds.init(AppContextProvider.getContext().getApplicationContext(), FIRSTID, new InitializationListener() {
            @Override
            public void onSuccess() {
                boolean europeantTraffic = PrivacyConsentHelper.getInstance().isLocationEea(ctx);
                boolean hasConsent = PrivacyConsentHelper.getInstance().isAllowPersonalAds(ctx);
                // GDPR status is only set for EEA traffic; elsewhere the SDK setting is left as it
                // was.
                if (europeantTraffic) {
                    VunglePrivacySettings.setGDPRStatus(hasConsent, "");
                }
                OnInitSuccess("");
            }

            @Override
            public void onError(@NonNull VungleError vungleError) {
                if (vungleError != null) {
                    initErrorMsg = vungleError.getErrorMessage();
                }
                OnInitFaile(vungleError);
            }
        });
        }catch (Exception e) {
            log(e.getLocalizedMessage());
        }

    }

    public void setChildDirected(boolean isChild) {
        VunglePrivacySettings.setCOPPAStatus(isChild);
    }

    @Override
    public void updatePrivacyStates() {
        // Age-restricted users are marked as child-directed under COPPA.
        setChildDirected(AgeRestrictionHelper.isAgeRestrictedUser());
    }
}
