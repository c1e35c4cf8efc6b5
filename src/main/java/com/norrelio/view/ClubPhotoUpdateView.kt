/*
 * Success passes raw JSON; failure is named onClubInfoAPIFailure and takes an error string.
 */
package com.norrelio.view

import com.google.gson.JsonElement

interface ClubPhotoUpdateView {

    fun onClubPhotoAPISuccess(subClubMember: JsonElement)

    fun onClubInfoAPIFailure(error: String)

}
