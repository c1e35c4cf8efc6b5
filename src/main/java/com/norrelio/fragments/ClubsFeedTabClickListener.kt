/*
 * Click handler for the feed tab on ClubsFragment, which shares one RecyclerView and one adapter
 * between the feed and the recent-clubs list. Every click first pauses playing videos. A click
 * while the clubs list is showing switches the fragment to feed mode, loads the feed posts into
 * the adapter and moves the highlight from the clubs tab to the feed tab. A click while the feed
 * is already showing only scrolls back to the top. The fragment must have a view when clicked,
 * because view!! throws otherwise.
 */
package com.norrelio.fragments

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norrelio.R

class ClubsFeedTabClickListener(private val fragment: ClubsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.pauseAllVideos()
        if (!fragment.isFeed) {
            // The flag is flipped at once rather than inside the posted block, so a second fast
            // tap takes the scroll-only branch instead of reloading the feed.
            fragment.isFeed = true

            if (fragment.view!!.findViewById<TextView>(R.id.feed) != null) {
                // The work is queued on the tab view's message queue, so the adapter swap and
                // restyling run on the UI thread after the current event has finished.
                fragment.view!!.findViewById<TextView>(R.id.feed).post {
                    val adapter = fragment.clubsAdapter
                    // The adapter receives the fragment's current feed list and its more-posts
                    // flag; the RecyclerView then shows feed rows in place of club rows.
                    adapter?.addRecentFeed(fragment.feedPosts, fragment.isMorePostsAvailable)
                    fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.scrollToPosition(0)
                    // The feed tab gets the selected background and club colour, and the clubs tab
                    // is cleared to no background and white text, so exactly one tab looks
                    // selected.
                    fragment.view!!.findViewById<TextView>(R.id.feed).background = ContextCompat.getDrawable(fragment.context!!, R.drawable.feed_selected)
                    fragment.view!!.findViewById<TextView>(R.id.feed).setTextColor(ContextCompat.getColor(fragment.context!!, R.color.club_color))
                    fragment.view!!.findViewById<TextView>(R.id.clubs).background = null
                    fragment.view!!.findViewById<TextView>(R.id.clubs).setTextColor(ContextCompat.getColor(fragment.context!!, R.color.white))
                }
            }
        } else {
            if (fragment.view!!.findViewById<TextView>(R.id.feed) != null) {
                fragment.view!!.findViewById<TextView>(R.id.feed).post {
                    fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.scrollToPosition(0)
                }
            }
        }

    }
}
