/*
 * Back-press listener for DialogPlus whose callback does nothing; a single object instance is
 * shared by all users.
 */
package com.norrelio.fragments

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener

object NoOpBackPressListener: OnBackPressListener {
    override fun onBackPressed(dialog: DialogPlus) {
        // Ignore
    }
}
