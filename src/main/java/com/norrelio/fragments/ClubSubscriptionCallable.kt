package com.norrelio.fragments

import com.norrelio.manager.NorrelioAppDatabaseManager

import java.util.concurrent.Callable

/**
 * Stores the club's new subscribe state (mIfFollow, 1 or 0) in the local club table. The follower
 * count is shown by the caller only; no table column is written for it here.
 */
class ClubSubscriptionCallable(
    private val followerCount: Int,
    private val clubId: String,
    private val mIfFollow: Int
) : Callable<Int> {
    override fun call(): Int {
        // Returns the number of rows updated, which the caller only logs.
        return NorrelioAppDatabaseManager
            .db
            .subClubDao()
            .updateSubscribeValue(mIfFollow, clubId)
    }
}
