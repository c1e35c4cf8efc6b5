/*
 * Handles a DialogPlus back press with an empty body, as one shared object.
 */
package com.norrelio.activity

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener

internal object ClubOptionsBackPressListener: OnBackPressListener {
    override fun onBackPressed(dialog: DialogPlus) {}
}
