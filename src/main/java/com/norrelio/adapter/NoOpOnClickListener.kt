package com.norrelio.adapter

import android.view.View

/**
 * A custom input listener that does nothing.
 */
object NoOpOnClickListener : View.OnClickListener {

    /**
     * A view given this listener stays clickable but does nothing on click.
     */
    override fun onClick(view: View?) {
        //Don't do anything.
    }
}
