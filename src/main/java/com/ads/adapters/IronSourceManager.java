/*
 * Single instance with a map from instance id to listener. loadInterstitial registers a listener
 * and asks the SDK for a load. The router, which initPlatforSDK installs as the SDK's demand-only
 * interstitial listener, forwards each callback to the listener registered for its instance id.
 * Callbacks reach listeners only after initPlatforSDK has run, and callbacks for ids with no
 * listener are dropped.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.OnlineConfigUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import app.AppContextProvider;

/**
 * ironSource in demand-only mode: starts the SDK once per process and routes the SDK-wide
 * interstitial callbacks to the listener of each instance id. The online value
 * "ironsource_mediation_mode" = "1" says the app runs ironSource's full mediation instead, which
 * leaves no room for demand-only requests.
 */
public class IronSourceManager extends BaseInitManager {
    static final String MEDIATION_MODE_KEY = "ironsource_mediation_mode";
    private static volatile IronSourceManager instance;
    /**
     * One listener per instance id. A later loadInterstitial for the same id replaces the earlier
     * listener, which then hears nothing. No code here removes entries, so each registered
     * listener stays in the map.
     */
    private final Map<String, IronSourceInterstitialListener> interstitialListeners = new ConcurrentHashMap<>();

    public interface IronSourceInterstitialListener {
        void onInterstitialAdLoadFailed(String instanceId, IronSourceError error);

        void onInterstitialAdReady(String instanceId);

        void onInterstitialAdOpened(String instanceId);

        void onInterstitialAdClicked(String instanceId);

        void onInterstitialAdClosed(String instanceId);

        void onInterstitialAdShowFailed(String instanceId, IronSourceError error);

        /**
         * The load could not be asked of the SDK.
         */
        void onAdFailedToLoad(int errorCode, String message);

        void onAdFailedToShow(int code, String message);
    }

    private IronSourceManager() {
        TAG = "IronSourceManager ";
    }

    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }

    public boolean isMediationMode() {
        // Written as "1".equals so that a missing (null) online value counts as not mediation
        // mode.
        return "1".equals(OnlineConfigUtil.getOnlineConfigParams(MEDIATION_MODE_KEY));
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // The router is set before initISDemandOnly, so it is already in place when the first load
        // is made after the start.
        IronSource.setISDemandOnlyInterstitialListener(router);
        IronSource.initISDemandOnly(ctx, FIRSTID, new IronSource.InitListener() {
            @Override
            public void onInitSucceeded() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFailed(String errorMsg) {
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }

    /**
     * Loads the instance's interstitial on the current Activity; listener hears its callbacks.
     */
    public void loadInterstitial(String instanceId, IronSourceInterstitialListener listener) {
        // The listener is registered before the activity check, so it stays in the map even when
        // this load fails for lack of an Activity.
        interstitialListeners.put(instanceId, listener);
        Activity activity = AppContextProvider.getInstance().getCurrentActivity();
        if (activity == null) {
            // This failure is reported at once, through onAdFailedToLoad with code -1, instead of
            // through the SDK's load-failed callback.
            listener.onAdFailedToLoad(-1, "no activity");
            return;
        }
        IronSource.loadISDemandOnlyInterstitial(activity, instanceId);
    }

    /**
     * Passes an SDK callback to the listener of its instance id.
     */
    private void route(String instanceId, Consumer<IronSourceInterstitialListener> call) {
        // A null listener means no load was registered for this id, and the callback is dropped.
        IronSourceInterstitialListener listener = interstitialListeners.get(instanceId);
        if (listener != null) {
            call.accept(listener);
        }
    }

    /**
     * Each override passes on the same instanceId and error it got, unchanged. The field is set
     * when the object is built, before initPlatforSDK can install it.
     */
    private final IronSource.DemandOnlyInterstitialListener router = new IronSource.DemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            route(instanceId, listener -> listener.onInterstitialAdReady(instanceId));
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            route(instanceId, listener -> listener.onInterstitialAdLoadFailed(instanceId, error));
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            route(instanceId, listener -> listener.onInterstitialAdOpened(instanceId));
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            route(instanceId, listener -> listener.onInterstitialAdClicked(instanceId));
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            route(instanceId, listener -> listener.onInterstitialAdClosed(instanceId));
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            route(instanceId, listener -> listener.onInterstitialAdShowFailed(instanceId, error));
        }
    };
}
