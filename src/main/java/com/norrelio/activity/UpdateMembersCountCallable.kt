/*
 * Wraps a subclub members-count update in a Callable: the database write runs only when call() is
 * invoked, and its Int result is returned unchanged.
 */
package com.norrelio.activity

import com.norrelio.manager.NorrelioAppDatabaseManager

import java.util.concurrent.Callable

class UpdateMembersCountCallable(private val membersCount: Int, private val clubId: String) : Callable<Int> {
    override fun call(): Int {
        return NorrelioAppDatabaseManager
                .db
                .subClubDao()
                .updateMembersCount(membersCount, clubId)
    }
}
