package com.norrelio.adapter

import android.content.DialogInterface

/**
 * Dismisses the "no internet" message box.
 */
internal class NoInternetOkListener : DialogInterface.OnClickListener {
    /**
     * Only closes the message. The delete is not retried.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
