/*
 * Initializes Unity Ads through a lazily created singleton. Before UnityAds.initialize runs, EEA
 * users get a gdpr.consent metadata value that matches their personal-ads consent, and other users
 * get none. Success goes to OnInitSuccess with an empty message. On failure, the error and message
 * are kept for getError and getMessage, and then OnInitFaile runs. updatePrivacyStates writes the
 * age-restriction result as the user.nonbehavioral metadata flag.
 */
package com.ads.adapters;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import adutils.PrivacyConsentHelper;
import app.AppContextProvider;
import utils.AgeRestrictionHelper;

public class UnityInitManager extends BaseInitManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile UnityInitManager instance = null;

    public static UnityInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }

    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";

    /**
     * Both stay null until an initialization failure sets them; a later success does not clear
     * them.
     */
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;

    private UnityInitManager() {
        TAG = "UnityInitManager ";
    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }


    public String getMessage() {
        return mMessage;
    }

    /**
     * 标识用户是否为儿童。
     */
    public void setChildDirected(boolean flag, Context appliction) {
        // A null context writes nothing.
        if (appliction != null) {
            MetaData metaData = new MetaData(appliction);
            metaData.set(CHILD_DIRECTED_DATA_KEY, flag);
            metaData.commit();
        }
    }

    @Override
    public void initPlatforSDK(Context context) {

        boolean isEea = PrivacyConsentHelper.getInstance().isLocationEea(context);
        boolean isAllowPersonalAds = PrivacyConsentHelper.getInstance().isAllowPersonalAds(context);
        if (isEea) {
            final MetaData gdprMetaData = new MetaData(context);
            if (isAllowPersonalAds) {
                gdprMetaData.set("gdpr.consent",true);
            } else {
                gdprMetaData.set("gdpr.consent", false);
            }
            gdprMetaData.commit();
        }


        UnityAds.initialize(context, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                initErrorMsg = s;
                mError = unityAdsInitializationError;
                mMessage = s;
                OnInitFaile(s);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        boolean isChildTag = AgeRestrictionHelper.isAgeRestrictedUser();
        setChildDirected(isChildTag, AppContextProvider.getContext());
    }
}
