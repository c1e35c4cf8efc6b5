/*
 * Two success overloads: one with position and follower count, one with a removal flag and
 * nullable member.
 */
package com.norrelio.view

import com.norrelio.model.getsubclubmembers.GetSubClubMember

interface LeaveClubView {

    fun onLeaveClubAPIFailure(error: String?, isRemoveMember: Boolean)

    fun onLeaveClubAPISuccess(error: Boolean, msg: String?, position: Int, followerCount: Int)
    fun onLeaveClubAPISuccess(error: Boolean, msg: String?, isRemoveMember: Boolean, member: GetSubClubMember?)

}
