package com.norrelio.fragments

import com.norrelio.model.recent.story.Story

// Orders stories by their recent post time, newest first
object RecentPostDateComparator :Comparator<Story> {
    override fun compare(story1: Story?, story2: Story?): Int {
        // Both stories and their recent post times must be non-null, otherwise compare throws.
        val story2Time = story2?.recentPost?.dateTime!!
        val story1Time = story1?.recentPost?.dateTime!!
        return if (story2Time < story1Time) -1 else if (story2Time == story1Time) 0 else 1
    }
}
