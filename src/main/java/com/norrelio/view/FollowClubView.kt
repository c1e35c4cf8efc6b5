/*
 * Reports a club follow or unfollow; both outcomes echo position, direction and club id to match
 * the reply to its row.
 */
package com.norrelio.view

import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubData

interface FollowClubView {

    fun onFollowClubAPISuccess(
            element: FollowUnFollowClubData?,
            position: Int,
            isForFollowing: Boolean,
            clubId: String
    )

    fun onFollowClubAPIFailure(
            error: String,
            position: Int,
            isForFollowing: Boolean,
            clubId: String
    )
}
