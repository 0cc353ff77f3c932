package com.common.account.bean;

/**
 * One account (login type) linked to the user.
 */
public class LoginAccountInfo {
    private String openId;

    public String getOpenId() {
        return openId;
    }
}
