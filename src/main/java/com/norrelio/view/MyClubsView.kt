/*
 * Delivers my clubs from the API or database, an error, and loader visibility.
 */
package com.norrelio.view

import com.norrelio.model.newClub.NewClubParent

interface MyClubsView {

    fun onMyClubsAPISuccess(clubListItems: List<NewClubParent>)

    fun onMyClubsAPIFailure(error: String)

    fun onMyClubsLoadedFromDB(clubListItems: List<NewClubParent>)

    fun showLoader(show : Boolean)
}
