package com.common.ad.googlepay;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * Reply to a subscription-status query: whether each subscription asked about is active.
 */
public class QuerySubsResponse extends NetResultBean {
    private List<SubsStatus> spList;

    public List<SubsStatus> getSpList() {
        return spList;
    }

    /**
     * A subscription's product id and whether it is active.
     */
    public static class SubsStatus {
        private String productId;
        private boolean active;

        public String getProductId() {
            return productId;
        }

        public boolean isActive() {
            return active;
        }
    }
}
