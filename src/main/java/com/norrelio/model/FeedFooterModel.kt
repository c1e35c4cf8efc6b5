/*
 * Pairs an optional title with a view holder type, 26 by default, which getCustomViewHolderType
 * returns.
 */
package com.norrelio.model

import com.norrelio.util.CustomViewHolderType

data class FeedFooterModel(
    var title:String? = null,
    var viewHolderType:Int = 26
):CustomViewHolderType{
    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }
}
