package app.launch;

import android.content.Context;

import app.AppContextProvider;

/**
 * The ids the pay server knows this install and its player by when the host is an SDK
 * (AppType.SDK).
 */
public class SdkIdProvider {

    /**
     * The install's id: the one the app keeps (AppContextProvider.getDbtId()).
     */
    public static String getSdkId(Context context) {
        return AppContextProvider.getDbtId();
    }

    /**
     * The logged-in user's id, or the install's id while no one is logged in.
     */
    public static String getUserId(Context context) {
        String userId = AppContextProvider.getUserId();
        return userId.isEmpty() ? getSdkId(context) : userId;
    }
}
