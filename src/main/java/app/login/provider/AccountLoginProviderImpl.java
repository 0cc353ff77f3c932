/*
 * Implements the account-login route interface by passing each call to the LoginSdkManager
 * singleton and keeps no state of its own. init sets up LoginUtils with the Application and is
 * meant to run before the other calls. Several calls set the manager's newApi flag just before
 * delegating, so each "1_5" data method differs from its plain twin only in that flag.
 * loginComStatic maps a login type and a way string onto one of several login entry points.
 */
package app.login.provider;

import app.login.LoginSdkManager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.route.account.AccountLoginProvider;

import java.util.Arrays;

import account.login.LoginUtils;

public class AccountLoginProviderImpl implements AccountLoginProvider {
    @Override
    public void init(Application application) {
        LoginUtils.getInstance().init(application);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context currentActivity) {
        LoginSdkManager.getInstance().onFirstSceneLoaded(currentActivity);
    }

    @Override
    public void loginComStatic(int loginType, String way) {
        // Support is marked true first and cleared only when the type is rejected below.
        LoginSdkManager.getInstance().setLoginSupported(true);
        // A way of "0" takes priority over any loginType and always logs in with type 0.
        if (TextUtils.equals("0", way)) {
            LoginSdkManager.getInstance().loginByType(0);
        } else if (loginType == 1) {
            LoginSdkManager.getInstance().loginWithView();
        } else if (loginType == 0) {
            LoginSdkManager.getInstance().loginDirect();
        } else if (!Arrays.asList(new Integer[]{107, 108, 111}).contains(loginType)) {
            LoginSdkManager.getInstance().setLoginSupported(false);
            LoginSdkManager.getInstance().showMessage("不支持的登录形式");
        } else {
            LoginSdkManager.getInstance().loginByType(loginType);
        }
    }

    @Override
    public void serverChangeLoginAccount() {
        // The flag is set before changeAccount so the account change runs with the new API
        // setting.
        LoginSdkManager.getInstance().setNewApi(true);
        LoginSdkManager.getInstance().changeAccount(false);
    }

    @Override
    public void serverClearUserData() {
        LoginSdkManager.getInstance().clearUserData();
    }

    @Override
    public void serverLoginApp() {
        LoginSdkManager.getInstance().loginApp();
    }

    @Override
    public void serverLoginAppOtherType(int loginType) {
        LoginSdkManager.getInstance().loginByType(loginType);
    }

    @Override
    public void serverLoginExit() {
        LoginSdkManager.getInstance().loginExit();
    }

    @Override
    public void serverLoginGetData(String key) {
        // The plain variant clears the flag and the 1_5 variant sets it, right before the same
        // getData call.
        LoginSdkManager.getInstance().setNewApi(false);
        LoginSdkManager.getInstance().getData(key);
    }

    @Override
    public void serverLoginGetData1_5(String key) {
        LoginSdkManager.getInstance().setNewApi(true);
        LoginSdkManager.getInstance().getData(key);
    }

    @Override
    public String serverLoginGetHwUserInfo() {
        return LoginSdkManager.getInstance().getHwUserInfo();
    }

    @Override
    public void serverLoginGetUnionCode(String type, String content) {
        LoginSdkManager.getInstance().getUnionCode(type, content);
    }

    @Override
    public String serverLoginGetUserInfo(boolean isNewUser) {
        // New users get the JSON string; otherwise the user info object is turned into a string
        // using the current app.
        return isNewUser ? LoginSdkManager.getInstance().getUserInfoJson() : LoginSdkManager.getInstance().getUserInfo().toString(UserApp.curApp());
    }

    @Override
    public void serverLoginShowUserCenter(boolean isFore) {
        LoginSdkManager.getInstance().showUserCenter(isFore);
    }

    @Override
    public int serverLoginState() {
        return LoginSdkManager.getInstance().getLoginState();
    }

    @Override
    public String serverLoginSupportItemInfo() {
        return LoginSdkManager.getInstance().getSupportItemInfo();

    }


    @Override
    public void serverLoginUploadData(String key, String value) {
        LoginSdkManager.getInstance().setNewApi(false);
        // Same flag rule as the data reads: false here and true in the 1_5 variant, set right
        // before uploadData.
        LoginSdkManager.getInstance().uploadData(key, value);
    }

    @Override
    public void serverLoginUploadData1_5(String key, String value) {
        LoginSdkManager.getInstance().setNewApi(true);
        LoginSdkManager.getInstance().uploadData(key, value);
    }

    @Override
    public void serverNoUiBindAccount(String type, String subType, String openId, String token) {
        LoginSdkManager.getInstance().bindAccountNoUi(type, subType, openId, token);
    }

    @Override
    public void serverNoUiLoginApp(String type, String scene, String payload) {
        LoginSdkManager.getInstance().loginAppNoUi(type, scene, payload);
    }

    @Override
    public void serverNoUiLoginUpDateAccount(String type, String oldAccount, String newAccount) {
        LoginSdkManager.getInstance().updateAccountNoUi(type, oldAccount, newAccount);
    }

    @Override
    public void serverNoUiUnBindAccount(String type, String subType, String oldAccount, String newAccount) {
        LoginSdkManager.getInstance().unbindAccountNoUi(type, subType, oldAccount, newAccount);
    }

    @Override
    public void serverTouristBindThridLogin() {
        LoginSdkManager.getInstance().touristBindThirdLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results through unchanged.
        LoginSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doAccountLoginOff() {
        LoginSdkManager.getInstance().loginOff();
    }


}
