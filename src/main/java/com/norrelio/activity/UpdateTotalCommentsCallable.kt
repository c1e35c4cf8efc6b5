/*
 * Defers a database write until call runs: it sets the stored comment total for postId through
 * postDao and returns the DAO's integer result.
 */
package com.norrelio.activity

import com.norrelio.manager.NorrelioAppDatabaseManager
import java.util.concurrent.Callable

internal class UpdateTotalCommentsCallable internal constructor(private val postId: String, private val totalComments: Int) : Callable<Int> {

    @Throws(Exception::class)
    override fun call(): Int {
        return NorrelioAppDatabaseManager.db
                .postDao()
                .updateTotalComments(postId, totalComments)
    }
}
