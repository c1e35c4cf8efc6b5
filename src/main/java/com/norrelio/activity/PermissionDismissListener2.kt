/*
 * Dialog button listener that just dismisses the dialog, whatever button index arrives.
 */
package com.norrelio.activity

import android.content.DialogInterface

object PermissionDismissListener2 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
