/*
 * Data class carrying one flag that says whether a club was updated.
 */
package com.norrelio.model.club

data class ClubUpdate(var isClubUpdated: Boolean)
