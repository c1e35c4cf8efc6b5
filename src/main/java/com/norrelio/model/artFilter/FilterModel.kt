/*
 * Holds one filter entry: its list position, the media it applies to, its name, the FilterType and
 * an optional Bitmap.
 */
package com.norrelio.model.artFilter

import android.graphics.Bitmap
import com.norrelio.enums.FilterType

data class FilterModel(
    var position: Int ,
    var mediaPath: String? ,
    var filterName: String?,
    val filterType: FilterType,
    var bitmap: Bitmap?
)
