/*
 * Delayed step that opens AttachLinkActivity with the current link URL as the linkUrl extra and a
 * fade transition.
 */
package com.norrelio.annca.internal.ui.preview

import android.content.Intent
import com.norrelio.activity.AttachLinkActivity

internal class AttachLinkRunnable(val listener:AttachLinkTouchListener):Runnable{
    override fun run() {
        val intent: Intent= Intent(listener.activity, AttachLinkActivity::class.java)
        (intent).putExtra("linkUrl",listener.activity.linkUrl)
        // The result returns to the activity's result handling under REQUEST_ATTACH_LINK.
        listener.activity.startActivityForResult(intent,PreviewActivityCopy.REQUEST_ATTACH_LINK)
        listener.activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
    }
}
