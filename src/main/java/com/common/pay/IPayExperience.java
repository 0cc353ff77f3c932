/*
 * Declares the two pay-server calls. Experience reports answer through a ResultCallback of
 * NetResultBean, and new orders through a BusinessCallback carrying PayNewOrderOut.
 */
package com.common.pay;

import android.content.Context;

import pay.experience.BusinessCallback;
import pay.experience.ResultCallback;

/**
 * Pay-experience events and new orders, sent to the pay server.
 */
public interface IPayExperience {
    void submitExperience(String dbtEventKey, String eventName, String eventPriority, String popType,
            int expOrderNum, String strategyId, int issuedTimes, String dbtEventParam,
            ResultCallback<NetResultBean> callback);

    /**
     * The price is a float in the given currency, and the order number comes back as
     * PayNewOrderOut.
     */
    void submitOrder(Context context, String prodId, String orderType, String prodDesc, float price,
            String currency, String extra, String extraParams, BusinessCallback<PayNewOrderOut> callback);
}
