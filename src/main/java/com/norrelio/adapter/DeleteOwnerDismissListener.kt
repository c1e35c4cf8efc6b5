package com.norrelio.adapter

import android.content.DialogInterface

/**
 * Dismiss listener for the owner deleting a reaction.
 */
internal class DeleteOwnerDismissListener : DialogInterface.OnClickListener {
    /**
     * Closes the confirmation without deleting anything.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
