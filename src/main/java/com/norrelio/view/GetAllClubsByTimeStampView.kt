/*
 * Delivers pages of clubs from the API with their page number, single database search hits,
 * database-loaded lists, failures and loader visibility.
 */
package com.norrelio.view

import com.norrelio.model.newClub.NewClubParent

interface GetAllClubsByTimeStampView {

    fun onGetAllClubsByTimeStampAPISuccess(
            clubListItems: List<NewClubParent>,
            page: Int
    )

    fun onDBSearchSuccess(item: NewClubParent)

    fun onGetAllClubsByTimeStampAPIFailure(error: String?)

    fun onGetAllClubsByTimeStampLoadedFromDB(clubListItems: List<NewClubParent>)

    fun showLoader(show: Boolean)
}
