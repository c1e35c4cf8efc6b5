/*
 * Converts an item into its label text, an Int image and an optional network image string.
 */
package com.norrelio.tagView

interface DataTransform<in Any> {
    fun transfer(item: Any): String

    fun image(item: Any): Int

    fun networkImage(item: Any): String?
}
