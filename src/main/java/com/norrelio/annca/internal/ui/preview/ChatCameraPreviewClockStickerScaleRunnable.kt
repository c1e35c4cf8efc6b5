/*
 * Each run passes a scale step of -0.03 to the time entity's layer through postScale.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.widget.entity.TimeEntity

internal class ChatCameraPreviewClockStickerScaleRunnable(
        private val entity: TimeEntity
) : Runnable {
    override fun run() {
        entity.layer.postScale(-0.03f)
    }
}
