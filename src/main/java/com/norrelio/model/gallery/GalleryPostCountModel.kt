/*
 * Pairs a club id with its post count in a read-only holder.
 */
package com.norrelio.model.gallery

class GalleryPostCountModel(
    val clubId: String,
    val postCount: Int
)
