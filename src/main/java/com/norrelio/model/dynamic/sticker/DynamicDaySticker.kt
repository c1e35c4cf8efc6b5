/*
 * Immutable value wrapping one Int, resId; equality and hashing use only it.
 */
package com.norrelio.model.dynamic.sticker

data class DynamicDaySticker(val resId: Int)
