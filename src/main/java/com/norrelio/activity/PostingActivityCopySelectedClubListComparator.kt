/*
 * Orders NewClubParent items by recentPost.modifyTimestamp, newest first, because the arguments
 * are swapped; an element that is not a NewClubParent, or one with a null recentPost, throws.
 */
package com.norrelio.activity

import com.norrelio.model.newClub.NewClubParent

import java.util.Comparator

import kotlin.comparisons.compareValues

class PostingActivityCopySelectedClubListComparator<T> : Comparator<T> {

    override fun compare(val1: T, val2: T): Int {
        return compareValues(
            (val2 as NewClubParent).recentPost!!.modifyTimestamp,
            (val1 as NewClubParent).recentPost!!.modifyTimestamp
        )
    }
}
