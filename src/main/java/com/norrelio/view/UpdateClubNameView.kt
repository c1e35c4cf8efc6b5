package com.norrelio.view

/**
 * Delivers the updated club name as a nullable string, or an error.
 */
interface UpdateClubNameView {

    fun onUpdateClubNameApiSuccess(updateClubName: String?)

    fun onUpdateClubNameApiFailure(error: String)
}
