/*
 * Success passes the raw JSON response; failure passes an error string.
 */
package com.norrelio.view

import com.google.gson.JsonElement

interface UpdateChatIdView {

    fun onUpdateChatIdAPISuccess(followUnfollow: JsonElement)

    fun onUpdateChatidAPIFailure(error: String)
}
