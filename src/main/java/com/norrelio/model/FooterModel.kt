/*
 * Pairs an optional title with a view holder type, 19 by default, which getCustomViewHolderType
 * returns.
 */
package com.norrelio.model

import com.norrelio.util.CustomViewHolderType

data class FooterModel(
    var title:String? = null,
    var viewHolderType:Int = 19
):CustomViewHolderType{
    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }
}
