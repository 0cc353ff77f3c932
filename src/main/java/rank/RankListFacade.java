/*
 * Static pass-throughs for rank-list operations. Each method fetches the RankListProvider from
 * ServiceLocator on every call and forwards all arguments and the callback unchanged. If no
 * provider is registered, the call returns silently and the callback never fires.
 */
package rank;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import locator.ServiceLocator;

/**
 * 排行榜
 */
public class RankListFacade {
    public static void queryRank(String uid, String channel, IRanklistCallback callback) {
        RankListProvider provider = ServiceLocator.getInstance().getService(RankListProvider.class);
        if (provider != null) {
            provider.queryRank(uid, channel, callback);
        }
    }

    /**
     * Argument order differs between methods: this one takes channel before uid, while
     * queryUserRankList and addRankData take uid before channel. Callers must match each signature
     * exactly.
     */
    public static void queryRankList(String rankID, String channel, String uid, int page, int pageCount, int sort, String userIdFlag, String extStr, IRanklistCallback iRanklistCallback) {
        RankListProvider provider = ServiceLocator.getInstance().getService(RankListProvider.class);
        if (provider != null) {
            provider.queryRankList(rankID, channel, uid, page, pageCount, sort,userIdFlag, extStr,iRanklistCallback);
        }
    }

    public static void queryUserRankList(String rankID, String uid, String channel, int dadId, String userIdFlag, String extStr, IRanklistCallback iRanklistCallback) {
        RankListProvider provider = ServiceLocator.getInstance().getService(RankListProvider.class);
        if (provider != null) {
            provider.queryUserRankList(rankID, uid, channel, dadId,userIdFlag,extStr,iRanklistCallback);
        }
    }

    /**
     * sortValue travels as a string, passed along exactly as received.
     */
    public static void addRankData(String rankID, String uid, String channel, String nickName, String iconUrl, String sortValue, int dadId, IRanklistCallback callback) {
        RankListProvider provider = ServiceLocator.getInstance().getService(RankListProvider.class);
        if (provider != null) {
            provider.addRankData(rankID, uid, channel, nickName, iconUrl, sortValue, dadId,callback);
        }
    }
}
