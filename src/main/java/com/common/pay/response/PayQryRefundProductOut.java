package com.common.pay.response;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * Reply to a refund-list query: the numbers of the refunded orders not yet finished.
 */
public class PayQryRefundProductOut extends NetResultBean {
    private List<String> orderNos;

    public List<String> getOrderNos() {
        return orderNos;
    }
}
