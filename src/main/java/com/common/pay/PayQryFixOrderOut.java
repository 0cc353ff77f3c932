package com.common.pay;

/**
 * Reply to a fix-order query.
 */
public class PayQryFixOrderOut extends NetResultBean {
}
