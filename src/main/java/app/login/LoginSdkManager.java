package app.login;

import android.content.Context;
import android.content.Intent;

import com.common.account.utils.LoginFormat;
import com.common.common.login.UserInfo;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import account.login.LoginAdapters;
import account.login.LoginUtils;
import app.listener.StatusListener;
import proxy.CallbackProxy;

/**
 * The login module's face to the game: passes the game's calls (from AccountLoginProviderImpl)
 * to LoginManager2 and hands each result to the one StatusListener the game registers, on the
 * main thread: a status below and a text, which is the result's first value, or with the "1_5"
 * calls (setNewApi(true)) a JSON object of all its values.
 */
public class LoginSdkManager {
    /** Text: userId. */
    public static final int LOGIN_SUCCESS = 1;
    /** Text: code, msg. */
    public static final int LOGIN_FAIL = 2;
    public static final int TOKEN_EXPIRED = 3;
    public static final int LOGOUT = 4;
    /** Text: result, "1" deleted, "0" not. */
    public static final int CANCEL_ACCOUNT = 5;
    /** Text: result. */
    public static final int BIND = 6;
    /** Text: result. */
    public static final int REPLACE = 7;
    /** Text: result. */
    public static final int BIND_CLOSED = 8;
    /** Text: key. */
    public static final int UPLOAD_SUCCESS = 9;
    /** Text: key. */
    public static final int UPLOAD_FAIL = 10;
    /** Text: value, key. */
    public static final int PULL_SUCCESS = 11;
    /** Text: key, value. */
    public static final int PULL_FAIL = 12;

    private static volatile LoginSdkManager instance;
    private StatusListener listener = CallbackProxy.create(null, StatusListener.class);
    private volatile boolean newApi;
    private boolean loginSupported = true;

