/*
 * Base for login platform adapters. Subclasses supply the type and subType that tag every request;
 * this class builds the parameter maps, checks connectivity, sends requests through LoginNet and
 * routes results to LoginManager2. UI work is posted to the activity's UI thread, and the activity
 * is fetched lazily from the current foreground activity. When no activity is usable,
 * notifications run on the caller's thread instead. Status "-4" either shows a bind-failure view
 * or retries the login once in the background.
 */
package login;

import base.ActivityResultHandler;
import listener.CancelListener;
import base.CloseListener;
import network.NetworkUtil;
import account.login.LoginNet;
import account.login.LoginUtils;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import app.login.LoginManager2;
import app.AppContextProvider;

import com.common.account.bean.LoginResultBean;

import java.util.HashMap;

public abstract class BaseLoginAdapter extends ActivityResultHandler implements LoginPlatform {
    /**
     * Filled by ensureActivity and never cleared here, so it keeps the first activity it got even
     * after that activity finishes.
     */
    public Activity activity;

    // 显示对应view
    public LoginView showViewSimple(String name, String msg) {
        return showView(name, msg, null);
    }

    /**
     * Delegates to the UI controller of LoginManager2; name selects the view and callback is
     * handed over as is, null when called from showViewSimple.
     */
    public LoginView showView(String name, String msg, CloseListener callback) {
        return LoginManager2.getInstance().getUiController().showView(name, msg, callback);
    }

    /**
     * The status string is used as the view name, with an empty message.
     */
    public LoginView showLoadingView(String status) {
        return showViewSimple(status, "");
    }

