package com.ads.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

import utils.AdLogger;

/**
 * Builds the AdMob ad requests.
 */
public class AdMobRequestBuilder {
    /**
     * Class name of AdMob's own network adapter: getMediationAdapterClassName() gives it when AdMob
     * itself served the ad.
     */
    public static final String ADMOB_ADAPTER_NAME = AdMobAdapter.class.getName();
    private static final AdMobRequestBuilder instance = new AdMobRequestBuilder();

    private AdMobRequestBuilder() {
    }

    public static AdMobRequestBuilder getInstance() {
        return instance;
    }

    /**
     * A request for the unit pid with extras (may be null), as text, in AdMob's network-extras
     * bundle.
     */
    public AdRequest getRequest(Context ctx, HashMap<String, Object> extras, String pid) {
        Bundle bundle = new Bundle();
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        AdLogger.LogDByDebug("AdMobRequestBuilder request " + pid + " extras " + extras);
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
    }
}
