/*
 * Mutable data class grouping a club's image path, name, sub-club id and flags.
 */
package com.norrelio.model.updatePhotoModel

data class UpdateClubNameAndPhoto(
    var imagePath: String?,
    var clubName: String?,
    var subClubId: String?,
    var isChangePhoto:Boolean,
    var isLeaveClub:Boolean,
    var isComingFrom:String
)
