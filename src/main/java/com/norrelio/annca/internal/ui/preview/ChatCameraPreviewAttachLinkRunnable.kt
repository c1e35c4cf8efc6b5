package com.norrelio.annca.internal.ui.preview

import android.content.Intent

import com.norrelio.activity.AttachLinkActivity

internal class ChatCameraPreviewAttachLinkRunnable(
        private val listener: ChatCameraPreviewAttachLinkTouchListener
) : Runnable {
    override fun run() {
        // Request code 100 identifies this result on return; the current link goes in the
        // "linkUrl" extra.
        val `in` = Intent(listener.activity, AttachLinkActivity::class.java)
        `in`.putExtra("linkUrl", listener.activity.linkUrl)
        listener.activity.startActivityForResult(`in`, ChatCameraPreviewActivity.REQUEST_ATTACH_LINK)
        listener.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
