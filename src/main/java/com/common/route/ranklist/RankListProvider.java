/*
 * Declares the leaderboard calls. Each is void and answers through the IRanklistCallback it is
 * given. ServiceLocator.getService returns null when no module registered one, so callers must
 * check for null.
 */
package com.common.route.ranklist;

import service.BaseService;

/**
 * Leaderboard route, registered in the ServiceLocator by the module that serves it.
 */
public interface RankListProvider extends BaseService {
    void queryRank(String uid, String channel, IRanklistCallback callback);

    /**
     * Page, pageCount and sort pass through as given; no range is checked here.
     */
    void queryRankList(String rankID, String channel, String uid, int page, int pageCount, int sort, String userIdFlag, String extStr, IRanklistCallback callback);

    void queryUserRankList(String rankID, String uid, String channel, int dadId, String userIdFlag, String extStr, IRanklistCallback callback);

    void addRankData(String rankID, String uid, String channel, String nickName, String iconUrl, String sortValue, int dadId, IRanklistCallback callback);
}
