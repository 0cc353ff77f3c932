/*
 * Drives LaunchDayTracker through simulated app processes. Each launch() drops the tracker
 * singleton and lets UserApp.recordLaunch record one start, so counts carry over only through the
 * config_store preferences. Tests move the stored user_firstPlayTime back to fake later days, and
 * one seeds the legacy preferences file to check migration into ConfigStore.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.launch.ConfigStore;
import app.launch.LaunchDayTracker;
import testing.Singletons;

@RunWith(RobolectricTestRunner.class)
public class LaunchTrackingTest {
    private static final long DAY_SECONDS = 24 * 60 * 60;
    private final TimeZone zone = TimeZone.getDefault();
    private UserApp app;

    @Before
    public void freshInstall() throws Exception {
        // Under UTC, stepping back whole DAY_SECONDS moves the day index by exactly that many days
        // whatever the host zone is; @After restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = (UserApp) RuntimeEnvironment.getApplication();
        // An empty config_store makes each test start as a fresh install, and commit writes it
        // before the first launch reads it.
        app.getSharedPreferences("config_store", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A new process of the app: a fresh tracker, then the launch that UserApp records. */
    private LaunchDayTracker launch() throws Exception {
        // With the singleton dropped, getInstance builds a new tracker, as a new process would.
        Singletons.reset(LaunchDayTracker.class);
        app.recordLaunch();
        return LaunchDayTracker.getInstance();
    }

    @Test
    public void launches_countedPerVersionAndDay() throws Exception {
        LaunchDayTracker first = launch();
        assertEquals(1, first.getLaunchCount());
        assertTrue(first.isFirstLaunchToday());
        assertEquals(0, first.getLastLaunchTime());
        assertEquals(0, first.getVersionLaunchCount());

        LaunchDayTracker second = launch();
        assertEquals(2, second.getLaunchCount());
        assertFalse(second.isFirstLaunchToday());
        assertTrue(second.getLastLaunchTime() > 0);
        assertEquals(1, second.getLaunchDayIndex(app));
        assertEquals(1, second.getPlainLaunchDay(1));
        assertEquals(1, second.getPlainLaunchDay24h(1));
    }

    @Test
    public void laterDay_advancesDayIndexesByOne() throws Exception {
        launch();
        int now = (int) (System.currentTimeMillis() / 1000);
        // The first-play time is moved back three days, so the next launch lands on day 4. That
        // gives index 4, a first launch that day, and UpdateUserLauncherCount_4 = 1.
        ConfigStore.getInstance().putInt("user_firstPlayTime", (int) (now - 3 * DAY_SECONDS));

        LaunchDayTracker tracker = launch();
        assertEquals(4, tracker.getLaunchDayIndex(app));
        assertTrue(tracker.isFirstLaunchToday());
        assertEquals(2, tracker.getLaunchCount());
        assertEquals(2, tracker.getPlainLaunchDay(4));
        assertEquals(2, tracker.getPlainLaunchDay24h(4));
        assertEquals(1, ConfigStore.getInstance().getInt("UpdateUserLauncherCount_4", 0));
    }

    @Test
    public void laterFirstLaunchDay_disablesDayCounting() throws Exception {
        int now = (int) (System.currentTimeMillis() / 1000);
        // There is no earlier launch, but first play is already two days back, so the first
        // recorded launch falls on day 3 and both day-3 counters read 0.
        ConfigStore.getInstance().putInt("user_firstPlayTime", (int) (now - 2 * DAY_SECONDS));
        LaunchDayTracker tracker = launch();
        assertEquals(0, tracker.getPlainLaunchDay(3));
        assertEquals(0, tracker.getPlainLaunchDay24h(3));
    }

    @Test
    public void oldVersion_migratesLegacyLaunchData() {
        int firstPlay = (int) (System.currentTimeMillis() / 1000 - 9 * DAY_SECONDS);
        // These values sit only in the legacy <package>_preferences file. Reading them through
        // LaunchDayTracker copies them into ConfigStore.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("user_playTimes", 7).putInt("user_firstPlayTime", firstPlay).commit();

        assertEquals(7, LaunchDayTracker.getPlayTimes(app));
        assertEquals(firstPlay, LaunchDayTracker.getFirstPlayTime(app));
        assertEquals(7, ConfigStore.getInstance().getInt("user_playTimes", 0));
        assertEquals(firstPlay, ConfigStore.getInstance().getInt("user_firstPlayTime", 0));
        // First play nine days back gives day index 10, because the first-play day counts as day
        // 1.
        assertEquals(10, LaunchDayTracker.getInstance().getLaunchDayIndex(app));
    }
}
