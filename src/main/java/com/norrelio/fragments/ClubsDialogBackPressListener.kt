/*
 * Stateless singleton that receives DialogPlus back-press events and takes no action on them.
 */
package com.norrelio.fragments

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener

object ClubsDialogBackPressListener : OnBackPressListener {
    override fun onBackPressed(dialog: DialogPlus?) {


    }

}
