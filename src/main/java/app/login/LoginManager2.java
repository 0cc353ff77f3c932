/*
 * Holds the process-wide login session as a lazily created singleton. Entry points such as login,
 * loginByType and noUiLogin start an attempt through a BaseLoginAdapter looked up by login type.
 * Results return through onLoginSuccess, onLoginFail, the bind handlers and onTokenExpired. The
 * session lives in loginData and in ConfigStore under dbt_login_token and dbt_login_userInfo, and
 * getToken, getUserId and getLoginData fall back from memory to those stored values and then to
 * the UserStore map. The loginInProgress flag is set when an attempt starts and cleared by the
 * success, failure, close and expiry handlers. Outcomes go to LoginSdkManager callbacks, to views
 * opened and closed by string tag through LoginUiController, and to analytics events chosen by
 * index into eventNames.
 */
package app.login;

import app.AppContextProvider;
import app.launch.ConfigStore;
import app.launch.ConfigUtil;

import account.login.AppKeyLoader;
import account.login.LoginNet;
import account.login.LoginUtils;
import account.login.UserStore;

import login.BaseLoginAdapter;
import login.CallbackLoginView;
import login.TextCallback;

import base.CloseListener;
import listener.CancelListener;
import listener.GameInfoListener;

import ui.AdapterRegistry;
import ui.LoginUiController;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginKey;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;
import com.common.common.OnlineConfigUtil;
import com.common.common.login.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录管理类
 */
public class LoginManager2 {
    /**
     * Published through double-checked locking in getInstance; volatile ensures that a thread
     * which sees it non-null also sees a fully constructed object, including its
     * LoginUiController.
     */
    private static volatile LoginManager2 instance;
    private LoginUiController uiController = null;
    /**
     * Maps a login type string to its BaseLoginAdapter; every login path looks adapters up here
     * and treats a null result as no login, clearing loginInProgress.
     */
    private AdapterRegistry adapterRegistry = new AdapterRegistry();
    /**
     * Filled lazily by initAppKeys and keyed by login type string rather than by the loader's own
     * entry names.
     */
    private HashMap<String, LoginKey> appKeys = new HashMap<>();
    private String defaultLoginType = "4";
    private int statusCode = 0;
    /**
     * Type of the most recent adapter login, recorded only when an adapter is found; the start,
     * failure, cancel and success events all report it.
     */
    private String lastLoginType = "-1";
    private boolean pendingFlag = false;
    /**
     * In-memory session, null until a login or bind result arrives and again after clearLoginInfo,
     * in which case the getters fall back to stored values.
     */
    public LoginDateBean loginData;
    /**
     * Set by onLoginSuccess to whether the new result carries the same user id as the session it
     * replaced.
     */
    private boolean sameUser = false;
    private UserStore userStore = new UserStore();
    /**
     * Guards against overlapping logins: login() returns early while it is true, and getLoginState
     * reports 0.
     */
    private boolean loginInProgress = false;
    /**
     * Close listener with an empty body, passed when showUserInfo opens the user security view.
     */
    public CloseListener defaultListener = new CloseListener() {
        @Override
        public void onClose() {

        }
    };
    /**
     * Close listener with an empty body, attached to the loading_main_tag view in showLoginPage.
     */
    public CloseListener loadingListener = new CloseListener() {
        @Override
        public void onClose() {
        }
    };
    /**
     * Security view last opened by showUserInfo; after a login or bind it is sent update only when
     * it exists and is not showing.
     */
    private CallbackLoginView securityPanel;
    /**
     * Indexed by the int passed to trackEvent, trackSimpleEvent and trackAccountChange, so
     * reordering entries changes which event every call site reports.
     */
    private String[] eventNames = {
            "dbt_jh_login_dlg_show", // 0:登录弹窗展示
            "dbt_jh_login_dlg_cancle", // 1:取消登录
            "dbt_jh_login_start", // 2:开始登录请求
            "dbt_jh_login_success", // 3:登录成功
            "dbt_jh_login_cancle", // 4:取消登录(二次弹窗)
            "dbt_jh_login_failed", // 5:登录失败
            "dbt_jh_login_bind_success", // 6:绑定成功
            "dbt_jh_login_bind_failed", // 7:绑定失败
            "dbt_jh_login_replace_success", // 8:绑定账号变更
            "dbt_jh_login_replace_failed", // 9:账号变更失败
            "dbt_jh_login_out_success", // 10:退出成功
            "dbt_jh_login_out_failed", // 11:退出失败
            "dbt_jh_login_offsite", // 12:顶号展示
    };
    /**
     * Indexed by the result of ConfigUtil.getLoginTypeIndex in trackEvent.
     */
    private String[] loginTypeNames = {
            "游客", "手机", "邮箱", "QQ", "微信", "Facebook", "谷歌", "huawei", "Line", "谷歌游戏"
    };

