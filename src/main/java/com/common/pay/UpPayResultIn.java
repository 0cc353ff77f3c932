package com.common.pay;

/**
 * Resend result of one order, uploaded to the pay server.
 */
public class UpPayResultIn extends PayAppIn {
    private String orderNo;
    private String result;
    private String failMsg;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
