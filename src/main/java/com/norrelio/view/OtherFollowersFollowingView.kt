/*
 * Delivers a nullable followers list with a refresh flag, or an error.
 */
package com.norrelio.view

import com.norrelio.model.getfollowers.NewFollowersDetails

interface OtherFollowersFollowingView {
    fun onAPISuccess(followers: List<NewFollowersDetails>?, refresh : Boolean)
    fun onAPIFailure(error: String)
}
