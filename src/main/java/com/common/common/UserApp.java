package com.common.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

import activity.ActivityManager;
import app.launch.LaunchDayTracker;
import app.launch.Logger;
import app.login.facebook.AtmLoginHandler;
import app.login.facebook.FacebookLogin;
import app.login.facebook.TuLoginHandler;
import app.login.provider.AccountLoginProviderImpl;
import dbt.DbtTracker;
import locator.ServiceLocator;
import login.LoginAdapter;
import login.LoginViewFactory;
import ui.PlainLoginViewFactory;

import com.common.route.account.AccountLoginProvider;

/**
 * The SDK's Application: keeps the running instance, has ActivityManager follow the foreground
 * Activity, and records the launch. It times its own start and starts the timing of the whole
 * start, which the launch steps end.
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

    /**
     * Whether this is a debug build (the manifest's debuggable flag).
     */
    public static boolean isDebugVersion() {
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether a release build logs in full: the online value "show_log" is "1".
     */
    public static boolean isShowLog() {
        return "1".equals(OnlineConfigUtil.getOnlineConfigParams("show_log"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // DbtTracker reads its switch when it loads, so only once the context is there.
        DbtTracker.onStart(DbtTracker.startTotalTag);
        DbtTracker.onStart(DbtTracker.appTag);
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        registerLoginServices();
        recordLaunch();
        DbtTracker.onEnd(DbtTracker.appTag);
    }

    /**
     * Registers, once a process, the account-login route, its adapters (tourist "0", token "-1",
     * Facebook "5") and views, and inits the route.
     */
    private void registerLoginServices() {
        ServiceLocator locator = ServiceLocator.getInstance();
        if (locator.getService(AccountLoginProvider.class) != null) {
            return;
        }
        locator.register(LoginAdapter.class, new TuLoginHandler());
        locator.register(LoginAdapter.class, new AtmLoginHandler());
        locator.register(LoginAdapter.class, new FacebookLogin());
        locator.register(LoginViewFactory.class, new PlainLoginViewFactory());
        AccountLoginProvider provider = new AccountLoginProviderImpl();
        locator.register(AccountLoginProvider.class, provider);
        provider.init(this);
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
