package app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import activity.ActivityManager;
import app.launch.ChannelHolder;
import app.launch.ConfigStore;
import app.launch.DensityUtils;
import app.launch.Logger;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.google.gson.Gson;

/**
 * The application Context, the app's identity and the foreground Activity, for code that has
 * none of them at hand.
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

    public static ActivityManager getGameActivityHolder() {
        return ActivityManager.getInstance();
    }

    /**
     * The foreground Activity, or the application Context when there is none.
     */
    public static Context getCurrentContext() {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        return activity != null ? activity : getContext();
    }

    public static String getChannel() {
        return ChannelHolder.getInstance().getChannel();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * This install's id on the game servers: made once and kept.
     */
    public static String getDbtId() {
        String dbtId = ConfigStore.getInstance().getString("DBT_ID", "");
        if (dbtId.isEmpty()) {
            dbtId = UUID.randomUUID().toString().replace("-", "");
            ConfigStore.getInstance().putString("DBT_ID", dbtId);
        }
        return dbtId;
    }

    /**
     * The device's id: its IMEI when asked for and readable, else its Android id.
     */
    public static String getDeviceId(boolean preferImei) {
        String imei = preferImei ? UserApp.getIMEI() : "";
        if (DensityUtils.isImeiValid(imei)) {
            return imei;
        }
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The host kind named by the manifest's "APP_TYPE" meta-data; SDK when it names none.
     */
    public static AppType getAppType() {
        String type = getMetaData(getContext(), "APP_TYPE");
        return type.isEmpty() ? AppType.SDK : AppType.valueOf(type);
    }

    /**
     * The manifest's meta-data value under key, or "" when there is none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * Key of the running version: version name and code.
     */
    public static String getAppKey(Context context) {
        return getAppVersion(context) + "_" + getAppVersionCode(context);
    }

    public static int getAppVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getInt(String key, int defValue) {
        return ConfigStore.getInstance().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        ConfigStore.getInstance().putInt(key, value);
    }

    public static void writeLog(String tag, String msg) {
        Logger.log(tag, msg);
    }

    /**
     * The logged-in user's id, from the user the login saved ("dbt_login_userInfo"); "" when no
     * one is logged in.
     */
    public static String getUserId() {
        String json = ConfigStore.getInstance().getString("dbt_login_userInfo", "");
        UserInfo userInfo = json.isEmpty() ? null : new Gson().fromJson(json, UserInfo.class);
        return userInfo == null || userInfo.userId == null ? "" : userInfo.userId;
    }
}
