package com.common.pay;

/**
 * Failures found on this side of the pay server.
 */
public enum ErrorCode {
    /** The request did not reach the server or got no usable HTTP answer. */
    NET_ERR("-1", "network error"),
    /** The server answered with an empty or unreadable body. */
    SERVER_ERR("-2", "server error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
