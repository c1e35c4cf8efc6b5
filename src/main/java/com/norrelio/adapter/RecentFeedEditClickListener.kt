/*
 * When clicked, looks up on an IO thread whether the current encrypted account is an admin of the
 * post's club. It then hands an EditPostResponse to the adapter's onRelationSuccess on the main
 * thread, or any failure to adapter.onError.
 */
package com.norrelio.adapter

import android.view.View

import com.norrelio.app.NorrelioApplication
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.post.model.Post

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RecentFeedEditClickListener(private val adapter: NewClubsAdapter, private val holder: NewClubsAdapter.RecentFeedViewHolder, private val post: Post, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Built on the click thread with isAdmin false, then changed only inside the callable, so
        // a missing relation leaves it false.
        val response = NewClubsAdapter.EditPostResponse(holder, post, position, false)
        Observable.fromCallable<NewClubsAdapter.EditPostResponse> {
            val personDao = NorrelioAppDatabaseManager.db.personDao()
            val encryptedAccountId = NorrelioApplication.encryptedAccountId
            // A null clubId throws inside the callable; fromCallable turns that into an error
            // delivered to adapter.onError.
            val clubRelationOnDatabaseThread = personDao.getClubRelation(encryptedAccountId, post.clubId!!)
            // Admin status is stored as an int; only 1 counts, so for example 0 or 2 leave isAdmin
            // false.
            if (clubRelationOnDatabaseThread != null && clubRelationOnDatabaseThread.isAdmin == 1) {
                response.isAdmin = true
            }
            response
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer(adapter::onRelationSuccess), Consumer(adapter::onError))
    }
}
