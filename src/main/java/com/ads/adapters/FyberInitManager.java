/*
 * Initializes the Fyber Marketplace SDK through a lazily created singleton and passes privacy
 * signals to it. initPlatforSDK hands FIRSTID to the SDK as the app id. When the SDK reports back,
 * the callback reads EEA location and personal-ads consent from PrivacyConsentHelper, sets GDPR
 * consent only for EEA users, and then forwards the status to OnInitSuccess. updatePrivacyStates
 * marks the audience as COPPA-applicable only when AgeRestrictionHelper reports an age-restricted
 * user.
 */
package com.ads.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import adutils.PrivacyConsentHelper;
import utils.AgeRestrictionHelper;

public class FyberInitManager extends BaseInitManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a half-built instance.
     */
    public static volatile FyberInitManager instance;

    private FyberInitManager() {
        TAG = "FyberInitManager ";
    }

    public static FyberInitManager getInstance() {

        if (instance == null) {
            synchronized (FyberInitManager.class) {
                if (instance == null) {
                    instance = new FyberInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(final Context ctx) {//平台的sdk初始化

        InneractiveAdManager.initialize(ctx,
                FIRSTID,  //appId
                new OnFyberMarketplaceInitializedListener() {
                    @Override
                    public void onFyberMarketplaceInitialized(
                            FyberInitStatus status) {
                        //code to be executed when the Fyber Marketplace SDK has
                        // been initialized
                        boolean isLocationEea = PrivacyConsentHelper.getInstance().isLocationEea(ctx);
                        boolean isAllowAds = PrivacyConsentHelper.getInstance().isAllowPersonalAds(ctx);
                        // Outside the EEA no consent call is made, so the SDK keeps whatever GDPR
                        // state it already had.
                        if (isLocationEea) {
                            if (isAllowAds) {
                                InneractiveAdManager.setGdprConsent(true);//设置用户是否同意使用Inner Active Fyber平台广告
                            } else {
                                InneractiveAdManager.setGdprConsent(false);//设置用户是否同意使用Inner Active Fyber平台广告
                            }
                        }

                        OnInitSuccess(status);
                    }
                });
    }


    public void setChildDirected(boolean isChild) {
        // A false value triggers no call, so this code never clears a COPPA flag that an earlier
        // call set.
        if (isChild) {
            InneractiveAdManager.currentAudienceAppliesToCoppa();
        }
    }

    @Override
    public void updatePrivacyStates() {
        boolean isAgeRestrictedUser = AgeRestrictionHelper.isAgeRestrictedUser();
        setChildDirected(isAgeRestrictedUser);
    }
}
