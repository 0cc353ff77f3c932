package com.common.common;

import android.app.Application;
import android.telephony.TelephonyManager;

import activity.ActivityManager;
import app.launch.LaunchDayTracker;
import app.launch.Logger;

/**
 * The SDK's Application: keeps the running instance, has ActivityManager follow the foreground
 * Activity, and records the launch.
 */
public class UserApp extends Application {
    private static Application app;

    public static Application curApp() {
        return app;
    }

    /**
     * The device's IMEI, or "" when the app may not read it.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        try {
            String imei = ((TelephonyManager) app.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        recordLaunch();
    }

    /**
     * Counts this launch and brings the launch-day counters up to today.
     */
    void recordLaunch() {
        OnlineConfigUtil.getInstallVersion(this);
        LaunchDayTracker tracker = LaunchDayTracker.getInstance();
        tracker.onAppLaunch(this);
        int day = tracker.getLaunchDayIndex(this);
        Logger.log("COM-AppLuncherDay", "launch day " + day + ", days played " + tracker.getPlainLaunchDay(day)
                + ", 24h days played " + tracker.getPlainLaunchDay24h(day));
    }
}
