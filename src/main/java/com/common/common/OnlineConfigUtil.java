package com.common.common;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;

import app.AppContextProvider;
import app.launch.ConfigStore;
import app.launch.LaunchDayTracker;
import app.launch.Logger;

/**
 * The app's online values and its event sink. Values are kept in the SharedPreferences file
 * "online_config"; events go to the app's log.
 */
public class OnlineConfigUtil {
    private static final String PREFS_NAME = "online_config";
    private static final String TAG = "OnlineConfigUtil";
    private static final String INSTALL_VERSION_KEY = "DBT_INSTALL_VERSION";

    /**
     * The online value of key, or "" when it is not set.
     */
    public static String getOnlineConfigParams(String key) {
        return AppContextProvider.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    /**
     * The launch day index: 1 on the day of the first launch.
     */
    public static int getLauncherDays(Context context) {
        return LaunchDayTracker.getInstance().getLaunchDayIndex(context);
    }

    /**
     * The version the app was first installed with; the first call records the running one.
     */
    public static String getInstallVersion(Context context) {
        String version = ConfigStore.getInstance().getString(INSTALL_VERSION_KEY, "");
        if (version.isEmpty()) {
            version = AppContextProvider.getAppVersion(context);
            ConfigStore.getInstance().putString(INSTALL_VERSION_KEY, version);
        }
        return version;
    }

    public static boolean isInstallVersion(Context context) {
        return getInstallVersion(context).equals(AppContextProvider.getAppVersion(context));
    }

    public static void onNewEvent(String eventName, int[] targets) {
        onNewEvent(eventName, new HashMap<>(), targets);
    }

    public static void onNewEvent(String eventName, HashMap<String, Object> properties, int[] targets) {
        Logger.log(TAG, "event " + eventName + " " + properties + " to " + Arrays.toString(targets));
    }
}
