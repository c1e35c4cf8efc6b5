/*
 * Opens AttachLinkActivity for a result, passing the activity's current link, with a fade
 * transition.
 */
package com.norrelio.annca.internal.ui.preview

import android.content.Intent

import com.norrelio.activity.AttachLinkActivity

internal class ChatCameraPreviewAttachLinkRunnable(
        private val listener: ChatCameraPreviewAttachLinkTouchListener
) : Runnable {
    override fun run() {
        val intent = Intent(listener.activity, AttachLinkActivity::class.java)
        intent.putExtra("linkUrl", listener.activity.linkUrl)
        // The result comes back to the activity's onActivityResult under REQUEST_ATTACH_LINK, so
        // that code must match its handler there.
        listener.activity.startActivityForResult(intent, ChatCameraPreviewActivity.REQUEST_ATTACH_LINK)
        listener.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
