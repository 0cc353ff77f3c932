/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook Login, a sign-in service): the token of
 * a sign-in and the user id it was given.
 */
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "AccessToken{token=" + token + ", userId=" + userId + "}";
    }
}
