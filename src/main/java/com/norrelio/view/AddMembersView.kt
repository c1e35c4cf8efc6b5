package com.norrelio.view

/**
 * Success reports two string lists, the rejected entries and the invitee members.
 */
interface AddMembersView {

    fun onAddMemberToClubAPISuccess(rejectedList: MutableList<String>?, inviteeMembers: MutableList<String>?)

    fun onAddMemberToClubAPIFailure(errorMsg: String?)
}
