/*
 * Drives the login SDK end to end through the AccountLoginProvider calls a game makes and the
 * user's taps on the login views, then checks what the game hears, the stored token and the number
 * serverLoginState reports. LoginTestBase builds a fresh activity, server and singletons before
 * each test, so every test starts logged out. In these tests the first tourist login yields user
 * 10001 and the next one 10002. State 0 goes with no login, 1 with a loaded login, and 2 with a
 * stored token whose login data is not loaded.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import activity.ActivityManager;
import app.launch.ConfigStore;
import app.login.facebook.TuLoginHandler;
import login.BaseLoginAdapter;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends LoginTestBase {

    @Test
    public void touristLogin_withPage_thenOffline() throws Exception {
        provider.serverLoginApp();
        // With no stored token the page opens first and shows the choose-type text; the button
        // label is R.string.login_type formatted with "0".
        assertEquals(act.getString(R.string.login_choose_type), text("loading_main_tag"));
        tap("loading_main_tag", R.string.login_type, "0");
        // The request runs off the main thread, so the status view appears only after the looper
        // has delivered the reply.
        waitFor(() -> view("login_status_tag") != null);
        assertEquals(act.getString(R.string.login_success), text("login_status_tag"));
        tap("login_status_tag", R.string.login_ok);
        waitHeard(LoginSdkManager.LOGIN_SUCCESS + ":10001");
        assertEquals(1, provider.serverLoginState());
        // The token is kept under "dbt_login_token", the same key the token-expired test seeds by
        // hand.
        assertEquals(LoginManager2.getInstance().getToken(), ConfigStore.getInstance().getString("dbt_login_token", ""));
        assertNull(view("loading_main_tag"));
        assertNull(view("loading_login_tag"));

        // Clearing the active network makes the next attempt fail before any request leaves the
        // app.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        provider.loginComStatic(1, "");
        tap("loading_main_tag", R.string.login_type, "0");
        assertEquals(act.getString(R.string.jh_net_error_code), ShadowToast.getTextOfLatestToast());
        assertEquals(act.getString(R.string.login_fail), text("login_status_tag"));
        tap("login_status_tag", R.string.login_ok);
        // The game hears -1 as the content for this network failure.
        waitHeard(LoginSdkManager.LOGIN_FAIL + ":-1");
        assertNull(view("loading_main_tag"));
        // The one recorded path is the first login's request, so the offline attempt never reached
        // the server.
        assertEquals(1, server.paths.size());
    }

    @Test
    public void tokenLogin_bringsBackTheSameAccountWithoutThePage() throws Exception {
        touristLogin("10001");
        // Dropping loginData while the token stays stored puts the manager in state 2.
        LoginManager2.getInstance().loginData = null;
        assertEquals(2, provider.serverLoginState());

        // With a stored token, serverLoginApp logs back in without opening the page.
        provider.serverLoginApp();
        waitHeard(LoginSdkManager.LOGIN_SUCCESS + ":10001");
        assertNull(view("loading_main_tag"));
        assertTrue(LoginManager2.getInstance().isSameUser());
        assertEquals(1, provider.serverLoginState());
    }

    @Test
    public void noUiLoginByType_andTypesWithoutAdapter() throws Exception {
        // Type 5 has no adapter, so it gives a toast and a LOGIN_FAIL with empty content, and
        // opens no view.
        provider.loginComStatic(5, "");
        assertEquals("不支持的登录形式", ShadowToast.getTextOfLatestToast());
        waitHeard(LoginSdkManager.LOGIN_FAIL + ":");
        // Neither call is checked on its own; the steps after them show the page still opens and
        // closes.
        provider.loginComStatic(107, "");
        provider.loginComStatic(0, "1");
        provider.serverLoginApp();
        assertTrue(view("loading_main_tag") != null);
        tap("loading_main_tag", R.string.login_close);

        touristLogin("10001");
        // A no-page attempt by type 107 while logged in leaves the tourist login in state 1.
        provider.serverNoUiLoginApp("107", "", "");
        assertEquals(1, provider.serverLoginState());
    }

    @Test
    public void accountState() throws Exception {
        assertEquals(0, provider.serverLoginState());
        // Before any login, the info call with true gives an empty string, while false still gives
        // JSON with an empty userId.
        assertEquals("", provider.serverLoginGetUserInfo(true));
        assertEquals("{\"userId\":\"\"}", provider.serverLoginGetUserInfo(false));
        assertTrue(LoginManager2.getInstance().getAccountInfoList().isEmpty());

        touristLogin("10001");
        LoginManager2 manager = LoginManager2.getInstance();
        assertEquals(1, provider.serverLoginState());
        assertEquals("10001", manager.getUserId());
        // The true form carries the token and the account list; the false form keeps only userId.
        assertEquals("{\"userId\":\"10001\",\"token\":\"" + manager.getToken() + "\",\"accountInfo\":[{\"openId\":\"open-10001\"}]}",
                provider.serverLoginGetUserInfo(true));
        assertEquals("{\"userId\":\"10001\"}", provider.serverLoginGetUserInfo(false));
        assertEquals("open-10001", manager.getAccountInfoList().get(0).getOpenId());
        // isSameUser is false on a first login, against true after the token login in the second
        // test.
        assertFalse(manager.isSameUser());
    }

    @Test
    public void logoutAndDeletion_fromTheUserCentre() throws Exception {
        touristLogin("10001");
        // With true the centre offers the logout button used here; with false, further down, it
        // offers the login_delete button.
        provider.serverLoginShowUserCenter(true);
        tap("user_security_tag", R.string.login_logout);
        tap("login_out_tag", R.string.login_yes);
        waitHeard(LoginSdkManager.LOGOUT + ":");
        assertNull(view("login_out_tag"));
        assertNull(view("user_security_tag"));
        // Logout calls the server's v3 logout path and takes the state back to 0.
        assertEquals(0, provider.serverLoginState());
        assertTrue(server.paths.contains("/UserPropServ/ctrlztn/logout/version/v3"));

        touristLogin("10002");
        provider.serverLoginShowUserCenter(false);
        tap("user_security_tag", R.string.login_delete);
        tap("Cancellation_out_tag", R.string.login_yes);
        // CANCEL_ACCOUNT comes with content 1; afterwards the centre is gone, a view shows
        // login_deleted and the stored token is empty.
        waitHeard(LoginSdkManager.CANCEL_ACCOUNT + ":1");
        assertNull(view("user_security_tag"));
        assertEquals(act.getString(R.string.login_deleted), text("cancellation_success_tag"));
        assertEquals("", ConfigStore.getInstance().getString("dbt_login_token", ""));
    }

    @Test
    public void cloudData_uploadThenPull() throws Exception {
        // Uploading before any login fails, with the key as the content.
        provider.serverLoginUploadData("level", "7");
        waitHeard(LoginSdkManager.UPLOAD_FAIL + ":level");

        touristLogin("10001");
        provider.serverLoginUploadData("level", "7");
        waitHeard(LoginSdkManager.UPLOAD_SUCCESS + ":level");
        provider.serverLoginGetData("level");
        // The pull returns the value just uploaded as its content.
        waitHeard(LoginSdkManager.PULL_SUCCESS + ":7");
        provider.serverLoginGetData1_5("coins");
        // A key never uploaded, read through the 1_5 call, fails with a JSON body holding the key
        // and an empty value.
        waitHeard(LoginSdkManager.PULL_FAIL + ":{\"key\":\"coins\",\"value\":\"\"}");
    }

    @Test
    public void tokenExpired_clearsTheLoginAndShowsOffsite() throws Exception {
        ConfigStore.getInstance().putString("dbt_login_token", "forgotten");
        // The server does not know this token, so it counts as expired: the game hears
        // TOKEN_EXPIRED, the offsite view appears, and the token and state are cleared.
        provider.serverLoginApp();
        waitHeard(LoginSdkManager.TOKEN_EXPIRED + ":");
        waitFor(() -> view("login_offsite_tag") != null);
        assertEquals(act.getString(R.string.login_offsite), text("login_offsite_tag"));
        assertEquals("", LoginManager2.getInstance().getToken());
        assertEquals(0, provider.serverLoginState());
    }

    @Test
    public void userCentre_showsTheAccountAndUpdatesAfterLogin() throws Exception {
        provider.serverLoginShowUserCenter(true);
        // Before any login the centre does not open.
        assertNull(view("user_security_tag"));
        touristLogin("10001");
        provider.serverLoginShowUserCenter(true);
        // The view is held so its text can be read again after it is closed and another user logs
        // in.
        ViewGroup centre = view("user_security_tag");
        assertEquals(act.getString(R.string.login_account, "10001"), text("user_security_tag"));
        tap("user_security_tag", R.string.login_close);

        provider.serverLoginExit();
        waitHeard(LoginSdkManager.LOGOUT + ":");
        touristLogin("10002");
        // The held view's first child now names the new account, so the centre's text is rewritten
        // on login even after it was closed.
        assertEquals(act.getString(R.string.login_account, "10002"), ((TextView) centre.getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutALiveActivity_noLoginStaysOpenAndResultsStillArrive() throws Exception {
        touristLogin("10001");
        LoginManager2.getInstance().loginData = null;
        ActivityManager tracker = ActivityManager.getInstance();
        // The game logs in from its own thread, and the activity goes before the login runs.
        Thread game = new Thread(provider::serverLoginApp);
        game.start();
        game.join();
        // The thread's call has only posted work; destroying the activity before the looper runs
        // it leaves that login without an activity.
        tracker.onActivityDestroyed(act);
        ShadowLooper.idleMainLooper();
        // Neither this call nor the posted login completes a login, so the state stays 2.
        provider.serverLoginAppOtherType(0);
        assertEquals(2, provider.serverLoginState());

        // Replies that arrive after the activity has gone, and an adapter's failure and close.
        tracker.onActivityResumed(act);
        // A token login started while resumed, whose reply comes after the activity is destroyed,
        // still reaches the game as LOGIN_SUCCESS.
        provider.serverLoginApp();
        tracker.onActivityDestroyed(act);
        waitHeard(LoginSdkManager.LOGIN_SUCCESS + ":10001");
        provider.serverLoginExit();
        waitHeard(LoginSdkManager.LOGOUT + ":");
        BaseLoginAdapter token = LoginManager2.getInstance().getAdapter("-1");
        // showStatus's second argument becomes the LOGIN_FAIL content; dismissLoginView then
        // leaves the state at 0 from the logout.
        token.showStatus("gone", "7");
        waitHeard(LoginSdkManager.LOGIN_FAIL + ":7");
        token.dismissLoginView();
        assertEquals(0, provider.serverLoginState());
    }

    @Test
    public void activityResult_reachesThePendingAdapterOnce() {
        List<Integer> results = new ArrayList<>();
        LoginManager2.getInstance().setPendingAdapter(new TuLoginHandler() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
            }
        });
        // Only request code 64206 reaches the pending adapter; 64207 is not passed on, so the list
        // holds one entry.
        provider.onActivityResult(64206, -1, null);
        provider.onActivityResult(64207, -1, null);
        assertEquals(Arrays.asList(64206), results);
    }
}
