/*
 * Holds the user id, token and linked accounts read from a login reply.
 */
package com.common.account.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The logged-in account as the login server sends it.
 */
public class LoginDateBean {
    private String userId;
    private String token;
    private List<LoginAccountInfo> accountInfo;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }

    @Override
    public String toString() {
        // Uses a new Gson on each call and writes every field, including the token.
        return new Gson().toJson(this);
    }
}
