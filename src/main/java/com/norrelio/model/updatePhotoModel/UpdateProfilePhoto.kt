/*
 * Single-field mutable data class carrying a non-null profile photo string.
 */
package com.norrelio.model.updatePhotoModel

data class UpdateProfilePhoto(
    var profilePhoto: String
)
