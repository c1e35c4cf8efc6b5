/*
 * FFmpeg binary-load response handler whose start, success, failure and finish callbacks all do
 * nothing.
 */
package com.norrelio.activity

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler

class LoadBinaryHandler : LoadBinaryResponseHandler() {
    override fun onFailure() {

    }

    override fun onSuccess() {
    }

    override fun onStart() {
    }

    override fun onFinish()
    {
    }
}
