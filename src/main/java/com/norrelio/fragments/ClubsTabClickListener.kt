/*
 * Click handler for the clubs tab on ClubsFragment, the counterpart of the feed-tab listener on
 * the same shared RecyclerView and adapter. Every click pauses playing videos. A click while the
 * feed is showing leaves feed mode, hands the club items and current page to the adapter, scrolls
 * to the top and moves the highlight to the clubs tab. A click while clubs are already showing
 * only scrolls to the top. After either branch it logs the entries of a fixed three-item JSON
 * array.
 */
package com.norrelio.fragments

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norrelio.R
import com.norrelio.manager.SharedPreferenceManager

import org.json.JSONArray

import timber.log.Timber

class ClubsTabClickListener(private val fragment: ClubsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.pauseAllVideos()

        if (fragment.isFeed) {
            // Clearing the flag before posting means a repeated tap before the posted block runs
            // falls through to the scroll-only branch.
            fragment.isFeed = false

            //get the status according to club size
            SharedPreferenceManager.getInstance().isRecentClubAvailable(fragment.clubItems.size)
            if (fragment.view!!.findViewById<TextView>(R.id.clubs) != null) {
                fragment.view!!.findViewById<TextView>(R.id.clubs).post {
                    val adapter = fragment.clubsAdapter
                    // refreshRecentClubs gets both the club list and fragment.page, so the adapter
                    // can restore the clubs view at the page the fragment has reached.
                    adapter?.refreshRecentClubs(fragment.clubItems, fragment.page)
                    fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.scrollToPosition(0)

                    // Styling mirrors the feed listener: the clubs tab takes the selected
                    // background and club colour, and the feed tab goes back to no background and
                    // white text.
                    fragment.view!!.findViewById<TextView>(R.id.clubs).background = ContextCompat.getDrawable(fragment.context!!, R.drawable.feed_selected)
                    fragment.view!!.findViewById<TextView>(R.id.clubs).setTextColor(ContextCompat.getColor(fragment.context!!, R.color.club_color))
                    fragment.view!!.findViewById<TextView>(R.id.feed).background = null
                    fragment.view!!.findViewById<TextView>(R.id.feed).setTextColor(ContextCompat.getColor(fragment.context!!, R.color.white))
                }
            }
        } else {
            if (fragment.view!!.findViewById<TextView>(R.id.clubs) != null) {
                fragment.view!!.findViewById<TextView>(R.id.clubs).post {
                    fragment.view!!.findViewById<RecyclerView>(R.id.recentClubRecyclerView)?.scrollToPosition(0)
                }
            }
        }

        val array = JSONArray(("[\"https://cdn.example/thumb/3507d17859001893866b0d336c3ff18547f23be36e72b5a98af72d7e0ff470eb_regular.jpeg\"" +
                ", \"https://cdn.example/thumb/dc53bf47b141e17973cda6a91f869a3b9d2653bcc294e1a3c977b882d36716ba_regular.jpeg\"" +
                ", \"https://cdn.example/thumb/f82f598c45c6a1e67c42fcbb42e7436aec85bb8ae4aee401bb399ef25a822bd3_regular.jpeg\"]").replace("\\\\", ""))

        Timber.d(array.get(0).toString())
        Timber.d(array.get(1).toString())
        Timber.d(array.get(2).toString())

    }
}
