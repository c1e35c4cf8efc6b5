/*
 * Delivers the created club's nullable data or a nullable error.
 */
package com.norrelio.view

import com.norrelio.model.newClub.NewClubParent

interface CreateClubView {

    fun onCreateClubAPISuccess(data : NewClubParent?)

    fun onCreateClubAPIFailure(error: String?)
}
