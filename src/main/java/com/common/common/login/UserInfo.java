package com.common.common.login;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The logged-in user, as cached by the login module.
 */
public class UserInfo {
    public String userId;

    /**
     * The user as JSON, as the game reads it.
     */
    public String toString(Context context) {
        return new Gson().toJson(this);
    }
}
