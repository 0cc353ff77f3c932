package com.common.common;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;

import app.AppContextProvider;
import app.launch.Logger;

/**
 * The app's online values and its event sink. Values are kept in the SharedPreferences file
 * "online_config"; events go to the app's log.
 */
public class OnlineConfigUtil {
    private static final String PREFS_NAME = "online_config";
    private static final String TAG = "OnlineConfigUtil";

    /**
     * The online value of key, or "" when it is not set.
     */
    public static String getOnlineConfigParams(String key) {
        return AppContextProvider.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static void onNewEvent(String eventName, HashMap<String, Object> properties, int[] targets) {
        Logger.log(TAG, "event " + eventName + " " + properties + " to " + Arrays.toString(targets));
    }
}
