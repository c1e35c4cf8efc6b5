/*
 * Delivers the updated club image as a nullable string, or an error.
 */
package com.norrelio.view

interface UpdateClubImageView {

    fun onUpdateClubImageApiSuccess(updateClubImage: String?)

    fun onUpdateClubImageApiFailure(error: String)
}
