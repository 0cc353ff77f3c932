package dbt;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.RobolectricInternals;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import com.common.common.UserApp;
import com.common.game.MainGameAct;

/**
 * DbtTracker reads its switch once, when it loads. Robolectric keeps it loaded across tests, so
 * each test starts the app as a new process would: DbtTracker loads afresh (instrumented, so that
 * its static initializer can run again) once the app's context is there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "dbt")
public class DbtTrackerTest {

    /** UserApp in a new process whose online_config lacks the switch. */
    public static class NewProcessApp extends UserApp {
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(UserApp.class, "app", this);
            try {
                RobolectricInternals.performStaticInitialization(DbtTracker.class);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** UserApp in a new process whose online_config holds enable_dbt_performance = 1. */
    public static class SwitchedOnApp extends NewProcessApp {
        @Override
        public void onCreate() {
            getSharedPreferences("online_config", MODE_PRIVATE).edit().putString("enable_dbt_performance", "1").commit();
            super.onCreate();
        }
    }

    /** Starts the launcher Activity; the timings reported since the app started. */
    private static List<String> startTheGame() {
        Robolectric.buildActivity(MainGameAct.class).setup();
        ShadowLooper.idleMainLooper();
        return timings();
    }

    private static List<String> timings() {
        List<String> timings = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnlineConfigUtil")) {
            if (item.msg.startsWith("event dbt_")) {
                timings.add(item.msg.substring(0, item.msg.indexOf(" to ")));
            }
        }
        return timings;
    }

    @Test
    @Config(application = SwitchedOnApp.class)
    public void switchOn_theStartIsTimed_andEachStartEndPair() {
        assertEquals(Arrays.asList("event dbt_appliction {duration=0}", "event dbt_start_total {duration=0}",
                "event dbt_gameAct {duration=0}"), startTheGame());

        DbtTracker.onEnd(DbtTracker.gameActTag);
        DbtTracker.onStart(DbtTracker.appTag);
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        DbtTracker.onEnd(DbtTracker.appTag);
        List<String> timings = timings();
        assertEquals(4, timings.size());
        assertEquals("event dbt_appliction {duration=250}", timings.get(3));
    }

    @Test
    @Config(application = NewProcessApp.class)
    public void switchAbsent_nothingIsTimed() {
        assertEquals(new ArrayList<String>(), startTheGame());
    }
}
