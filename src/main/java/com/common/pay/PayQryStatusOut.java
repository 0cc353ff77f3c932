package com.common.pay;

import java.util.List;

/**
 * Reply to an order-status query: the status of each order asked about.
 */
public class PayQryStatusOut extends NetResultBean {
    private List<OrderStatus> orders;

    public List<OrderStatus> getOrders() {
        return orders;
    }

    /**
     * An order number and its pay status ("0" unpaid, "1" paid).
     */
    public static class OrderStatus {
        private String orderNo;
        private String payStatus;

        public String getOrderNo() {
            return orderNo;
        }

        public String getPayStatus() {
            return payStatus;
        }
    }
}
