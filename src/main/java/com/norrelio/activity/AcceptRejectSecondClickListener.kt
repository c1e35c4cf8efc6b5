/*
 * Singleton dialog click listener that ignores both the dialog and the button id.
 */
package com.norrelio.activity

import android.content.DialogInterface

internal object AcceptRejectSecondClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {

    }
}
