/*
 * Both outcomes carry a position; success passes nullable raw JSON.
 */
package com.norrelio.view

import com.google.gson.JsonElement

interface FollowView {

    fun onFollowAPISuccess(followUnfollow: JsonElement?, position: Int)

    fun onFollowAPIFailure(error: String?, position: Int)
}
