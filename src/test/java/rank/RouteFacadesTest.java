/*
 * Checks that RankListFacade and RedeemFacade pass each call, with every argument in order, to the
 * provider registered in ServiceLocator, and do nothing when none is registered. The providers are
 * JDK dynamic proxies that write each call as its method name followed by its argument list into
 * calls.
 */
package rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;
import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;

import R.RedeemFacade;
import locator.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RouteFacadesTest {
    private final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // The handler returns the boolean from calls.add, so each call is logged as e.g.
        // "queryRank[u1, gp, <callback>]".
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> calls.add(method.getName() + Arrays.asList(args)));
    }

    @Test
    public void facades_reachRegisteredProvidersOnly() {
        IRanklistCallback rankCb = new IRanklistCallback() { };
        RedeemCallback redeemCb = new RedeemCallback() { };
        RankListFacade.queryRank("u1", "gp", rankCb);
        RedeemFacade.getAllInfo(redeemCb);
        // Before anything is registered, both facades take the calls without reaching a provider
        // and without throwing.
        assertTrue(calls.isEmpty());

        ServiceLocator.getInstance().register(RankListProvider.class, recorder(RankListProvider.class));
        ServiceLocator.getInstance().register(RedeemProvider.class, recorder(RedeemProvider.class));
        RankListFacade.queryRank("u1", "gp", rankCb);
        RankListFacade.queryRankList("r1", "gp", "u1", 2, 20, 1, "f", "x", rankCb);
        RankListFacade.queryUserRankList("r1", "u1", "gp", 7, "f", "x", rankCb);
        RankListFacade.addRankData("r1", "u1", "gp", "nick", "icon", "99", 7, rankCb);
        RedeemFacade.getCode("g1", redeemCb);
        RedeemFacade.offCode("g1", "s1", redeemCb);
        RedeemFacade.verifyCode("g1", redeemCb);
        RedeemFacade.getAllInfo(redeemCb);

        // The redeem facade maps to provider methods with a "redeem" prefix, e.g. getCode to
        // redeemGetCode. The ints and the same callback instances arrive unchanged; the callbacks
        // appear in the text through their toString.
        assertEquals(Arrays.asList(
                "queryRank[u1, gp, " + rankCb + "]",
                "queryRankList[r1, gp, u1, 2, 20, 1, f, x, " + rankCb + "]",
                "queryUserRankList[r1, u1, gp, 7, f, x, " + rankCb + "]",
                "addRankData[r1, u1, gp, nick, icon, 99, 7, " + rankCb + "]",
                "redeemGetCode[g1, " + redeemCb + "]",
                "redeemOffCode[g1, s1, " + redeemCb + "]",
                "redeemVerifyCode[g1, " + redeemCb + "]",
                "redeemGetAllInfo[" + redeemCb + "]"), calls);
    }
}
