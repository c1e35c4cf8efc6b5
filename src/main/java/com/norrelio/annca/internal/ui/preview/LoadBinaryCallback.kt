/*
 * Receives the ffmpeg binary load callbacks and ignores all four: success, start, failure and
 * finish.
 */
package com.norrelio.annca.internal.ui.preview

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler

class LoadBinaryCallback :LoadBinaryResponseHandler(){
    override fun onSuccess(){ }
    override fun onStart(){ }
    override fun onFailure(){ }
    override fun onFinish(){ }
}
