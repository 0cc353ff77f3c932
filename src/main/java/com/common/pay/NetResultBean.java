package com.common.pay;

/**
 * Base of every pay-server reply: code "0" or "0000" is success, anything else a failure
 * described by msg.
 */
public class NetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
