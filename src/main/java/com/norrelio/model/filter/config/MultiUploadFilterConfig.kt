/*
 * Adds a position and a FilterModel list to the inherited adjustment state and command builder.
 */
package com.norrelio.model.filter.config

import com.norrelio.model.artFilter.FilterModel

class MultiUploadFilterConfig(
    var position: Int = 0,
    val filterList: List<FilterModel> = ArrayList()
) : FilterConfig()
