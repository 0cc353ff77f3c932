/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook Login, a sign-in service). A sign-in
 * waits in the registered CallbackManager for the activity result, then answers success with a
 * new token and the user id a test or example gives (userId, userName), or cancel or error when
 * one asks for it (cancelNext, errorNext, each for one sign-in).
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    /** The account the user signs in with: its user id and its name on Graph "/me". */
    public static volatile String userId;
    public static volatile String userName;
    /** The user cancels the next sign-in. */
    public static volatile boolean cancelNext;
    /** The next sign-in fails with this message. */
    public static volatile String errorNext;
    private static final LoginManager instance = new LoginManager();
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answerTo = callback;
        callbackManager.await(() -> {
            String error = errorNext;
            if (cancelNext) {
                cancelNext = false;
                answerTo.onCancel();
            } else if (error != null) {
                errorNext = null;
                answerTo.onError(new FacebookException(error));
            } else {
                answerTo.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), userId)));
            }
        });
    }
}
