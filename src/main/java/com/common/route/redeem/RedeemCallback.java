package com.common.route.redeem;

/**
 * Result callback of a gift-code request, handed through to the RedeemProvider.
 */
public interface RedeemCallback {
}
