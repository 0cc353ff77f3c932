package dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DbtTrackerTest {

    /**
     * DbtTracker reads the switch once, when it loads: no other test loads it.
     */
    @Test
    public void onStartOnEnd_reportDurationWhenEnabled() {
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE)
                .edit().putString("enable_dbt_performance", "1").commit();

        DbtTracker.onEnd(DbtTracker.gameActTag);
        DbtTracker.onStart(DbtTracker.appTag);
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        DbtTracker.onEnd(DbtTracker.appTag);

        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("OnlineConfigUtil");
        assertEquals(1, events.size());
        assertTrue(events.get(0).msg, events.get(0).msg.startsWith("event dbt_appliction {duration=250}"));
    }
}
