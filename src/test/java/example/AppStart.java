package example;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import com.common.common.UserApp;
import com.common.game.MainGameAct;

/**
 * The host's part of the start: launches the launcher Activity and prints what the app logged.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Launches MainGameAct, lets the main looper run what it queued, and prints the app's log.
     */
    public static MainGameAct start() {
        MainGameAct act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("app log: " + item.tag + ": " + item.msg);
        }
        System.out.println("App started: " + UserApp.curApp().getClass().getName()
                + " with " + act.getClass().getName() + " in front");
        return act;
    }

    @Test
    public void start_appComesUp() {
        assertNotNull(start());
    }
}
