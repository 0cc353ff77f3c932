/*
 * Implements the TU login type by starting a code-based login and showing a success or failure
 * status view before acting on the result. The payload is passed only to the base login, and
 * startLogin does not use it. Type, subtype and platform name come from LoginFormat.TU.
 */
package app.login.facebook;

import listener.CancelListener;
import base.CloseListener;

import login.BaseLoginAdapter;
import login.LoginAdapter;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

/**
 * TU登录模块
 */
public class TuLoginHandler extends BaseLoginAdapter implements LoginAdapter {


    @Override
    public void login(String scene, String payload) {
        super.login(scene, payload);
        startLogin();
    }

    @Override
    public int getType() {
        return LoginFormat.TU.getType();
    }

    @Override
    public int getSubType() {
        return LoginFormat.TU.getSubType();
    }

    @Override
    public String getPlatformName() {
        return LoginFormat.TU.getLoginType();
    }

    /**
     * The offline path hides the loading view without an activity check. Failure and success hide
     * it only while the activity is alive.
     */
    private void startLogin() {
        loginByCode(new CancelListener() {
            @Override
            public void onOffline() {
                logInfo(" offLine");
                hideViewsByTag(new String[]{"loading_login_tag"});
            }

            @Override
            public void onFail(String msg, String code) {

                // On failure, the status message and the dismissal of the login view wait until
                // the user closes the fail view.
                if (isActivityAlive()) {
                    hideViewsByTag(new String[]{"loading_login_tag"});

                    showView("login_status_tag", "fail", new CloseListener() {
                        @Override
                        public void onClose() {
                            execute();
                        }


                        public void execute() {
                            showStatus(msg, code);

                            dismissLoginView();
                        }
                    });
                }


            }

            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                // onLoginSuccess runs only after the success view is closed. It never runs if the
                // activity is no longer alive when the result arrives.
                if (isActivityAlive()) {
                    hideViewsByTag(new String[]{"loading_login_tag"});

                    showView("login_status_tag", "success", new CloseListener() {

                        @Override
                        public void onClose() {
                            execute();
                        }

                        public void execute() {
                            logInfo("成功");
                            onLoginSuccess(loginResultBean);
                        }
                    });
                }


            }
        });
    }
}
