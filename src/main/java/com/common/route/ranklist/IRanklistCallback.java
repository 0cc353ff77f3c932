package com.common.route.ranklist;

/**
 * Result callback of a leaderboard request, handed through to the RankListProvider.
 */
public interface IRanklistCallback {
}
