/*
 * Button listener for a post-reaction dialog that just dismisses it, ignoring which button was
 * pressed.
 */
package com.norrelio.activity

import android.content.DialogInterface

internal object DismissPostReactionDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        //Dismiss dialog
        dialog.dismiss()
    }
}
