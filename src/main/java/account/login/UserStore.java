package account.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.login.UserInfo;

import java.util.HashMap;
import java.util.Map;

import app.AppContextProvider;
import app.login.LoginManager2;

/**
 * The user as the earlier login module kept it: SharedPreferences "login_user_store" with
 * "token" and "userId". Read as a fallback when the login has saved nothing.
 */
public class UserStore {
    private SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences("login_user_store", Context.MODE_PRIVATE);
    }

    public void clear() {
        prefs().edit().clear().apply();
    }

    /**
     * The logged-in user, in the shape the game reads.
     */
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.userId = LoginManager2.getInstance().getUserId();
        return info;
    }

    public Map<String, Object> getUserData() {
        return new HashMap<>(prefs().getAll());
    }
}
