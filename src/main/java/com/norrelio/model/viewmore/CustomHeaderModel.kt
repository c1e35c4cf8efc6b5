/*
 * Carries a title and a view-holder type, 25 unless set, which getCustomViewHolderType returns as
 * stored.
 */
package com.norrelio.model.viewmore

import com.norrelio.util.CustomViewHolderType

data class CustomHeaderModel(
    var title: String? = null,
    var viewHolderType: Int = 25
) : CustomViewHolderType {
    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }
}
