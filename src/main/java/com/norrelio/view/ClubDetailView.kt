/*
 * Delivers a non-null ClubDetail on success, or an error string.
 */
package com.norrelio.view

import com.norrelio.model.club.ClubDetail

interface ClubDetailView {

    fun onClubDetailAPISuccess(clubDetailModel: ClubDetail)
    fun onClubDetailAPIFailure(error: String)
}
