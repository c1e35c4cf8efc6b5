/*
 * Handles a tap on a recent-club row. On release it shrinks the row's frame with the shared
 * rebound spring. After 200 ms it springs the frame back and reports the click to the adapter's
 * click handler. It then clears the club's unseen-post count in memory, hides the counter view and
 * writes the zero count to the local database. The shared spring is re-attached to this frame
 * before each change of end value, so the animation lands on this row.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.newClub.NewClubParent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class ClubItemTouchListener(private val adapter: ClubsAdapter,
                            private val holder: ClubsAdapter.RecentClubViewHolder,
                            private val item: NewClubParent,
                            private val position: Int) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // A null event falls into the else branch and is not consumed.
        when (event?.action) {
            // Consume the down event so that the up event is delivered
            MotionEvent.ACTION_DOWN -> {
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.setViewListenerOnView(holder.frameLayout)
                FacebookReboundListener.scaleSpring.setEndValue(0.2)
                holder.frameLayout.postDelayed(object : Runnable {
                    override fun run() {
                        FacebookReboundListener.setViewListenerOnView(holder.frameLayout)
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        // Header rows ahead of the recent clubs are subtracted: 4 when the
                        // upload-progress item is in the list, otherwise 3. For example, adapter
                        // position 5 with progress showing reports index 1.
                        val i = if (adapter.list.contains(adapter.uploadPostProgress)) 4 else 3
                        adapter.clickHandler?.onClickRecentClub(item, position - i)
                        // The !! throws if the club or its count is null, which stops the hide and
                        // the database write below.
                        item.club?.count!!.totalUnseenPostCount = 0
                        holder.photoCount.visibility = View.GONE
                        // The database update runs on the IO scheduler; its result is ignored and
                        // the subscription is not kept.
                        Observable.fromCallable {
                            NorrelioAppDatabaseManager.db.subClubDao().updatePostUnseenCount(0, item.club?.clubId!!)
                        }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                    }
                }, 200)
            }

            else -> return false
        }
        // Consuming both down and up keeps this view receiving the gesture.
        return true
    }

}
