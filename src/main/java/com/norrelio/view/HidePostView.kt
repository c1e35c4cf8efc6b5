/*
 * Both outcomes carry the hidden post's position for updating that row.
 */
package com.norrelio.view

interface HidePostView {

    fun onHidePostAPISuccess(position: Int)

    fun onHidePostAPIFailure(error: String?, position: Int)
}
