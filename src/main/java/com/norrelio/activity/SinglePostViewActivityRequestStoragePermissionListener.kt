package com.norrelio.activity

import android.content.DialogInterface

    /**
     * Listener for permission for accessing external storage
     */
    internal val requestStoragePermission = DialogInterface.OnClickListener { dialog, which ->
        dialog.dismiss()
    }