    // 隐藏界面
    public void hideViewsByTag(final String... tagArray) {
        ensureActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String tag : tagArray) {
                    View view = activity.getWindow().getDecorView().findViewWithTag(tag);
                    if (view instanceof LoginView) {
                        ((LoginView) view).finish();
                    }
                }
            }
        });
    }

    public void dismissLoginView() {
        ensureActivity();
        // Without a usable activity the close runs here, on the caller's thread.
        if (activity == null) {
            LoginManager2.getInstance().notifyCloseLogin();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().notifyCloseLogin();
            }
        });
    }

    /**
     * An empty network name counts as offline. The method then shows an error toast, hides the
     * loading and status views, reports onFail("网络异常", "-1") and returns false so the caller sends
     * nothing. The listener must therefore not be null.
     */
    private boolean checkNetwork(CancelListener cancelListener) {
        boolean result = true;
        String network = NetworkUtil.getNetworkName(AppContextProvider.getContext());
        if (TextUtils.isEmpty(network)) {
            showErrorToast(LoginUtils.getInstance().getStringRes("jh_net_error_code"));
            hideViewsByTag("loading_login_tag", "login_status_tag");
            result = false;
            cancelListener.onFail("网络异常", "-1");
        }
        return result;
    }

    /**
     * The boolean passed to LoginNet.login is true here and false in loginByCode, which also sends
     * no token.
     */
    public void loginByToken(String token, CancelListener callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("token", token);
        param.put("type", getType());
        param.put("subType", getSubType());
        if (checkNetwork(callback)) {
            LoginNet.getInstance().login(true, param, callback);
        }
    }

    public void loginByCode(CancelListener callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", getType());
        param.put("subType", getSubType());
        if (checkNetwork(callback)) {
            LoginNet.getInstance().login(false, param, callback);
        }
    }

    public void removeBind(String openId, String unionId,CancelListener callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", getType());
        param.put("subType", getSubType());
        param.put("openId", openId);
        param.put("unionId", unionId);


        if (checkNetwork(callback)) {
            LoginNet.getInstance().removeBind(param, callback);
        }
    }

    /**
     * Writes type and subType into the caller's own map, overwriting any existing entries, before
     * the network check, so the map changes even when nothing is sent.
     */
    public void loginWithParams(int mode, HashMap<String, Object> param, CancelListener callback) {
        param.put("type", getType());
        param.put("subType", getSubType());
        if (checkNetwork(callback)) {
            LoginNet.getInstance().loginWithMode(mode, param, callback);
        }
    }

    /**
     * Status 0 closes the login flow; any other status closes the bind flow with result.
     */
    public void notifyClose(int status, String result) {
        if (status == 0) {
            LoginManager2.getInstance().notifyCloseLogin();
        } else {
            LoginManager2.getInstance().notifyCloseBind(result);
        }
    }

    /**
     * For status 0, notifyCloseLogin ends up called twice. For status 5, the calls are
     * notifyCloseBindDefault and then notifyCloseBind("0").
     */
    public void notifyClose(int status) {
        if (status == 0) {
            LoginManager2.getInstance().notifyCloseLogin();
        } else {
            LoginManager2.getInstance().notifyCloseBindDefault();
        }
        // Runs after the close above and notifies again for the same status, passing result "0" in
        // the non-zero case.
        notifyClose(status, "0");
    }

    /**
     * Status "-4" with the login view showing hides the phone and email views and shows
     * "bind_fail_exist_account" with a close listener that does nothing. With no login view
     * showing, it shows a loading view and retries through LoginNet. Any other status shows the
     * fail status view; the failure is reported and the login closed only when that view closes.
     */
    public void onLoginError(final String msg, final String status) {
        if ("-4".equals(status)) {
            if (LoginManager2.getInstance().isLoginViewShowing()) {
                hideViewsByTag("phone_login_tag", "email_login_tag");
                showView("bind_fail_exist_account", "", new CloseListener() {
                    @Override
                    public void onClose() {

                    }
                });
            } else {
                logInfo("start direct login");
                showLoadingView("loading_login_tag");
                // Each outcome of the retry first hides the loading view.
                LoginNet.getInstance().retryLogin(new CancelListener() {
                    @Override
                    public void onFail(String msg, String status) {
                        hideViewsByTag("loading_login_tag");
                        // A failed retry re-enters onLoginError, except that another "-4" is
                        // reported as the failure and not retried again.
                        if ("-4".equals(status)) {
                            showStatus(msg, status);
                            dismissLoginView();
                        } else {
                            onLoginError(msg, status);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 隐藏dialog
                        hideViewsByTag("loading_login_tag");
                    }

                    @Override
                    public void onSuccess(final LoginResultBean bean) {
                        hideViewsByTag("loading_login_tag");
                        // The success is handed on through onLoginSuccess only once this status
                        // view closes; showSuccess is a plain helper, not an override.
                        showView("login_status_tag", "success", new CloseListener() {
                            public void showSuccess() {

                                logInfo("成功");
                                onLoginSuccess(bean);
                            }

                            @Override
                            public void onClose() {
                                showSuccess();
                            }
                        });
                    }
                });
            }
        } else {
            logInfo("showFailStatusView");
            LoginManager2.getInstance().getUiController().showView("login_status_tag", "fail", new CloseListener() {
                public void showFail() {
                    logInfo("失败");

                    // The failure is reported before the close; with an activity, both are posted
                    // to the UI thread in this order.
                    showStatus(msg, status);
                    dismissLoginView();
                }

                @Override
                public void onClose() {
                    showFail();
                }
            });
        }
    }

    /**
     * Stored under "type" in every request map built here, with getSubType under "subType".
     */
    public abstract int getType();

    public abstract int getSubType();

    public void showStatus(final String msg, final String status) {
        ensureActivity();
        // Without a usable activity the failure is delivered here, on the caller's thread.
        if (activity == null) {
            LoginManager2.getInstance().onLoginFail(status, msg);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().onLoginFail(status, msg);
            }
        });
    }

    public void onLoginSuccess(final LoginResultBean bean) {
        ensureActivity();
        // Without a usable activity the success is delivered here, on the caller's thread.
        if (activity == null) {
            LoginManager2.getInstance().onLoginSuccess(bean);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().onLoginSuccess(bean);
                // Only this UI-thread branch hides the main loading view after success.
                hideViewsByTag("loading_main_tag");
            }
        });

    }

    /**
     * completeBind and completeUnbind hide the loading and status views before notifying
     * LoginManager2; failBind does not hide them.
     */
    public void completeBind(LoginResultBean bean) {
        hideViewsByTag("loading_login_tag", "login_status_tag");
        LoginManager2.getInstance().onBindSuccess(bean);
    }

    public void completeUnbind(LoginResultBean bean) {
        hideViewsByTag("loading_login_tag", "login_status_tag");
        LoginManager2.getInstance().updateAfterBind(bean);
    }

    public void failBind(String code) {
        LoginManager2.getInstance().onBindFail(code);
    }

    /**
     * Keeps an existing activity even if it is finishing. Only when the field is null does it take
     * the current activity from AppContextProvider, and only if that activity is not finishing, so
     * the field can stay null.
     */
    public void ensureActivity() {
        if (activity != null) {
            return;
        }
        Activity topActivity = AppContextProvider.getInstance().getCurrentActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            activity = topActivity;
        }
    }

    /**
     * changeBinding, bind, login and init are empty here, so calling them on an adapter that does
     * not override them does nothing.
     */
    public void changeBinding(String oldAccount, String newAccount, String title) {

    }

    public void bind(String openId, String token) {

    }

    public void login(String scene, String payload) {

    }

    /**
     * Returns false when no activity can be found or when the stored one is finishing.
     */
    public boolean isActivityAlive() {
        ensureActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * The toast appears only while the login view is showing; otherwise the message is dropped.
     */
    public void showErrorToast(String msg) {
        if (LoginManager2.getInstance().isLoginViewShowing()) {
            LoginUtils.getInstance().showToast(msg);
        }
    }

    /**
     * Prefixes each message with "ILoginAdapter " before passing it to LoginUtils.log.
     */
    public void logInfo(String s) {
        LoginUtils.log("ILoginAdapter " + s);
    }

    @Override
    public void init(Application app) {

    }
}
