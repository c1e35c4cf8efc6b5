/*
 * Separate nullable-list callbacks for my and recent clubs share one failure callback.
 */
package com.norrelio.view

import com.norrelio.model.club.Club

interface ConsolidatedClubsView {

    fun onMyClubsAvailable(clubListItems: List<Club>?)

    fun onRecentClubsAvailable(clubListItems: List<Club>?)

    fun onClubsAPIFailure(error: String?)
}
