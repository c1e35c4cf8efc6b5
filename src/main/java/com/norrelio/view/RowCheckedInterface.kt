/*
 * Reports a club row's check state, and asks for a moment update by position.
 */
package com.norrelio.view

import com.norrelio.model.newClub.NewClubParent

interface RowCheckedInterface {
    fun sendClubSelectedData(item : NewClubParent, isChecked : Boolean)
    fun updateMoment(position : Int)
}