    public static LoginSdkManager getInstance() {
        if (instance == null) {
            synchronized (LoginSdkManager.class) {
                if (instance == null) {
                    instance = new LoginSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * The game's listener of every login result.
     */
    public void setStatusListener(StatusListener listener) {
        this.listener = CallbackProxy.create(listener, StatusListener.class);
    }

    private void report(int status, String... namesAndValues) {
        String text = namesAndValues.length > 1 ? namesAndValues[1] : "";
        if (newApi) {
            Map<String, String> values = new LinkedHashMap<>();
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                values.put(namesAndValues[i], namesAndValues[i + 1]);
            }
            text = new Gson().toJson(values);
        }
        LoginUtils.log("LoginSdkManager --- status " + status + " " + text);
        listener.notify(status, text);
    }

    private LoginManager2 manager() {
        return LoginManager2.getInstance();
    }

    /**
     * Whether the next login runs with the login views.
     */
    private void showUi(boolean showUi) {
        manager().getUiController().setShowUi(showUi);
    }

    // ---- the game's calls

    /**
     * The game's first scene has loaded: the third-party login keys are read.
     */
    public void onFirstSceneLoaded(Context context) {
        manager().initAppKeys();
    }

    public void setLoginSupported(boolean supported) {
        loginSupported = supported;
    }

    /**
     * Shows the message; when the game asked for a login this SDK does not support, the game
     * hears that the login failed, with the message.
     */
    public void showMessage(String msg) {
        LoginUtils.getInstance().showToast(msg);
        if (!loginSupported) {
            report(LOGIN_FAIL, "code", "", "msg", msg);
        }
    }

    public void setNewApi(boolean newApi) {
        this.newApi = newApi;
    }

    /**
     * Logs in with the login type's adapter, without views; a saved token logs in again instead,
     * except for the tourist type.
     */
    public void loginByType(int loginType) {
        String type = String.valueOf(loginType);
        manager().noUiLogin(type, LoginFormat.TU.getLoginType().equals(type));
    }

    /**
     * Shows the login page.
     */
    public void loginWithView() {
        showUi(true);
        manager().showLoginPage(false);
    }

    /**
     * Logs in again with the saved token, or without views when there is none.
     */
    public void loginDirect() {
        showUi(false);
        manager().login();
    }

    /**
     * Logs in again with the saved token, or shows the login page when there is none.
     */
    public void loginApp() {
        showUi(true);
        manager().login();
    }

    /**
     * Shows the login page to log in with another account, without the tourist type when asked.
     */
    public void changeAccount(boolean filterTourist) {
        showUi(true);
        manager().showLoginPage(filterTourist);
    }

    /**
     * A tourist links a third-party account: the login page without the tourist type.
     */
    public void touristBindThirdLogin() {
        changeAccount(true);
    }

    public void clearUserData() {
        manager().clearUserStore();
    }

    public void loginExit() {
        manager().logout();
    }

    /**
     * Deletes the account.
     */
    public void loginOff() {
        manager().cancelAccount();
    }

    public void getData(String key) {
        manager().pullGameInfo(key);
    }

    public void uploadData(String key, String value) {
        manager().uploadGameInfo(key, value);
    }

    /**
     * The user info for Huawei hosts: the logged-in user's JSON, as for every login type.
     */
    public String getHwUserInfo() {
        return manager().getUserInfoJson();
    }

    /**
     * Hands a code the game obtained (e.g. from a third-party SDK) to the adapter of the type.
     */
    public void getUnionCode(String type, String content) {
        manager().setAdapterPayload(type, content);
    }

    public String getUserInfoJson() {
        return manager().getUserInfoJson();
    }

    public UserInfo getUserInfo() {
        return manager().getUserInfo();
    }

    public void showUserCenter(boolean isFirst) {
        manager().showUserInfo(isFirst);
    }

    public int getLoginState() {
        return manager().getLoginState();
    }

    /**
     * The login types offered, as JSON: [{"type":..,"subType":..}, ...].
     */
    public String getSupportItemInfo() {
        return new Gson().toJson(LoginUtils.getInstance().getLoginSupportItems());
    }

    public void bindAccountNoUi(String type, String subType, String openId, String token) {
        LoginAdapters.getInstance().bindAccount(type, subType, openId, token);
    }

    public void loginAppNoUi(String type, String scene, String payload) {
        manager().loginByType(type, scene, payload);
    }

    public void updateAccountNoUi(String type, String oldAccount, String newAccount) {
        LoginAdapters.getInstance().updateAccount(type, oldAccount, newAccount);
    }

    public void unbindAccountNoUi(String type, String subType, String oldAccount, String newAccount) {
        LoginAdapters.getInstance().unbindAccount(type, subType, oldAccount, newAccount);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        manager().onActivityResult(requestCode, resultCode, data);
    }

    // ---- results, from LoginManager2

    public void onLoginSuccess() {
        report(LOGIN_SUCCESS, "userId", manager().getUserId());
    }

    public void onLoginFail(String errorCode, String msg) {
        report(LOGIN_FAIL, "code", errorCode, "msg", msg);
    }

    public void onTokenExpired() {
        report(TOKEN_EXPIRED);
    }

    public void onLogout() {
        report(LOGOUT);
    }

    public void onCancelAccountResult(String result) {
        report(CANCEL_ACCOUNT, "result", result);
    }

    /**
     * The account was deleted from the login views.
     */
    public void onCancelAccountSuccess() {
        onCancelAccountResult("1");
    }

    public void onBindResult(String result) {
        report(BIND, "result", result);
    }

    public void onReplaceResult(String result) {
        report(REPLACE, "result", result);
    }

    public void onBindClosed(String result) {
        report(BIND_CLOSED, "result", result);
    }

    public void onUploadGameInfoSuccess(String key) {
        report(UPLOAD_SUCCESS, "key", key);
    }

    public void onUploadGameInfoFail(String key) {
        report(UPLOAD_FAIL, "key", key);
    }

    public void onPullGameInfoSuccess(String key, String value) {
        report(PULL_SUCCESS, "value", value, "key", key);
    }

    public void onPullGameInfoFail(String key, String value) {
        report(PULL_FAIL, "key", key, "value", value);
    }
}
