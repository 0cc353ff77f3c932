package example;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.launch.LaunchDayTracker;

/**
 * A game that uses this SDK, one short method per area.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** Start: the app comes up, runs its launch steps, and the game reads the launch counters. */
    @Test
    public void launch() {
        assertNotNull(AppStart.start());
        LaunchDayTracker tracker = LaunchDayTracker.getInstance();
        System.out.println("Game: launch " + tracker.getLaunchCount() + " of this version, day "
                + tracker.getLaunchDayIndex(null) + ", first today: " + tracker.isFirstLaunchToday());
    }
}
