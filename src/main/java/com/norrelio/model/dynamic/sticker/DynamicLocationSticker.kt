/*
 * Immutable String with a Float size and an Int color, compared by value.
 */
package com.norrelio.model.dynamic.sticker

data class DynamicLocationSticker(val locationName: String, val textSize: Float, val textColor: Int)
