/*
 * Reports adding members: nullable rejected and invitee string lists, or an error.
 */
package com.norrelio.view

interface AddMembersView {

    fun onAddMemberToClubAPISuccess(rejectedList: List<String>?, inviteeMembers: List<String>?)

    fun onAddMemberToClubAPIFailure(errorMsg: String?)
}
