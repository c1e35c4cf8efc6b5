/*
 * A second click listener that ignores every click on its view.
 */
package com.norrelio.fragments

import android.view.View

object ChatUsersAdapterSecondNoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) = Unit
}
