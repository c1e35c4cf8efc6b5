/*
 * Dialog click listener that ignores every button press, whatever the which value.
 */
package com.norrelio.fragments

import android.content.DialogInterface

object BlockUserConfirmationNoOpListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit
}
