package com.common.account.bean;

/**
 * The app's id and key with a third-party login (WeChat, QQ).
 */
public class LoginKey {
    private final String appId;
    private final String appKey;

    public LoginKey(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "LoginKey{appId=" + appId + ", appKey=" + appKey + "}";
    }
}