    private LoginManager2() {
        uiController = new LoginUiController();
    }

    /**
     * True only when a current activity exists and is not finishing; gates UI work in network
     * callbacks that may arrive after the screen is gone.
     */
    private boolean isActivityAlive() {
        Activity curActivity = getTopActivity();
        return curActivity != null && !curActivity.isFinishing();
    }
    private BaseLoginAdapter pendingAdapter;
    /**
     * 上报登录事件
     */
    private void reportEvent(int index, String loginType) {
        // Sends an empty code, which trackEvent only uses for index 5.
        trackEvent(index, loginType, "");
    }
    private void hideUiTags(String... iconTag) {
        uiController.closeViews(iconTag);
    }
    private void clearLoginInfo() {
        // Drops the in-memory session and blanks the stored token. A UserStore map already cached
        // stays as an empty map rather than null, so getToken does not reload it and returns an
        // empty string. The stored user JSON is left in place.
        logDebug("清除登录信息");
        loginData = null;
        if (cachedUserData != null) cachedUserData.clear();
        ConfigStore.getInstance().putString("dbt_login_token","");
    }
    /**
     * 打点统计
     */
    private void trackEvent(int index, String loginType, String code) {
        HashMap<String, Object> properties = new HashMap<>();
        // Example: index 5 with code E1 adds error_msg E1 beside the name; a type for which
        // getLoginTypeIndex returns -1 is reported with name auto.
        int type = ConfigUtil.getLoginTypeIndex(loginType);
        if (type != -1) {
            properties.put("name", loginTypeNames[type]);
        } else {
            properties.put("name", "auto");
        }
        if (index == 5) {
            properties.put("error_msg", code);
        }
        // On success the user id is added, and the open id only when the account list has exactly
        // one entry and that id is non-empty.
        if (index == 3 && loginData != null) {
            properties.put("_dbt_user_id", loginData.getUserId());
            if (loginData.getAccountInfo() != null && loginData.getAccountInfo().size() == 1) {
                String openId = loginData.getAccountInfo().get(0).getOpenId();
                if (!TextUtils.isEmpty(openId)) {
                    properties.put("_open_id", openId);
                }
            }
        }
        OnlineConfigUtil.onNewEvent(eventNames[index], properties, new int[]{1, 4});
    }
    private void logDebug(String msg) {
        LoginUtils.log("DAULoginManager ---" + msg);
    }
    /**
     * 无参打点统计
     */
    private void trackSimpleEvent(int index) {
        OnlineConfigUtil.onNewEvent(eventNames[index], new int[]{1, 4});
    }
    private Activity getTopActivity() {
        Activity activity =
                AppContextProvider.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }
    /**
     * 单例方法
     */
    public static LoginManager2 getInstance() {
        // The outer check skips locking once the instance exists; the inner one, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null) {
                    instance = new LoginManager2();
                }
            }
        }
        return instance;
    }
    private void hideUiTag(String iconTag) {
        uiController.closeView(iconTag);
    }
    /**
     * Reports an account change: type taken from isBind, and the passed openId sent under oldNum.
     */
    private void trackAccountChange(int index, boolean isBind, String openId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("type", isBind ? 1 : 2);
        properties.put("oldNum", openId);
        OnlineConfigUtil.onNewEvent(eventNames[index], properties, new int[]{1, 4});
    }
    private void startLogin(String token, String type) {
        // Logs in with the given token through the adapter for type, recording the type and
        // reporting the start event; with no adapter it only clears loginInProgress, so callers
        // are expected to have set it.
        logDebug(" login --- >");
        BaseLoginAdapter adapter = adapterRegistry.getAdapter(type);
        logDebug("type:" + type + " login adapter:" + adapter);
        if (adapter != null) {
            adapter.login("", token);
            logDebug(" 统计打点 ：登录");
            lastLoginType = type;
            reportEvent(2, type);
        } else {
            loginInProgress = false;
        }
    }
    /**
     * 通过loginType登录
     */
    public void loginByType(String type, String scene, String loginPayload) {
        // Marks the attempt and turns the UI flag off before dispatch, so isLoginViewShowing is
        // false afterwards; unlike login() it does not check loginInProgress first.
        loginInProgress = true;
        uiController.setShowUi(false);
        BaseLoginAdapter adapter = adapterRegistry.getAdapter(type);
        if (adapter != null) {
            lastLoginType = type;
            reportEvent(2, type);
            // Type -1 passes the stored token in place of loginPayload; any other type passes the
            // payload together with the scene.
            adapter.login(scene, "-1".equals(type) ? getToken() : loginPayload);
        } else {
            loginInProgress = false;
        }
    }
    /**
     * 获取登录状态 0 未登录  1 已登录  2 仅有token
     */
    public int getLoginState() {
        // Example: token stored with loginData set gives 1; token stored but loginData null, as in
        // a fresh process, gives 2; during any attempt the result is 0 regardless.
        if (loginInProgress) return 0;
        if (!TextUtils.isEmpty(getToken()) && loginData != null) {
            return 1;
        }
        if (!TextUtils.isEmpty(getToken())) {
            return 2;
        }
        return 0;
    }
    public void saveLoginResult(LoginResultBean sdkLoginUserInfo) {
        // Persists a result the way onLoginSuccess does, token first and then user JSON, but sends
        // no callbacks, events or UI changes and leaves loginInProgress untouched.
        loginData = sdkLoginUserInfo.getData();
        logDebug(" 升级更新用户信息 loginSuccess : " + loginData);
        if (loginData != null) {
            ConfigStore.getInstance().putString("dbt_login_token", loginData.getToken());
            logDebug(" loginSuccess token saved");
            // A serialization failure is only logged, leaving the token saved without matching
            // user JSON.
            try {
                String json = new Gson().toJson(loginData);
                ConfigStore.getInstance().putString("dbt_login_userInfo", json);
            } catch (Exception e) {
                logDebug(" Exception : " + e);
            }
        }
        // Written even when the result carries no data.
        ConfigStore.getInstance().putBoolean("account_login3_success",true);
    }
    /**
     * 无页面自动登录
     */
    public void noUiLogin(final String type, final boolean isTourist) {
        // The live-activity check comes before loginInProgress is set, so a missing activity
        // leaves the flag unchanged.
        uiController.setShowUi(false);
        Activity curActivity = getTopActivity();
        if (curActivity == null) {
            return;
        }
        loginInProgress = true;
        // Drops any adapter still waiting for onActivityResult from an earlier attempt.
        pendingAdapter = null;
        initAppKeys();
        curActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A stored token resumes the session unless isTourist is set, which always goes
                // through the adapter for type.
                if (!TextUtils.isEmpty(getToken()) && !isTourist) {
                    loginWithToken();
                } else {
                    logDebug(" noUiLogin --- >");
                    BaseLoginAdapter adapter = getAdapter(type);
                    logDebug("type:" + type + " login adapter:" + adapter);
                    if (adapter != null) {
                        adapter.login("", getToken());
                        logDebug(" 统计打点 ：无界面登录");
                        lastLoginType = type;
                        reportEvent(2, type);
                    } else {
                        loginInProgress = false;
                    }
                }
            }
        });
    }
    public LoginDateBean getLoginData() {
        // The fallback parses getUserInfoJson without assigning loginData, so each call made
        // without a session parses again; with no stored token the JSON is empty and null is
        // returned.
        if (loginData == null) {
            String json = getUserInfoJson();
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, LoginDateBean.class);
            }
        }
        return loginData;
    }
    /**
     * 注销
     */
    public void cancelAccount() {
        // Offline and failure both report 0 to LoginSdkManager; success clears the local session
        // before notifying.
        logDebug(" 发起注销请求");
        LoginNet.getInstance().cancelAccount(new CancelListener() {
            @Override
            public void onOffline() {
                logDebug(" cancellationLogin offLine");
                LoginSdkManager.getInstance().onCancelAccountResult("0");
                if (isActivityAlive()) {
                    hideUiTags(new String[]{"login_status_tag", "loading_login_tag", "Cancellation_out_tag"});
                }
            }
            @Override
            public void onSuccess(LoginResultBean result) {
                logDebug(" 注销申请成功");
                clearLoginInfo();
                // Success goes to onCancelAccountSuccess while the login UI flag is on, and to
                // onCancelAccountResult with 1 otherwise.
                if (isLoginViewShowing()) {
                    LoginSdkManager.getInstance().onCancelAccountSuccess();
                } else {
                    LoginSdkManager.getInstance().onCancelAccountResult("1");
                }
                if (isActivityAlive()) {
                    hideUiTags(new String[]{"Cancellation_out_tag", "Cancellation_sure_tag", "Cancellation_third_out_tag", "Cancellation_third_sure_tag", "login_status_tag", "user_security_tag", "loading_login_tag"});
                    logDebug(" 弹出注销结果页面");
                    uiController.showView("cancellation_success_tag", "", null);
                }
            }
            @Override
            public void onFail(String msg, String code) {
                logDebug(" 注销申请失败 ： code " + code + " msg : " + msg);
                LoginSdkManager.getInstance().onCancelAccountResult("0");
                if (isActivityAlive()) {
                    hideUiTags(new String[]{"login_status_tag", "loading_login_tag"});
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getStringRes("jh_dl_fail"));
                }
            }
        });
    }
    public BaseLoginAdapter getAdapter(String type) {
        return adapterRegistry.getAdapter(type);
    }
    public void onBindSuccess(LoginResultBean loginResultBean) {
        handleBindResult(loginResultBean, null, false);
    }
    public void pullGameInfo(final String tag) {
        logDebug(" 下拉游戏信息 " + tag);
        // Checks only the in-memory session, so a session known only from stored JSON is reported
        // as a failure with an empty message.
        if (loginData == null) {
            logDebug(" 本地用户信息为空");
            LoginSdkManager.getInstance().onPullGameInfoFail(tag, "");
            return;
        }
        LoginNet.getInstance().getUserData(tag, new GameInfoListener() {
            @Override
            public void onSuccess(String key, String value) {
                logDebug(" 下拉游戏信息 key " + key + ",value " + value);
                LoginSdkManager.getInstance().onPullGameInfoSuccess(key, value);
            }
            @Override
            public void onFail(String key) {
                logDebug(" 下拉游戏信息 key " + key);
                LoginSdkManager.getInstance().onPullGameInfoFail(key, "");
            }
        });
    }
    public String getUserId() {
        logDebug(" getUserId");
        // Resolves in order: in-memory session, stored user JSON, then the UserStore map if
        // getToken has already cached it; a missing value at any stage yields an empty string.
        if (loginData != null) {
            return loginData.getUserId();
        } else {
            // This read does not check the token, so it still finds the stored user id after
            // clearLoginInfo.
            String info = ConfigStore.getInstance().getString("dbt_login_userInfo", "");
            if (!TextUtils.isEmpty(info)) {
                LoginDateBean loginDateBean = new Gson().fromJson(info, LoginDateBean.class);
                if (loginDateBean == null) {
                    return "";
                }
                return loginDateBean.getUserId();
            } else {
                if (cachedUserData != null) {
                    Object value = cachedUserData.get("userId");
                    if (value == null) {
                        return "";
                    }
                    return (String) value;
                }
            }
        }
        return "";
    }
    public LoginUiController getUiController() {
        return uiController;
    }
    public List<LoginAccountInfo> getAccountInfoList() {
        // Returns a new empty list when loginData is null, so callers can test size directly.
        if (loginData != null) {
            return loginData.getAccountInfo();
        }
        return new ArrayList<>();
    }
    public String getUserInfoJson() {
        logDebug("getUsrInfo : " + loginData);
        // No token means no session: an empty string even when user JSON is still stored;
        // otherwise the in-memory session is serialized, falling back to the stored JSON.
        if (TextUtils.isEmpty(getToken())) {
            return "";
        }
        if (loginData != null) {
            try {
                Gson gson = new Gson();
                return gson.toJson(loginData);
            } catch (Exception e) {
                return "";
            }
        } else {
            return ConfigStore.getInstance().getString("dbt_login_userInfo", "");
        }
    }
    public void setAdapterPayload(String type, String payload) {
        BaseLoginAdapter adapter = adapterRegistry.getAdapter(type);
        // The payload reaches only adapters that implement TextCallback; other adapters and
        // unknown types ignore it.
        if (adapter instanceof TextCallback) {
            ((TextCallback) adapter).onText(payload);
        }
    }
    public void onLoginFail(String errorCode, String msg) {
        logDebug("loginFail 打点统计，登录失败");
        // The failure event carries errorCode and the type of the attempt; then the game is
        // notified, the UI flow is ended and the flag is cleared.
        trackEvent(5, lastLoginType, errorCode);
        LoginSdkManager.getInstance().onLoginFail(errorCode, msg);
        uiController.onLoginFinished();
        loginInProgress = false;
    }
    /**
     * 进入用户中心
     */
    public void showUserInfo(boolean isFirst) {
        logDebug(" showUserInfo");
        // Opens the security view only with a live activity and at least one bound account,
        // passing showFirst|1 or showFirst|0; the returned view is kept for later update messages.
        if (getTopActivity() == null) {
            return;
        }
        if (getAccountInfoList().size() == 0) {
            logDebug(" 未登录");
            return;
        }
        securityPanel = (CallbackLoginView) uiController.showView("user_security_tag", "showFirst|" + (isFirst ? 1 : 0), defaultListener);
    }
    /**
     * 通过token自动登录
     */
    public void loginWithToken() {
        // No login starts without a live activity, so release the in-progress flag.
        if (getTopActivity() == null) {
            loginInProgress = false;
            return;
        }
        // Uses the adapter for the LoginFormat.ATM type with the stored token.
        startLogin(getToken(), LoginFormat.ATM.getLoginType());
    }
    public void setPendingAdapter(BaseLoginAdapter adapter) {
        // Receives the next onActivityResult exactly once; login and noUiLogin reset it to null.
        this.pendingAdapter = adapter;
    }
    public void onBindFail(String code) {
        logDebug(" 绑定失败 统计打点");
        trackSimpleEvent(7);
        LoginSdkManager.getInstance().onBindResult(code);
    }
    public boolean isLoginViewShowing() {
        // Reflects the controller's UI flag, which loginByType and noUiLogin turn off.
        return uiController.isShowUi();
    }
    /**
     * 退出登录
     */
    public void logout() {
        // Success clears the session, closes views and notifies the game through onLogoutUi before
        // the logout-success event; offline only closes views, with no callback or event.
        LoginNet.getInstance().logout(new CancelListener() {
            @Override
            public void onOffline() {
                logDebug("用户离线");
                hideUiTags(new String[]{"login_status_tag", "loading_login_tag"});
            }
            @Override
            public void onSuccess(LoginResultBean result) {
                logDebug("登出成功");
                clearLoginInfo();
                hideUiTags(new String[]{"login_out_tag", "login_status_tag", "loading_login_tag"});
                onLogoutUi();
                trackSimpleEvent(10);
            }
            @Override
            public void onFail(String msg, String code) {
                logDebug("登出失败");
                hideUiTags(new String[]{"login_status_tag", "loading_login_tag"});
                LoginUtils.getInstance().showToast(LoginUtils.getInstance().getStringRes("jh_dl_fail"));
                trackSimpleEvent(11);
            }
        });
    }
    public void initAppKeys() {
        List<String> loginTypes = LoginUtils.getInstance().getLoginTypes();
        // Keys load only when the configured types include WT or QQ and neither key is cached yet,
        // so calls after a load that stored either key do no work.
        if (loginTypes.contains(LoginFormat.WT.getLoginType()) || loginTypes.contains(LoginFormat.QQ.getLoginType())) {
            if (!appKeys.containsKey(LoginFormat.WT.getLoginType()) && !appKeys.containsKey(LoginFormat.QQ.getLoginType())) {
                logDebug(" initAppKey for wt  qq");
                Map<String, LoginKey> keymap = AppKeyLoader.loadKeys(AppContextProvider.getInstance().getCurrentActivity());
                for (String key : keymap.keySet()) {
                    LoginKey value = keymap.get(key);
                    // Loader entries are matched by name to login types; entries under any other
                    // name are skipped.
                    if ("Wechat".equals(key)) {
                        appKeys.put(LoginFormat.WT.getLoginType(), value);
                        logDebug(" initAppKey wechat:" + value.toString());
                    } else if ("QQ".equals(key)) {
                        appKeys.put(LoginFormat.QQ.getLoginType(), value);
                        logDebug(" initAppKey QQ:" + value.toString());
                    }
                }
            }
        } else {
            logDebug(" 未配置 QQ 或微信  不取key");
        }
    }
    public void notifyCloseBind(String result) {
        // Closes the security view and passes result to onBindClosed; notifyCloseBindDefault sends
        // 0.
        logDebug(" notifyCloseBind");
        hideUiTag("user_security_tag");
        LoginSdkManager.getInstance().onBindClosed(result);
    }
    public void notifyCloseLogin() {
        logDebug(" notifyCloseLogin");
        // Closing the login view ends the attempt, so the flag is cleared before the cancel event
        // is reported.
        loginInProgress = false;
        hideUiTag("loading_main_tag");
        logDebug(" 统计打点 ：取消登录");
        reportEvent(4, lastLoginType);
    }
    /**
     * 自动登录
     */
    public void login() {
        // A call during an attempt is ignored; the flag is set before the UI-thread post, so calls
        // arriving before the post runs are ignored too.
        if (loginInProgress) return;
        logDebug(" login ：调用登录");
        Activity curActivity = getTopActivity();
        if (curActivity == null) {
            return;
        }
        loginInProgress = true;
        pendingAdapter = null;
        initAppKeys();
        curActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No token opens the login page; a stored token tries a silent login through
                // loginWithToken.
                if (TextUtils.isEmpty(getToken())) {
                    showLoginPage(false);
                } else {
                    loginWithToken();
                    logDebug(" login ：自动登录");
                }
            }
        });
    }
    /**
     * 展示登录页面
     */
    public void showLoginPage(boolean filterTourist) {
        loginInProgress = true;
        // Copied so that removing the tourist type does not alter the list held by LoginUtils.
        List<String> loginTypes = new ArrayList<>(LoginUtils.getInstance().getLoginTypes());
        logDebug(" 配置登录类型：" + loginTypes);
        logDebug("0：游客，1：手机，2：邮箱，3：QQ，4：微信，5：fb，6：line ,7: 谷歌,8: 谷歌游戏");
        // With no configured types the attempt ends at once.
        if (loginTypes.isEmpty()) {
            loginInProgress = false;
            return;
        }
        initAppKeys();
        if (filterTourist) loginTypes.remove(LoginFormat.TU.getLoginType());
        // With the UI flag on, the types go to the loading view as a string; otherwise the same
        // string, for example [a, b] for types a and b, is used as the adapter lookup key.
        if (isLoginViewShowing()) {
            uiController.showView("loading_main_tag", loginTypes.toString(), loadingListener);
            logDebug(" 统计打点 ：展示登录页面");
            trackSimpleEvent(0);
        } else {
            BaseLoginAdapter adapter = adapterRegistry.getAdapter(loginTypes.toString());
            if (adapter != null) adapter.login("", "");
            else loginInProgress = false;
        }
    }
    public void onLoginSuccess(LoginResultBean sdkLoginUserInfo) {
        hideUiTags("loading_main_tag", "loading_login_tag");
        LoginDateBean resultObject = sdkLoginUserInfo.getData();
        // Computed before loginData is replaced, so getUserId still returns the previous user from
        // memory or stored JSON; previous id u1 and new id u1 gives true, and a result with no
        // data gives false.
        sameUser = resultObject != null && TextUtils.equals(getUserId(), resultObject.getUserId());
        loginData = resultObject;
        logDebug(" 更新用户信息 loginSuccess : " + loginData);
        if (loginData != null) {
            ConfigStore.getInstance().putString("dbt_login_token",loginData.getToken());
            logDebug(" loginSuccess token saved");
            try {
                String json = new Gson().toJson(loginData);
                ConfigStore.getInstance().putString("dbt_login_userInfo",json);
            } catch (Exception e) {
                logDebug(" Exception : " + e);
            }
        }
        // Cleared before the game's callback, so getLoginState called from inside it already
        // reports the finished state.
        loginInProgress = false;
        logDebug(" 打点统计，登录成功");
        LoginSdkManager.getInstance().onLoginSuccess();
        reportEvent(3, lastLoginType);
        if (securityPanel != null && !securityPanel.isShowing()) {
            securityPanel.setMessage("update");
        }
        uiController.onLoginFinished();
        // An already loaded UserStore map is emptied rather than nulled, so getToken no longer
        // falls back to it.
        if (cachedUserData != null) cachedUserData.clear();
        ConfigStore.getInstance().putBoolean("account_login3_success",true);
    }
    public void clearUserStore() {
        userStore.clear();
    }
    public void notifyCloseBindDefault() {
        notifyCloseBind("0");
    }
    public void onTokenExpired() {
        // Ends any attempt and clears the session before telling the game; with a live activity it
        // then closes the security and main views and shows the offsite view with event 12.
        loginInProgress = false;
        logDebug(" token 失效....");
        clearLoginInfo();
        LoginSdkManager.getInstance().onTokenExpired();
        if (isActivityAlive()) {
            hideUiTags("user_security_tag", "loading_main_tag");
            uiController.showView("login_offsite_tag", "", new CloseListener() {
                // This close listener only logs.
                public void logClosed() {
                    logDebug(" 关闭---");
                }
                @Override
                public void onClose() {
                    logClosed();
                }
            });
            trackSimpleEvent(12);
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards once and then clears, so a later result with no newly set pending adapter is
        // dropped.
        if (pendingAdapter != null) {
            pendingAdapter.onActivityResult(requestCode, resultCode, data);
            pendingAdapter = null;
        }
    }
    public void updateAfterBind(LoginResultBean loginResultBean) {
        // Persists like handleBindResult, keeping the stored token when the result has none, but
        // reports only onBindClosed with 1 and sends no events.
        logDebug(" 更新用户信息 bindSuccess");
        loginData = loginResultBean.getData();
        if (loginData != null) {
            if (!TextUtils.isEmpty(loginData.getToken())) {
                ConfigStore.getInstance().putString("dbt_login_token",loginData.getToken());
            }
            try {
                String json = new Gson().toJson(loginData);
                ConfigStore.getInstance().putString("dbt_login_userInfo",json);
            } catch (Exception e) {
                logDebug(" Exception : " + e);
            }
        }
        loginInProgress = false;
        logDebug(" 解绑成功 ");
        LoginSdkManager.getInstance().onBindClosed("1");
        // The security view is refreshed only when accounts remain and an activity is alive.
        if (getAccountInfoList().size() == 0) {
            return;
        }
        if (getTopActivity() == null) {
            return;
        }
        if (securityPanel != null && !securityPanel.isShowing()) {
            securityPanel.setMessage("update");
        }
    }
    public boolean isSameUser() {
        return sameUser;
    }
    public UserInfo getUserInfo() {
        return userStore.getUserInfo();
    }
    public void onLogoutUi() {
        Activity curActivity = getTopActivity();
        // Without a live activity the game is still told of the logout, on the caller's thread.
        if (curActivity == null) {
            LoginSdkManager.getInstance().onLogout();
            return;
        }
        curActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logDebug(" 开始退出登录");
                LoginSdkManager.getInstance().onLogout();
                hideUiTags("user_security_tag", "loading_main_tag");
            }
        });
    }
    public void uploadGameInfo(final String key, final String value) {
        logDebug(" 上传游戏信息");
        // The same in-memory check as pullGameInfo; a failure is reported with the key the game
        // passed.
        if (loginData == null) {
            logDebug(" 本地用户信息为空");
            LoginSdkManager.getInstance().onUploadGameInfoFail(key);
            return;
        }
        LoginNet.getInstance().reportUserData(key, value, new GameInfoListener() {
            @Override
            public void onSuccess(String key, String value) {
                logDebug(" 上传游戏信息成功 key: " + key + ",value: " + value);
                LoginSdkManager.getInstance().onUploadGameInfoSuccess(key);
            }
            @Override
            public void onFail(String key) {
                logDebug(" 上传游戏信息失败 key " + key);
                LoginSdkManager.getInstance().onUploadGameInfoFail(key);
            }
        });
    }
    public void handleBindResult(LoginResultBean loginResultBean, String changeType, boolean isBind) {
        logDebug(" 更新用户信息 bindSuccess");
        // An empty or null changeType means a plain bind, reporting event 6 and onBindResult 1;
        // otherwise it is a replacement, reporting event 8 with changeType as oldNum and
        // onReplaceResult 1.
        loginData = loginResultBean.getData();
        if (loginData != null) {
            // An empty token in the result keeps the stored one, so getToken still finds the
            // existing session after a bind response without a token.
            if (!TextUtils.isEmpty(loginData.getToken())) {
                ConfigStore.getInstance().putString("dbt_login_token",loginData.getToken());
            }
            try {
                String json = new Gson().toJson(loginData);
                ConfigStore.getInstance().putString("dbt_login_userInfo",json);
            } catch (Exception e) {
                logDebug(" Exception : " + e);
            }
        }
        loginInProgress = false;
        if (TextUtils.isEmpty(changeType)) {
            logDebug(" 绑定成功 统计打点");
            trackSimpleEvent(6);
            LoginSdkManager.getInstance().onBindResult("1");
        } else {
            logDebug(" 更换成功 统计打点");
            // isBind true reports type 1, false reports type 2.
            trackAccountChange(8, isBind, changeType);
            LoginSdkManager.getInstance().onReplaceResult("1");
        }
        // The remaining steps only refresh the security view, and only when accounts remain and an
        // activity is alive.
        if (getAccountInfoList().size() == 0) {
            return;
        }
        if (getTopActivity() == null) {
            return;
        }
        if (securityPanel != null && !securityPanel.isShowing()) {
            securityPanel.setMessage("update");
        }
    }
    public BaseLoginAdapter getPendingAdapter() {
        return pendingAdapter;
    }
    /**
     * Lazy copy of UserStore data, loaded by getToken on first need and also read by getUserId;
     * null until then.
     */
    private Map<String, Object> cachedUserData;
    public String getToken() {
        // The stored token wins; when it is empty, the token entry of the cached UserStore map is
        // returned if present. Example: stored empty with map token t1 gives t1; stored t2 gives
        // t2 without touching the map.
        String token = ConfigStore.getInstance().getString("dbt_login_token", "");
        if (TextUtils.isEmpty(token)) {
            if (cachedUserData == null) cachedUserData = userStore.getUserData();
            Object tokenObj = cachedUserData.get("token");
            if (tokenObj != null) return tokenObj.toString();
        }
        logDebug("获取缓存token");
        return token;
    }
}
