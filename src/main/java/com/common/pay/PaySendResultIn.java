/*
 * Request body for one delivered order, with dbtId and appId inherited from PayAppIn. It has only
 * setters, and any field never set stays null.
 */
package com.common.pay;

/**
 * Goods-sent result of one order, uploaded to the pay server.
 */
public class PaySendResultIn extends PayAppIn {
    private String orderNo;
    private String status;
    /**
     * Kept apart from orderNo and sent as given.
     */
    private String platOrderNo;
    private String finishDate;
    private String resMsg;
    /**
     * All six values are plain strings, taken without any check or formatting.
     */
    private String receipt;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
