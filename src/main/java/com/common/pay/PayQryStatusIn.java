package com.common.pay;

/**
 * Order-status query: the order numbers, comma-separated.
 */
public class PayQryStatusIn extends PayAppIn {
    private String orderNos;

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }
}
