package com.norrelio.activity

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler

/**
 * Ignores all callbacks of loading the FFmpeg binary
 */

class LoadBinaryHandler : LoadBinaryResponseHandler() {
    override fun onSuccess() {

    }

    override fun onStart() {

    }

    /**
     * A failed load is dropped as silently as the other callbacks.
     */
    override fun onFailure() {

    }

    override fun onFinish() {

    }
}
