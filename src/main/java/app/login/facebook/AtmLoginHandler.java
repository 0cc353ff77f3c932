/*
 * Implements the ATM login type by sending the token to loginByToken and routing the result to the
 * base adapter's UI and success handling. Type, subtype and platform name all come from
 * LoginFormat.ATM.
 */
package app.login.facebook;

import listener.CancelListener;

import login.BaseLoginAdapter;
import login.LoginAdapter;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

/**
 * ATM登录模块
 */
public class AtmLoginHandler extends BaseLoginAdapter implements LoginAdapter {

    @Override
    public void login(String scene, String token) {
        super.login(scene, token);
        loginByToken(token, new CancelListener() {
            @Override
            public void onFail(String msg, String code) {
                logInfo(" 登录失败 loginFail code" + code + " msg " + msg);
                // The failure is always logged, but the status and loading-view changes are
                // skipped when the activity is gone.
                if (isActivityAlive()) {

                    showStatus(msg, code);
                    hideViewsByTag(new String[]{"loading_login_tag"});

                }
            }

            @Override
            public void onOffline() {
                // Going offline is only logged; the loading view is left as it is.
                logInfo(" offLine");
            }

            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                logInfo(" 登录成功");

                // Success is passed on without checking the activity, unlike the failure path.
                onLoginSuccess(loginResultBean);
            }
        });
    }

    @Override
    public int getType() {
        return LoginFormat.ATM.getType();
    }

    @Override
    public int getSubType() {
        return LoginFormat.ATM.getSubType();
    }

    @Override
    public String getPlatformName() {
        return LoginFormat.ATM.getLoginType();
    }
}
