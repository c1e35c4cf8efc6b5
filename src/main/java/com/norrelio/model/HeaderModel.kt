/*
 * Pairs an optional title with a view holder type, 2 by default, which getCustomViewHolderType
 * returns.
 */
package com.norrelio.model

import com.norrelio.util.CustomViewHolderType

data class HeaderModel(
    var title:String? = null,
    var viewHolderType:Int = 2
):CustomViewHolderType {
    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }
}
