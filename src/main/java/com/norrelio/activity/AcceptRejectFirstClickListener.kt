/*
 * Dialog click listener with an empty body; clicking runs no code here.
 */
package com.norrelio.activity

import android.content.DialogInterface

internal object AcceptRejectFirstClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
