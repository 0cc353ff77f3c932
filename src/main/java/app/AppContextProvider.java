package app;

import android.app.Activity;
import android.content.Context;

import activity.ActivityManager;

import com.common.common.UserApp;

/**
 * The application Context and the foreground Activity, for code that has neither at hand.
 */
public class AppContextProvider {
    private static final AppContextProvider instance = new AppContextProvider();

    private AppContextProvider() {
    }

    public static AppContextProvider getInstance() {
        return instance;
    }

    public static Context getContext() {
        return UserApp.curApp();
    }

    public Activity getCurrentActivity() {
        return ActivityManager.getInstance().getCurrentActivity();
    }
}
