/*
 * Supplies an FFmpeg load-binary response handler whose start, finish, success and failure
 * callbacks take no action.
 */
package com.norrelio.annca.internal.ui.preview

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler

class ChatCameraPreviewLoadBinaryCallback : LoadBinaryResponseHandler() {
    override fun onStart() {

    }

    override fun onFinish() {

    }

    override fun onSuccess() {

    }

    override fun onFailure() {

    }
}
