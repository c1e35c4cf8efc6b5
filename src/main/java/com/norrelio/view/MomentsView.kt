/*
 * Delivers a club's stream from API or database with its clubId, an error, or a non-member status.
 */
package com.norrelio.view

import com.norrelio.model.clubstreammodel.ClubStreamModel

interface MomentsView {

    fun onMomentsAPISuccess(clubStreamPostDetails: ClubStreamModel?, clubId: String)

    fun onMomentsAPIFailure(error: String)

    fun onMomentsDataLoadedFromDB(clubStreamPostDetails: ClubStreamModel?, clubId: String)

    fun notAClubMember(status : Int)
}
