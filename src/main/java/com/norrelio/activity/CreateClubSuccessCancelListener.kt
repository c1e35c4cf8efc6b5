/*
 * DialogPlus cancel listener whose onCancel does nothing, so cancelling triggers no extra work.
 */
package com.norrelio.activity

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnCancelListener

object CreateClubSuccessCancelListener : OnCancelListener {
    override fun onCancel(dialog: DialogPlus) {
        // do nothing
    }
}
