/*
 * Dismisses the Snackbar supplied at construction on click; the clicked view itself is ignored.
 */
package com.norrelio.activity

import android.view.View
import com.google.android.material.snackbar.Snackbar

internal class SnackbarDismissListener : View.OnClickListener {

    private val snackbar: Snackbar

    constructor(snackbar: Snackbar) {
        this.snackbar = snackbar
    }

    override fun onClick(v: View) {
        snackbar.dismiss()
    }
}
