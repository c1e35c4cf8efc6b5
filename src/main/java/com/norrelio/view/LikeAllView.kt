/*
 * Success passes nullable reactions with item and parent positions; failure passes one position.
 */
package com.norrelio.view

import com.norrelio.model.quick_react_model.QuickReactItem

interface LikeAllView {

    fun onLikeAllAPISuccess(quickReactBase: MutableList<QuickReactItem>?, position: Int, parentPosition: Int)

    fun onLikeAllAPIFailure(error: String?, position: Int)
}
