/*
 * Drives the Facebook adapter end to end under Robolectric. Each test calls AccountLoginProvider
 * methods, taps the login views by tag and relays the sign-in result back through
 * onActivityResult. It then inspects the fields the login server received, the saved account list
 * and the callbacks the game heard. The Facebook LoginManager's static fields set the signed-in
 * user and whether the next sign-in is cancelled or fails; they are reset before each test so
 * outcomes do not leak between tests.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.account.bean.LoginAccountInfo;
import com.common.common.R;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.login.facebook.FacebookLogin;
import app.login.facebook.TuLoginHandler;
import locator.ServiceLocator;
import login.LoginAdapter;

/**
 * Facebook login, binding and unbinding, from the AccountLoginProvider through FacebookLogin to
 * the Facebook and login-server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest extends LoginTestBase {
    /**
     * Server paths whose last request fields the tests read from server.lastFields.
     */
    private static final String LOGIN = "/UserPropServ/ctrlztn/login/version/v3";
    private static final String BIND = "/UserPropServ/aggreLogin/bind";
    private static final String REMOVE_BIND = "/UserPropServ/aggreLogin/removeBind";

    @Before
    public void facebookAccount() {
        // Every test signs in as this account unless it changes the flags below.
        LoginManager.userId = "fb-1";
        LoginManager.userName = "Ann";
        LoginManager.cancelNext = false;
        LoginManager.errorNext = null;
    }

    /** The host relays the sign-in activity's result, as a game's Activity does. */
    private void relayResult() {
        // The request code 64206 with RESULT_OK and no data lets the pending Facebook sign-in
        // complete; without it the flow stays waiting.
        provider.onActivityResult(64206, Activity.RESULT_OK, null);
    }

    private List<String> openIds() {
        List<String> ids = new ArrayList<>();
        for (LoginAccountInfo info : LoginManager2.getInstance().getAccountInfoList()) {
            ids.add(info.getOpenId());
        }
        return ids;
    }

    /** Binds the Facebook account to the logged-in account; the game hears the result. */
    private void bind(String result) throws InterruptedException {
        // Type "2" with subtype "3" selects the Facebook adapter, as the routing test shows.
        provider.serverNoUiBindAccount("2", "3", "", "");
        relayResult();
        waitHeard(LoginSdkManager.BIND + ":" + result);
        // The loading view must be gone once the result is heard, whether it is a success or a
        // failure.
        assertNull(view("loading_login_tag"));
    }

    @Test
    public void login_signsInReadsTheGraphNameAndSavesTheUser() throws Exception {
        provider.serverLoginApp();
        // Type "5" is the Facebook login type, the same key getAdapter uses below.
        tap("loading_main_tag", R.string.login_type, "5");
        assertEquals(act.getString(R.string.login_loading), text("login_status_tag"));
        relayResult();
        waitFor(() -> act.getString(R.string.login_success).equals(text("login_status_tag")));
        Map<String, String> sent = server.lastFields.get(LOGIN);
        // Open id and union id both carry the Facebook user id, and name and nickname both carry
        // the user name. The icon is the graph picture URL built for that id.
        assertEquals(Arrays.asList("fb-1", "fb-1", "Ann", "Ann", "2", "3", "http://graph.facebook.com/fb-1/picture?type=large"),
                Arrays.asList(sent.get("openId"), sent.get("unionId"), sent.get("name"), sent.get("nickname"),
                        sent.get("type"), sent.get("subType"), sent.get("icon")));
        tap("login_status_tag", R.string.login_ok);
        waitHeard(LoginSdkManager.LOGIN_SUCCESS + ":10001");
        // Only the Facebook account is saved, so the list holds its single open id.
        assertEquals(Arrays.asList("fb-1"), openIds());
        assertEquals(1, provider.serverLoginState());
        assertTrue(provider.serverLoginGetUserInfo(true).contains("\"openId\":\"fb-1\""));
        assertNull(view("login_status_tag"));
        assertNull(view("loading_login_tag"));

        // "-4" without the login views retries the login once; a second "-4" is the failure.
        server.nextCode = "-4";
        LoginManager2.getInstance().getAdapter("5").onLoginError("exists", "-4");
        waitHeard(LoginSdkManager.LOGIN_FAIL + ":-4");
        // The earlier login and the single retry are the only two requests.
        assertEquals(2, server.paths.size());
    }

    @Test
    public void login_cancelAndErrorAreEachReported() throws Exception {
        // The first sign-in is cancelled, the second fails.
        LoginManager.cancelNext = true;
        LoginManager.errorNext = "no network";
        // Each flag applies to one sign-in: the cancel is taken first, then the error, matching
        // the two expected messages in order.
        for (String msg : new String[]{"登录失败：用户取消", "登录失败,FacebookException:"}) {
            provider.serverChangeLoginAccount();
            tap("loading_main_tag", R.string.login_type, "5");
            relayResult();
            assertEquals(act.getString(R.string.login_fail), text("login_status_tag"));
            tap("login_status_tag", R.string.login_ok);
            waitHeard(LoginSdkManager.LOGIN_FAIL + ":{\"code\":\"0\",\"msg\":\"" + msg + "\"}");
            assertNull(view("loading_main_tag"));
        }
        // Neither a cancel nor an error sends anything to the login server, and no user stays
        // logged in.
        assertTrue(server.paths.isEmpty());
        assertEquals(0, provider.serverLoginState());
    }

    @Test
    public void bind_toTheTouristAccount_andNotToAnotherAccount() throws Exception {
        touristLogin("10001");
        provider.serverNoUiBindAccount("2", "3", "", "");
        // Runs queued main-thread work to show that nothing is sent to the bind path before the
        // sign-in result is relayed.
        ShadowLooper.idleMainLooper();
        assertFalse(server.lastFields.containsKey(BIND));
        relayResult();
        waitHeard(LoginSdkManager.BIND + ":1");
        Map<String, String> sent = server.lastFields.get(BIND);
        assertEquals(Arrays.asList("10001", "fb-1", "Ann"), Arrays.asList(sent.get("userId"), sent.get("openId"), sent.get("userName")));
        // The tourist's account and the bound Facebook account are both saved.
        assertEquals(Arrays.asList("open-10001", "fb-1"), openIds());
        assertNull(view("loading_login_tag"));

        provider.serverLoginExit();
        waitHeard(LoginSdkManager.LOGOUT + ":");
        touristLogin("10002");
        // Binding the same Facebook account to a second tourist is heard as -4 and saves nothing
        // new.
        bind("-4");
        assertEquals(Arrays.asList("open-10002"), openIds());
    }

    @Test
    public void unbind_afterTheConfirmView() throws Exception {
        touristLogin("10001");
        bind("1");
        provider.serverNoUiUnBindAccount("2", "3", "fb-1", "");
        assertEquals(act.getString(R.string.login_unbind), text("login_un_bind"));
        // Nothing is sent until the confirm view is tapped.
        assertFalse(server.lastFields.containsKey(REMOVE_BIND));
        tap("login_un_bind", R.string.login_ok);
        waitHeard(LoginSdkManager.BIND_CLOSED + ":1");
        assertEquals("fb-1", server.lastFields.get(REMOVE_BIND).get("openId"));
        assertEquals(Arrays.asList("open-10001"), openIds());
        assertNull(view("loading_login_tag"));

        // A server code other than success is passed to the game unchanged, and the confirm view
        // is closed.
        server.nextCode = "5";
        provider.serverNoUiUnBindAccount("2", "3", "fb-1", "");
        tap("login_un_bind", R.string.login_ok);
        waitHeard(LoginSdkManager.BIND_CLOSED + ":5");
        assertNull(view("login_un_bind"));
    }

    @Test
    public void routing_byServerTypeAndSubType() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        List<LoginAdapter> recorders = Arrays.asList(recorder("2", calls), recorder("1", calls));
        recorders.forEach(adapter -> ServiceLocator.getInstance().register(LoginAdapter.class, adapter));
        try {
            // Type "3" reaches the adapter named "2" and type "4" the one named "1", for updates
            // and binds alike. Type "2" updates, unknown types or subtypes, and these unbinds
            // produce no call, no view and no pending adapter.
            provider.serverNoUiLoginUpDateAccount("3", "a@x", "b@x");
            provider.serverNoUiLoginUpDateAccount("4", "p1", "p2");
            provider.serverNoUiLoginUpDateAccount("2", "a", "b");
            provider.serverNoUiBindAccount("3", "0", "o", "t");
            provider.serverNoUiBindAccount("4", "0", "o", "t");
            provider.serverNoUiBindAccount("9", "3", "o", "t");
            provider.serverNoUiBindAccount("2", "9", "o", "t");
            provider.serverNoUiUnBindAccount("3", "0", "a", "b");
            provider.serverNoUiUnBindAccount("4", "0", "a", "b");
            provider.serverNoUiUnBindAccount("9", "3", "a", "b");
            assertEquals(Arrays.asList("2 changeBinding a@x b@x", "1 changeBinding p1 p2", "2 bind o t", "1 bind o t"), calls);
            assertNull(view("login_un_bind"));
            assertNull(LoginManager2.getInstance().getPendingAdapter());

            provider.serverNoUiUnBindAccount("2", "3", "fb-1", "");
            assertEquals(act.getString(R.string.login_unbind), text("login_un_bind"));
            provider.serverNoUiBindAccount("2", "3", "", "");
            // A Facebook bind leaves its adapter pending until the sign-in result is relayed.
            assertTrue(LoginManager2.getInstance().getPendingAdapter() instanceof FacebookLogin);
        } finally {
            // Removes the recorders from the registry so later tests route as before.
            registeredAdapters().removeAll(recorders);
        }
    }

    /** An adapter of the login type that records what it is asked to do. */
    private static TuLoginHandler recorder(String loginType, List<String> calls) {
        // Only the name and the two recorded operations are overridden; other calls keep the
        // handler's behaviour.
        return new TuLoginHandler() {
            @Override
            public String getPlatformName() {
                return loginType;
            }

            @Override
            public void changeBinding(String oldAccount, String newAccount, String title) {
                calls.add(loginType + " changeBinding " + oldAccount + " " + newAccount);
            }

            @Override
            public void bind(String openId, String token) {
                calls.add(loginType + " bind " + openId + " " + token);
            }
        };
    }
}
