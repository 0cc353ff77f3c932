package example;

import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import com.common.common.UserApp;
import com.common.game.MainGameAct;
import server.LoginServer;

/**
 * The host's part of the start: launches the launcher Activity and prints what the app logged.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static LoginServer loginServer;

    /**
     * Launches MainGameAct, lets the main looper run what it queued, and prints the app's log.
     */
    public static MainGameAct start() {
        startLoginServer();
        MainGameAct act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("app log: " + item.tag + ": " + item.msg);
        }
        System.out.println("App started: " + UserApp.curApp().getClass().getName()
                + " with " + act.getClass().getName() + " in front");
        return act;
    }

    /**
     * The login stand-in on a free loopback port (once a run), where the setting "login.host"
     * points the app's login requests.
     */
    private static void startLoginServer() {
        try {
            if (loginServer == null) {
                loginServer = new LoginServer();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("login.host", loginServer.baseUrl());
    }

    @Test
    public void start_appComesUp() {
        assertNotNull(start());
    }
}
