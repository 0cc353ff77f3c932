package com.common.common.login;

import android.content.Context;

import app.AppContextProvider;

/**
 * The app's login settings.
 */
public class LoginHelper {
    /**
     * The login types the app allows without an adapter of their own: the manifest's meta-data
     * "LOGIN_FLAGS" (e.g. "0" allows tourist login), "" when it is not set. With no context, the
     * application's is read.
     */
    public static Object getFlags(Context context) {
        return AppContextProvider.getMetaData(context != null ? context : AppContextProvider.getContext(), "LOGIN_FLAGS");
    }
}
