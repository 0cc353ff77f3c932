package app.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import account.login.LoginUtils;
import com.common.game.MainGameAct;
import com.common.route.account.AccountLoginProvider;
import locator.ServiceLocator;
import login.BaseLoginAdapter;
import login.LoginAdapter;
import server.LoginServer;
import testing.Singletons;

/**
 * Starts the app as AppStart does, with a fresh login stand-in server and fresh login singletons,
 * and plays the user's and the game's part: taps view buttons, records what the game hears.
 */
public abstract class LoginTestBase {
    protected LoginServer server;
    protected MainGameAct act;
    protected AccountLoginProvider provider;
    /** What the game heard: "status:text". */
    protected final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = new LoginServer();
        System.setProperty("login.host", server.baseUrl());
        Singletons.reset(LoginManager2.class, LoginUtils.class, LoginSdkManager.class);
        act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The adapters live as long as the process and keep the first Activity they find.
        for (LoginAdapter adapter : ServiceLocator.getInstance().getServices(LoginAdapter.class)) {
            ((BaseLoginAdapter) adapter).activity = null;
        }
        provider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        LoginSdkManager.getInstance().setStatusListener((status, content) -> heard.add(status + ":" + content));
    }

    @After
    public void stopServer() {
        System.clearProperty("login.host");
        server.stop();
    }

    /** The ServiceLocator's own list of login adapters, for a test that takes some away or adds some. */
    @SuppressWarnings("unchecked")
    protected static List<Object> registeredAdapters() throws Exception {
        Field services = ServiceLocator.class.getDeclaredField("services");
        services.setAccessible(true);
        return ((Map<Class<?>, List<Object>>) services.get(ServiceLocator.getInstance())).get(LoginAdapter.class);
    }

    /** Runs the main looper until the condition holds (requests run on other threads). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 1000 && !met; i++) {
            ShadowLooper.idleMainLooper();
            met = condition.getAsBoolean();
            Thread.sleep(met ? 0 : 5);
        }
        assertTrue(met);
    }

    /** Waits until the game hears the entry, and takes it off the list. */
    protected void waitHeard(String entry) throws InterruptedException {
        waitFor(() -> heard.remove(entry));
    }

    /** The login view shown with the tag, or null. */
    protected ViewGroup view(String tag) {
        return (ViewGroup) act.getWindow().getDecorView().findViewWithTag(tag);
    }

    protected String text(String tag) {
        return ((TextView) view(tag).getChildAt(0)).getText().toString();
    }

    /** Taps the button of the tag's view whose text is the string. */
    protected void tap(String tag, int textId, Object... args) {
        String label = act.getString(textId, args);
        ViewGroup view = view(tag);
        assertNotNull(tag, view);
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
                child.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + label + " on " + tag);
    }

    /** A tourist login without the page: the user closes the success status; the game hears the user id. */
    protected void touristLogin(String userId) throws InterruptedException {
        provider.serverNoUiLoginApp("0", "", "");
        waitFor(() -> view("login_status_tag") != null);
        tap("login_status_tag", com.common.common.R.string.login_ok);
        waitHeard(LoginSdkManager.LOGIN_SUCCESS + ":" + userId);
    }
}
