/*
 * Turns a tap on a recent-club tile into a spring press animation. 200 ms later it fires the click
 * callback and resets the club's unseen post count in memory, on screen and in the local database.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View

import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.manager.NorrelioAppDatabaseManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class RecentClubTouchListener(private val adapter: NewClubsAdapter, private val holder: NewClubsAdapter.RecentClubViewHolder, private val item: NewClubParent, private val position: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Consume the press so that the release is delivered
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.setViewListenerOnView(holder.frameLayout)
                // Drives the shared spring toward 0.2 for the press, and the delayed block sets it
                // back to 0.0 for the release.
                FacebookReboundListener.scaleSpring.endValue = 0.2
                holder.frameLayout.postDelayed({
                    FacebookReboundListener.setViewListenerOnView(holder.frameLayout)
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    // Converts the adapter position to the club's index by subtracting the rows
                    // ahead of it: 3, or 4 when the upload progress item is in the list. For
                    // example, position 5 gives 2 without that item and 1 with it.
                    val i = if (adapter.list.contains(adapter.uploadPostProgress)) 4 else 3
                    adapter.clickHandler?.onClickRecentClub(item, position - i)
                    item.club?.count!!.totalUnseenPostCount = 0
                    holder.photoCount.visibility = View.GONE
                    // The database write runs on the io scheduler, off the main thread, and its
                    // result is not used.
                    Observable.fromCallable { NorrelioAppDatabaseManager.db.subClubDao().updatePostUnseenCount(0, item.club!!.clubId!!) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                }, 200)
            }
            else -> return false
        }

        return true
    }
}
