/*
 * Touch handler for a club category row: on finger-up it binds FacebookReboundListener's shared
 * scaleSpring to the row's parent layout and sets its end value to 0.4. After 200 ms it sets the
 * end value back to 0.0 and reports the category and its position to the adapter's clickHandler.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.clubcategory.ClubCategory

internal class ClubCategoryTouchListener(private val adapter: RecentStoryAdapter,
                                              private val recentStoryParentLayout: RelativeLayout,
                                              private val item: ClubCategory,
                                              private val position: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true for DOWN keeps the rest of the gesture, including UP, coming to this
            // view.
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.setViewListenerOnView(recentStoryParentLayout)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                recentStoryParentLayout.postDelayed({
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)
                    // clickHandler is read when the delayed block runs, not when the finger
                    // lifted.
                    if (adapter.clickHandler != null) {
                        adapter.clickHandler!!.onClickClubCategory(item, position)
                    }
                }, 200)
            }
            else -> return false
        }
        return true
    }
}
