/*
 * Tracks launch statistics in one process-wide instance: per-version launch counts, per-day launch
 * counts, the first-launch time, the previous launch time and two running tallies of days on which
 * the app was opened. Values persist through AppContextProvider, SpHelper and ConfigStore, and the
 * day tallies are loaded lazily into nullable fields on first use. Game apps read first-play data
 * from SpHelper only. Other apps use AppContextProvider and copy SpHelper values over when an
 * oldVersion.txt asset exists. getLaunchDayIndex sets the first-launch millis that
 * getPlainLaunchDay24h relies on, and onAppLaunch sets the flag read by isFirstLaunchToday.
 */
package app.launch;

import android.content.Context;
import android.content.res.AssetManager;

import app.AppContextProvider;

import com.common.common.AppType;
import com.common.common.OnlineConfigUtil;

import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 启动相关，Tracker
 */
public class LaunchDayTracker {

    private static volatile LaunchDayTracker instance;

    private int launchCount = 0; // 当前版本的启动次数

    private int dailyLaunchCount = 0; // 每天的启动次数

    private boolean firstLaunchToday = false; // 今日首次启动

    private long lastLaunchTime = 0; //上次启动日期

    /**
     * Last calendar day index for which getPlainLaunchDay counted a day; null until it is loaded
     * from ConfigStore.
     */
    private Integer currentLaunchDay;

    /**
     * Number of distinct launch days counted so far; null until it is loaded from ConfigStore.
     */
    private Integer plainLaunchDay;

    /**
     * Last 24-hour period index counted by getPlainLaunchDay24h; null until it is loaded.
     */
    private Integer currentLaunchDay24h;

    /**
     * Number of distinct 24-hour periods with a launch; null until it is loaded.
     */
    private Integer plainLaunchDay24h;

    /**
     * First-launch time in milliseconds, set only by getLaunchDayIndex. While it is 0,
     * getPlainLaunchDay24h treats the current launch as day 1.
     */
    private long firstLaunchMillis;

    /**
     * Once cleared it stays false for the rest of the process, because it is never persisted.
     */
    private boolean dayTrackingEnabled = true; // 是否有效统计天数

    /**
     * Loads the stored count for the current version key without incrementing it, and records the
     * previous launch time, so getLastLaunchTime is valid right after getInstance.
     */
    private LaunchDayTracker() {
        launchCount = AppContextProvider.getInt("UpdateUserLauncherCount_" + AppContextProvider.getAppKey(AppContextProvider.getContext()), 0);
        recordLastLaunch();
    }

