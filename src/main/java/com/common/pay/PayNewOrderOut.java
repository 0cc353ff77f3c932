package com.common.pay;

/**
 * Reply to a new order: the order number the pay server gave it.
 */
public class PayNewOrderOut extends NetResultBean {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
