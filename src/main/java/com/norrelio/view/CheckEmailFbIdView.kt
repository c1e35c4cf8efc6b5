/*
 * Gets the whole Retrofit response, so status and body parsing fall to the implementer.
 */
package com.norrelio.view

import com.google.gson.JsonElement

import retrofit2.Response

interface CheckEmailFbIdView {
    fun onCheckEmailFbIdAPISuccess(response: Response<JsonElement>)
    fun onCheckEmailFbIdAPIFailure(message: String)
}
