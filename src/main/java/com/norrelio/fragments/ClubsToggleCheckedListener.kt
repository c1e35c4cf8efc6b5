/*
 * Radio-group handler that switches the shared RecyclerView between the feed and the recent-clubs
 * list while remembering each list's scroll position. The checked id is treated as the feed button
 * only when it equals R.id.feedBtn, and any other id is handled as the clubs button. On a real
 * switch, the first visible position and scroll offset of the list being left are stored on the
 * fragment. The adapter is then loaded with the other list, and the RecyclerView scrolls to that
 * list's stored position. Re-checking the tab that is already active only restores its stored
 * position.
 */
package com.norrelio.fragments

import androidx.recyclerview.widget.RecyclerView

import com.norrelio.R
import com.norrelio.manager.SharedPreferenceManager
import android.widget.RadioButton
import android.widget.RadioGroup

class ClubsToggleCheckedListener(private val fragment: ClubsFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.feedBtn) {// To redirect club feed
            // Videos are paused before any feed switch, while on the clubs side pauseAllVideos
            // runs only inside the posted block and only on a real switch.
            fragment.pauseAllVideos()
            if (!fragment.isFeed) {
                fragment.isFeed = true
                if (fragment.view!!.findViewById<RadioButton>(R.id.feedBtn) != null) {
                    fragment.view!!.findViewById<RadioButton>(R.id.feedBtn).post {
                        // The position is read before addRecentFeed replaces the rows, because
                        // afterwards the layout manager would report feed positions; a null layout
                        // manager gives 0.
                        fragment.clubPosition = fragment.layoutManager?.findFirstVisibleItemPosition() ?: 0
                        fragment.clubOffset = fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.computeVerticalScrollOffset()
                                ?: 0
                        val adapter = fragment.clubsAdapter
                        adapter?.addRecentFeed(fragment.feedPosts, fragment.isMorePostsAvailable)
                        // Example: if the feed was left with item 7 first visible, feedPosition is
                        // 7, and switching back here scrolls straight to item 7.
                        fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.scrollToPosition(fragment.feedPosition);
                    }
                }
            } else {
                if (fragment.view!!.findViewById<RadioButton>(R.id.feedBtn) != null) {
                    fragment.view!!.findViewById<RadioButton>(R.id.feedBtn).post {
                        fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.scrollToPosition(fragment.feedPosition);
                    }
                }
            }
        } else {// To redirect Recent clubs
            if (fragment.isFeed) {
                fragment.isFeed = false
                if (fragment.view!!.findViewById<RadioButton>(R.id.clubsBtn) != null) {
                    fragment.view!!.findViewById<RadioButton>(R.id.clubsBtn).post {
                        // Reading the feed position before the adapter is given club items keeps
                        // it from being overwritten with a club-list position.
                        fragment.feedPosition = fragment.layoutManager?.findFirstVisibleItemPosition() ?: 0
                        fragment.feedOffset = fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.computeVerticalScrollOffset()
                                ?: 0
                        fragment.pauseAllVideos()
                        //get the status according to club size
                        SharedPreferenceManager.getInstance().isRecentClubAvailable(fragment.clubItems.size)
                        val adapter = fragment.clubsAdapter
                        // Unlike ClubsTabClickListener, this calls addRecentClubs without a page,
                        // then returns to the saved clubPosition instead of the top.
                        adapter?.addRecentClubs(fragment.clubItems)
                        fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.scrollToPosition(fragment.clubPosition);
                    }
                }
            } else {
                if (fragment.view!!.findViewById<RadioButton>(R.id.clubsBtn) != null) {
                    fragment.view!!.findViewById<RadioButton>(R.id.clubsBtn).post {
                        // When clubs are already showing, the list only jumps back to the stored
                        // club position, which is 0 until a switch to the feed has saved one.
                        fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.scrollToPosition(fragment.clubPosition);
                    }
                }
            }
        }
    }

}
