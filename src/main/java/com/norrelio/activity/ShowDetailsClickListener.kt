/*
 * Dialog click listener whose onClick ignores both the dialog and the button index.
 */
package com.norrelio.activity

import android.content.DialogInterface

object ShowDetailsClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // do nothing
    }
}
