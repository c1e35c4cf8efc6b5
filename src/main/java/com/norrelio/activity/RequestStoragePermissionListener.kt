/*
 * Dialog click listener that only dismisses the dialog, whatever button id was pressed.
 */
package com.norrelio.activity

import android.content.DialogInterface

internal object RequestStoragePermissionListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
