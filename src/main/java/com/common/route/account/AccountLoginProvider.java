/*
 * Declares the account route. It extends BaseService, so UserApp can register an implementation in
 * the ServiceLocator, where getService returns the first one registered or null. Most calls are
 * void, but a few return String or int directly instead of going through the listener.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import service.BaseService;

/**
 * The account-login route: what the game calls to log in, read the account, keep cloud data and
 * log out. Results reach the game through the listener it gives app.login.LoginSdkManager.
 */
public interface AccountLoginProvider extends BaseService {
    /**
     * UserApp calls this from Application.onCreate right after registering the implementation. It
     * is skipped when a provider is already registered, so it runs at most once for the first
     * registered provider.
     */
    void init(Application application);

    void initInGameFirstSceneLoadEnd(Context currentActivity);

    void loginComStatic(int loginType, String way);

    void serverChangeLoginAccount();

    void serverClearUserData();

    void serverLoginApp();

    void serverLoginAppOtherType(int loginType);

    void serverLoginExit();

    void serverLoginGetData(String key);

    void serverLoginGetData1_5(String key);

    String serverLoginGetHwUserInfo();

    void serverLoginGetUnionCode(String type, String content);

    /**
     * Returns its answer at once as a String, unlike the void login calls.
     */
    String serverLoginGetUserInfo(boolean isNewUser);

    void serverLoginShowUserCenter(boolean isFore);

    /**
     * Returns the state at once as an int.
     */
    int serverLoginState();

    String serverLoginSupportItemInfo();

    void serverLoginUploadData(String key, String value);

    void serverLoginUploadData1_5(String key, String value);

    void serverNoUiBindAccount(String type, String subType, String openId, String token);

    void serverNoUiLoginApp(String type, String scene, String payload);

    void serverNoUiLoginUpDateAccount(String type, String oldAccount, String newAccount);

    void serverNoUiUnBindAccount(String type, String subType, String oldAccount, String newAccount);

    void serverTouristBindThridLogin();

    /**
     * Takes the Activity result arguments unchanged, for the login flow that started that
     * Activity.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void doAccountLoginOff();
}
