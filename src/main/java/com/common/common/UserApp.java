package com.common.common;

import android.app.Application;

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
