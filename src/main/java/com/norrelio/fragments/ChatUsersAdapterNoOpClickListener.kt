/*
 * View click listener that does nothing when clicked, whatever the view.
 */
package com.norrelio.fragments

import android.view.View

object ChatUsersAdapterNoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) = Unit
}
