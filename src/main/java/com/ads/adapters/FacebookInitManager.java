/*
 * Process-wide singleton that initialises the Facebook Audience Network SDK and caches its bidder
 * token. initPlatforSDK reports the mediation service if one was set, initialises with the
 * configured placement ids, signals success or failure to the base manager and, on success, starts
 * fetching a bidder token on a background thread. getFaceBookToken hands out the cached token and
 * retries the fetch only while it is empty.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

import java.util.ArrayList;
import java.util.List;

import tasks.ThreadPoolUtils;
import utils.AgeRestrictionHelper;

public class FacebookInitManager extends BaseInitManager {
    public static final String IMPRESSION_ID = "FB Ad Impression";
    /**
     * Created lazily with double-checked locking; volatile makes the fully constructed instance
     * visible to other threads.
     */
    public static volatile FacebookInitManager instance;
    public String mediationService = null;
    public List<String> idList = new ArrayList<>();
    private volatile String bidToken = "";
    private volatile boolean isGetToken = false;

    private FacebookInitManager() {
        TAG = "FacebookInitManager ";
    }

    public static FacebookInitManager getInstance() {
        if (instance == null) {
            synchronized (FacebookInitManager.class) {
                if (instance == null) {
                    instance = new FacebookInitManager();
                }
            }
        }
        return instance;
    }

    public void setMediationService(String mediationService) {
        this.mediationService = mediationService;
    }

    /**
     * Must be set before initPlatforSDK, which passes this list as the placement ids.
     */
    public void setidList(List<String> idList) {
        this.idList = idList;
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionHelper.isAgeRestrictedUser());
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        if (!TextUtils.isEmpty(mediationService)) {
            // 上报 FB 聚合平台
            AdSettings.setMediationService(mediationService);
        }
        AudienceNetworkAds.buildInitSettings(ctx)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        if (result.isSuccess()) {
                            OnInitSuccess("");
                            if (ctx != null) {
                                getFaceBookToken(ctx);
                            }
                        } else {
                            OnInitFaile("");
                        }
                    }
                })
                .withPlacementIds(idList)
                .initialize();
    }

    // 保证在 SDK 初始化后调用
    public synchronized String getFaceBookToken(Context ctx) {
        // Once a fetch has started, later calls return the cached value without starting another.
        if (isGetToken) {
            return bidToken;
        }

        isGetToken = true;
        ThreadPoolUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // The fetch runs off the calling thread, so the call that starts it returns
                // whatever token was held beforehand.
                bidToken = BidderTokenProvider.getBidderToken(ctx);
                log(" getFaceBookToken:" + bidToken);
                if (TextUtils.isEmpty(bidToken)) {
                    // An empty result clears the flag so the next call fetches again.
                    isGetToken = false;
                }
            }
        });
        return bidToken;
    }

    public void setChildDirected(boolean isChildDirected) {
        // Age-restricted users are mapped onto the SDK's mixed-audience setting.
        AdSettings.setMixedAudience(isChildDirected);
    }
}
