package com.common.pay;

/**
 * Query of the orders to fix (paid but not delivered) for this install and user.
 */
public class PayQueryFixOrderIn extends PayAppIn {
    private String chnl;
    private String pkg;
    private String appVer;
    private String deviceId;
    private String userId;

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
