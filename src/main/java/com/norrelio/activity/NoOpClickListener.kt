package com.norrelio.activity

import android.view.View

/**
 * A stateless shared instance. Setting it makes a view clickable with no effect.
 */
internal object NoOpClickListener : View.OnClickListener {
    //No op. It does nothing
    override fun onClick(v: View) {
    }
}