    public static LaunchDayTracker getInstance() {
        if (instance == null) {
            synchronized (LaunchDayTracker.class) {
                if (instance == null) {
                    instance = new LaunchDayTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 获取游戏启动次数
     */
    public static int getPlayTimes(Context context) {
        // A null context gives 0; every other path returns at least 1.
        int playTimes = 1;

        if (context == null) {
            return 0;
        }

        if (AppType.C_GAME_APP.equals(AppContextProvider.getAppType())) {
            playTimes = SpHelper.getInstance(context).getInt("user_playTimes", 0);
            // Game apps do not persist the default of 1, so the stored value stays 0 until
            // something else writes it.
            playTimes = playTimes == 0 ? 1 : playTimes;
        } else {
            playTimes = AppContextProvider.getInt("user_playTimes", 0);
            // Copies the count from SpHelper storage when the oldVersion.txt asset exists; a
            // copied 0 falls through to the default below.
            if (playTimes == 0 && hasOldVersionFile("oldVersion.txt")) {
                playTimes = SpHelper.getInstance(context).getInt("user_playTimes", 0);
                AppContextProvider.putInt("user_playTimes", playTimes);
            }

            if (playTimes == 0) {
                playTimes = 1;
                AppContextProvider.putInt("user_playTimes", playTimes);
            }
        }

        return playTimes;
    }

    private static boolean hasOldVersionFile(String name) {
        // Detects the asset only by opening and closing it. Any exception, including a missing
        // file, counts as absent and is logged.
        AssetManager assetManager = AppContextProvider.getContext().getAssets();
        boolean exists = false;
        try {
            InputStream is = assetManager.open(name);
            is.close();
            exists = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("COM-AppLuncherDay", name + "不存在");
            exists = false;
        }
        return exists;
    }

    /**
     * 获取首次启动的时间（秒）
     */
    public static int getFirstPlayTime(Context context) {
        // The result is seconds since the epoch truncated to int; a null context yields 0.
        int firstPlayTime = 0;
        if (context == null) {
            return firstPlayTime;
        }

        if (AppType.C_GAME_APP.equals(AppContextProvider.getAppType())) {
            firstPlayTime = SpHelper.getInstance(context).getInt("user_firstPlayTime", 0);

            // For game apps the current time is returned but not stored, so repeated calls return
            // different values until a first-play time is saved.
            firstPlayTime = firstPlayTime == 0 ? (int) (System.currentTimeMillis() / 1000) : firstPlayTime;
        } else {

            firstPlayTime = AppContextProvider.getInt("user_firstPlayTime", 0);
            if (firstPlayTime == 0 && hasOldVersionFile("oldVersion.txt")) {
                firstPlayTime = SpHelper.getInstance(context).getInt("user_firstPlayTime", 0);
                AppContextProvider.putInt("user_firstPlayTime", firstPlayTime);
            }

            if (firstPlayTime == 0) {
                firstPlayTime = (int) (System.currentTimeMillis() / 1000);
                AppContextProvider.putInt("user_firstPlayTime", firstPlayTime);
            }
        }

        return firstPlayTime;
    }

    private void updateDailyCount(Context context) {
        // The key includes OnlineConfigUtil.getLauncherDays, so each value it returns gets its own
        // counter. A stored 0 means no earlier launch under that key, which marks this launch as
        // the first of the day.
        String key = "UpdateUserLauncherCount_" + OnlineConfigUtil.getLauncherDays(context);
        dailyLaunchCount = AppContextProvider.getInt(key, 0);
        if (dailyLaunchCount == 0) {
            firstLaunchToday = true;
        }
        dailyLaunchCount++;
        AppContextProvider.putInt(key, dailyLaunchCount);
    }

    /**
     * 获取累计启动天数
     */
    public int getPlainLaunchDay(int curDayIndex) {
        // Returns 0 when day tracking is disabled. The check also loads currentLaunchDay, which
        // the comparison below needs to be non-null.
        if (!checkCurrentLaunchDay(curDayIndex)) {
            return 0;
        }
        if (plainLaunchDay == null) {
            // 首次计算累计天数时
            plainLaunchDay = ConfigStore.getInstance().getInt("DBT_PLAIN_LAUNCH_DAY", -1);
            if (plainLaunchDay == -1) {
                ConfigStore.getInstance().putInt("DBT_PLAIN_LAUNCH_DAY", 1);
                plainLaunchDay = 1;
            }
        }

        // A later day index adds exactly one day, whatever the gap. With current day 3, a count of
        // 2 and curDayIndex 7, the stored values become 7 and 3. An equal or smaller index changes
        // nothing.
        if (curDayIndex > currentLaunchDay) {
            currentLaunchDay = curDayIndex;
            ConfigStore.getInstance().putInt("DBT_CURRENT_LAUNCH_DAY", currentLaunchDay);
            plainLaunchDay++;
            ConfigStore.getInstance().putInt("DBT_PLAIN_LAUNCH_DAY", plainLaunchDay);
        }

        return plainLaunchDay;
    }

    // 校验启动天数统计是否有效
    public boolean checkCurrentLaunchDay(int curDayIndex) {
        if (!dayTrackingEnabled) {
            return false;
        }

        if (currentLaunchDay == null) {
            // 首次计算天数时，检查是否是第一次打开app，如果不第一次，则止步于此
            currentLaunchDay = ConfigStore.getInstance().getInt("DBT_CURRENT_LAUNCH_DAY", -1);
            // A missing stored day is accepted only when curDayIndex is 1, which starts tracking
            // from that day. Any other index means the stored history is incomplete, so tracking
            // stops for this process.
            if (currentLaunchDay == -1) {
                if (curDayIndex != 1) {
                    dayTrackingEnabled = false;
                    return false; // 非第一次启动且字段不存在，视为脏数据
                }

                ConfigStore.getInstance().putInt("DBT_CURRENT_LAUNCH_DAY", curDayIndex);
                currentLaunchDay = curDayIndex;
            }
        }

        return true;
    }


    /**
     * 按24小时计算，获取累计启动天数
     */
    public int getPlainLaunchDay24h(int curDayIndex) {
        if (!checkCurrentLaunchDay(curDayIndex)) {
            return 0;
        }

        // Derives the index from time elapsed since first launch. For example, 50 hours is
        // 180,000,000 ms, which gives 2 whole days and so index 3. Negative elapsed time from a
        // clock set back is clamped to 1.
        int hourDayIndex = 1;
        if (firstLaunchMillis != 0) {
            long curTime = System.currentTimeMillis();
            long time = curTime - firstLaunchMillis;
            long day = (time / 86400) / 1000;
            hourDayIndex = (int) day + 1;
            if (hourDayIndex <= 0) {
                hourDayIndex = 1;
            }
        }

        // The first stored period is the current index, so the tally starts at 1 without counting
        // this launch twice.
        if (currentLaunchDay24h == null) {
            currentLaunchDay24h = ConfigStore.getInstance().getInt("DBT_CURRENT_LAUNCH_24h_DAY", -1);
            if (currentLaunchDay24h == -1) {
                ConfigStore.getInstance().putInt("DBT_CURRENT_LAUNCH_24h_DAY", hourDayIndex);
                currentLaunchDay24h = hourDayIndex;
            }
        }

        if (plainLaunchDay24h == null) {
            // 首次计算累计天数时
            plainLaunchDay24h = ConfigStore.getInstance().getInt("DBT_PLAIN_LAUNCH_24h_DAY", -1);
            if (plainLaunchDay24h == -1) {
                ConfigStore.getInstance().putInt("DBT_PLAIN_LAUNCH_24h_DAY", 1);
                plainLaunchDay24h = 1;
            }
        }

        // As with the calendar tally, each higher index adds one no matter how many periods were
        // skipped.
        if (hourDayIndex > currentLaunchDay24h) {
            currentLaunchDay24h = hourDayIndex;
            ConfigStore.getInstance().putInt("DBT_CURRENT_LAUNCH_24h_DAY", currentLaunchDay24h);
            plainLaunchDay24h++;
            ConfigStore.getInstance().putInt("DBT_PLAIN_LAUNCH_24h_DAY", plainLaunchDay24h);
        }

        return plainLaunchDay24h;
    }

    /**
     * 获取当前版本的累计启动次数，isInstallVersion 为 true 时返回0
     */
    public int getVersionLaunchCount() {
        int versionLaunchCount = 0;

        if (!OnlineConfigUtil.isInstallVersion(AppContextProvider.getContext())) {
            versionLaunchCount = launchCount;
        }

        return versionLaunchCount;
    }

    public boolean isFirstLaunchToday() {
        return this.firstLaunchToday;
    }

    /**
     * 获取从首次启动到现在的启动天数
     */
    public int getLaunchDayIndex(Context context) {

        // Falls back to the application context, and returns 0 only if that is null too.
        if (context == null) {
            context = AppContextProvider.getContext();
        }

        if (context == null) {
            return 0;
        }

        int day = 0;
        long firstTime = 0;
        if (AppType.C_GAME_APP.equals(AppContextProvider.getAppType())) {
            firstTime = SpHelper.getInstance(context).getInt("user_firstPlayTime", 0);

            // The stored value is in seconds and is converted to millis here. A missing game value
            // stays 0 and is handled below as a first run.
            firstTime = firstTime * 1000L;
        } else {
            firstTime = AppContextProvider.getInt("user_firstPlayTime", 0);
            if (firstTime == 0 && hasOldVersionFile("oldVersion.txt")) {
                firstTime = SpHelper.getInstance(context).getInt("user_firstPlayTime", 0);
                AppContextProvider.putInt("user_firstPlayTime", (int) firstTime);
            }

            // Non-game apps save the current second as the first-play time, so later calls count
            // from this launch.
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis() / 1000;
                AppContextProvider.putInt("user_firstPlayTime", (int) firstTime);
            }
            firstTime = firstTime * 1000L;
        }
        // Saved for getPlainLaunchDay24h, which can compute nothing beyond day 1 until this method
        // has run.
        firstLaunchMillis = firstTime;

        long curTime = System.currentTimeMillis();

        // The zone only affects the logged timestamps; the day count comes from
        // DensityUtils.daysBetween.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");

        if (firstTime == 0) {
            firstTime = curTime;
            day = 1;
            String firstPlayTimeStr = DensityUtils.formatTime(firstTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            AppContextProvider.writeLog("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", firstPlayTimeStr));
        } else if (firstTime > 0) {
            // Adding 1 makes the day of the first launch day 1.
            day = DensityUtils.daysBetween(firstTime, curTime) + 1;
            String firstPlayTimeStr = DensityUtils.formatTime(firstTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            String curTimeStr = DensityUtils.formatTime(curTime, "yyyy-MM-dd HH:mm:ss", timeZone);

            AppContextProvider.writeLog("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", firstPlayTimeStr, curTimeStr));
        }

        return day;
    }

    public boolean canReport() {
        boolean islinkEnable = NetworkUtils.getInstance().isNetworkAvailable(AppContextProvider.getContext());
        boolean isReady = NetworkUtils.getInstance().isNetworkReady(AppContextProvider.getContext());

        // Reporting needs both the availability check and the readiness check to pass.
        return islinkEnable && isReady;
    }

    public int getLaunchCount() {
        return launchCount;
    }


    public void onAppLaunch(Context context) {
        String curVersionKey = AppContextProvider.getAppKey(context);
        String key = "UpdateUserLauncherCount_" + curVersionKey;

        // Re-reads the stored value before incrementing and writing it back, so each call adds one
        // to the persisted count.
        launchCount = AppContextProvider.getInt(key, 0);
        launchCount++;
        AppContextProvider.putInt(key, launchCount);

        // isFirstLaunchToday stays false until this has run.
        updateDailyCount(context);

        AppContextProvider.writeLog("COM-AppLuncherDay", curVersionKey + "版本启动" + this.launchCount + "次, 当前启动" + dailyLaunchCount + "次");
    }

    public void recordLastLaunch() {
        // The field keeps the previous launch's time, read before the store is overwritten, so
        // getLastLaunchTime returns 0 on the very first launch.
        lastLaunchTime = ConfigStore.getInstance().getLong("AppLastLaunchTime", 0);

        long curTime = System.currentTimeMillis();
        // Writes only when the clock has moved forward, so a clock set back never lowers the
        // stored time.
        if (curTime > lastLaunchTime) {
            ConfigStore.getInstance().putLong("AppLastLaunchTime", curTime);
        }

        Logger.log("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime + "<..curTime.." + ">" + curTime);
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }


}
