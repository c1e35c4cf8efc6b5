/*
 * Delivers nullable sub-club member data, or a nullable error message.
 */
package com.norrelio.view

import com.norrelio.model.getsubclubmembers.GetSubClubMemberData

interface ClubInfoView {

    fun onClubInfoAPISuccess(subClubMember: GetSubClubMemberData?)

    fun onClubInfoAPIFailure(error: String?)

}
