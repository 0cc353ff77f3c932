package com.common.common;

import android.app.Application;

import activity.ActivityManager;

/**
 * The SDK's Application: keeps the running instance and has ActivityManager follow the
 * foreground Activity.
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
    }
}
