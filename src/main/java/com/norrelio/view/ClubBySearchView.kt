/*
 * Delivers a nullable club search result or an error string.
 */
package com.norrelio.view

import com.norrelio.model.newClub.NewClubResponseModel

interface ClubBySearchView {
    fun onClubBySearchAPISuccess(clubBySearchContent: NewClubResponseModel?)
    fun onClubBySearchAPIFailure(error: String)
}
