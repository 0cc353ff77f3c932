package com.common.pay;

/**
 * Base of the pay requests that name the install (dbtId) and the game (appId).
 */
public class PayAppIn {
    private String dbtId;
    private String appId;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
