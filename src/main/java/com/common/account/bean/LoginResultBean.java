package com.common.account.bean;

/**
 * A login-server reply: code "0" ok, "-99" token expired, "-4" account conflict.
 */
public class LoginResultBean {
    private String code;
    private String msg;
    private LoginDateBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginDateBean getData() {
        return data;
    }
}
