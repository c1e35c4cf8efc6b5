/*
 * Delivers suggested followers with a more-data flag, or an error.
 */
package com.norrelio.view

import com.norrelio.model.getfollowers.NewFollowersDetails

interface SuggestionFollowersView {
    fun onAPISuccess(followers: List<NewFollowersDetails>,isMoreData : Boolean)
    fun onAPIFailure(error: String)
}
