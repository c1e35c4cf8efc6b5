/*
 * Delivers clubs or a nullable error; showLoader toggles a loading indicator.
 */
package com.norrelio.view

import com.norrelio.model.newClub.NewClubParent

interface EngageClubOfCategoryView {
    fun onEngageClubOfCategoryAPISuccess(engageClubs: List<NewClubParent>)
    fun onEngageClubOfCategoryAPIFailure(error: String?)
    fun showLoader(show: Boolean)
}
