/*
 * Both outcomes carry the post's position so that row can be updated.
 */
package com.norrelio.view

interface DeletePostView {

    fun onDeletePostAPISuccess(position: Int)

    fun onDeletePostAPIFailure(error: String?, position: Int)
}
