package com.norrelio.adapter

import android.content.DialogInterface

/**
 * One stateless instance closes the dialog whichever button was pressed.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
