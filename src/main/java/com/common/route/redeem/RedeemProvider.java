package com.common.route.redeem;

import service.BaseService;

/**
 * Gift-code route, registered in the ServiceLocator by the module that serves it.
 */
public interface RedeemProvider extends BaseService {
    void redeemGetCode(String gamecode, RedeemCallback callback);

    void redeemOffCode(String gamecode, String serverId, RedeemCallback callback);

    void redeemVerifyCode(String gamecode, RedeemCallback callback);

    void redeemGetAllInfo(RedeemCallback callback);
}
