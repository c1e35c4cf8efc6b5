/*
 * Delivers categories flagged as database- or API-sourced, or a nullable error.
 */
package com.norrelio.view

import com.norrelio.model.create_club_category.CreateClubCategory

interface ClubCategoriesView {
    fun onClubCategoriesAvailable(categoryList: List<CreateClubCategory>, isLoadedFromDB: Boolean)
    fun onClubCategoriesAPIFailure(error: String?)
}
