package com.common.account.bean;

/**
 * A login type the app offers, in the server's type/subType codes.
 */
public class LoginSupportItemInfo {
    private int type;
    private int subType;

    public void setType(int type) {
        this.type = type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
