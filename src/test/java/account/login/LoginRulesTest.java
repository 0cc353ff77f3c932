/*
 * Checks, with Robolectric, which login types LoginUtils offers and how the provider reports them
 * to the server, and which events and messages a login reply code produces. Online switches are
 * written into the online_config preferences, and LoginUtils is rebuilt before each read so the
 * new values are picked up.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.login.LoginManager2;
import app.login.LoginSdkManager;
import app.login.LoginTestBase;
import com.common.common.R;
import login.BaseLoginAdapter;
import testing.Singletons;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginTestBase {

    private List<String> freshTypes() throws Exception {
        // Resets the cached LoginUtils singleton so the type list is computed again from adapters,
        // manifest and online config.
        Singletons.reset(LoginUtils.class);
        return LoginUtils.getInstance().getLoginTypes();
    }

    private void setOnline(String key, String value) {
        // commit writes synchronously, so the value is in place before the next read.
        act.getSharedPreferences("online_config", 0).edit().putString(key, value).commit();
    }

    @Test
    public void loginTypes_fromAdapters_touristByFlagsAndSwitch() throws Exception {
        assertEquals(Arrays.asList("0", "-1", "5"), freshTypes());
        assertEquals("[{\"type\":1,\"subType\":0},{\"type\":0,\"subType\":0},{\"type\":2,\"subType\":3}]", provider.serverLoginSupportItemInfo());
        // Turning the remove-tourist switch on drops type 0 from the type list and its {type 1,
        // subType 0} entry from the server list.
        setOnline("REMOVE_TOURIST_LOGIN", "1");
        assertEquals(Arrays.asList("-1", "5"), freshTypes());
        assertEquals("[{\"type\":0,\"subType\":0},{\"type\":2,\"subType\":3}]", provider.serverLoginSupportItemInfo());

        // An app whose adapters have no tourist type: the manifest's LOGIN_FLAGS allow it.
        List<Object> adapters = registeredAdapters();
        Object tourist = adapters.remove(0);
        try {
            setOnline("REMOVE_TOURIST_LOGIN", "0");
            assertEquals(Arrays.asList("-1", "5"), freshTypes());
            // Edits the shadowed manifest meta-data; LOGIN_FLAGS "0,5" appends type 0 after the
            // adapters' types and does not repeat 5.
            shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                    .applicationInfo.metaData.putString("LOGIN_FLAGS", "0,5");
            assertEquals(Arrays.asList("-1", "5", "0"), freshTypes());
            assertEquals("[{\"type\":0,\"subType\":0},{\"type\":2,\"subType\":3},{\"type\":1,\"subType\":0}]", provider.serverLoginSupportItemInfo());
            setOnline("REMOVE_TOURIST_LOGIN", "1");
            assertEquals(Arrays.asList("-1", "5"), freshTypes());
            assertEquals("[{\"type\":0,\"subType\":0},{\"type\":2,\"subType\":3}]", provider.serverLoginSupportItemInfo());
        } finally {
            // Restores the removed adapter at its old position so later tests see the full
            // registry.
            adapters.add(0, tourist);
        }
    }

    @Test
    public void replyCodes_andEventNames() throws Exception {
        touristLogin("10001");
        server.nextCode = "-4";
        provider.serverNoUiLoginApp("0", "", "");
        // Waits for the status view before tapping, since the reply arrives asynchronously.
        waitFor(() -> view("login_status_tag") != null);
        tap("login_status_tag", R.string.login_ok);
        waitHeard(LoginSdkManager.LOGIN_FAIL + ":-4");
        // Joins every message logged under the OnlineConfigUtil tag so each expected event can be
        // matched against one string.
        String events = ShadowLog.getLogsForTag("OnlineConfigUtil").stream().map(item -> item.msg)
                .collect(Collectors.joining("\n"));
        assertTrue(events, events.matches("(?s).*event dbt_jh_login_start \\{name=游客}.*"));
        assertTrue(events, events.matches("(?s).*event dbt_jh_login_success \\{[^}]*_dbt_user_id=10001.*"));
        assertTrue(events, events.matches("(?s).*event dbt_jh_login_failed \\{[^}]*error_msg=-4.*"));

        // "-4" while the login views show: the account already exists elsewhere.
        LoginManager2.getInstance().getUiController().setShowUi(true);
        // Calling onLoginError directly on the tourist adapter skips the server, so only the
        // view's reaction to "-4" is checked.
        BaseLoginAdapter tourist = LoginManager2.getInstance().getAdapter("0");
        tourist.onLoginError("exists", "-4");
        assertEquals(act.getString(R.string.jh_change_notice), text("bind_fail_exist_account"));
    }
}
