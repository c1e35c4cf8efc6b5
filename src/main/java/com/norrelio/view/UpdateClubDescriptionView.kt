/*
 * Success passes nullable raw JSON with a nullable description; failure passes an error.
 */
package com.norrelio.view

import com.google.gson.JsonElement

interface UpdateClubDescriptionView {

    fun onUpdateClubDescAPISuccess(data : JsonElement?, description : String?)

    fun onUpdateClubDescAPIFailure(error: String)
}
