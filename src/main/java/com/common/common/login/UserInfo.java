package com.common.common.login;

/**
 * The logged-in user, as cached by the login module.
 */
public class UserInfo {
    public String userId;
}
