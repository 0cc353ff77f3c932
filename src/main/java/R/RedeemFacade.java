/*
 * Static pass-throughs for gift-code operations. Each method looks up the RedeemProvider in
 * ServiceLocator on every call and forwards its arguments and callback unchanged. When no provider
 * is registered, the call does nothing and the callback is never invoked.
 */
package R;

import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;

import locator.ServiceLocator;

/**
 * 礼品码Facade
 */
public class RedeemFacade {
    public static void getCode(String gamecode, RedeemCallback callback){
        RedeemProvider provider = ServiceLocator.getInstance().getService(RedeemProvider.class);
        if (provider != null) {
            provider.redeemGetCode(gamecode,callback);
        }
    }

    /**
     * Unlike the other three methods, this one also forwards a server id along with the code.
     */
    public static void offCode(String gamecode, String serverId, RedeemCallback callback){
        RedeemProvider provider = ServiceLocator.getInstance().getService(RedeemProvider.class);
        if (provider != null) {
            provider.redeemOffCode(gamecode, serverId,callback);
        }
    }

    public static void verifyCode(String gamecode, RedeemCallback callback){
        RedeemProvider provider = ServiceLocator.getInstance().getService(RedeemProvider.class);
        if (provider != null) {
            provider.redeemVerifyCode(gamecode,callback);
        }
    }

    public static void getAllInfo(RedeemCallback callback){
        RedeemProvider provider = ServiceLocator.getInstance().getService(RedeemProvider.class);
        if (provider != null) {
            provider.redeemGetAllInfo(callback);
        }
    }
}
