/*
 * Each run passes a scale step of -0.03 to the first-name entity's layer through postScale.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.widget.entity.FirstNameEntityCopy

internal class ChatCameraPreviewFirstNameScaleRunnable(
        private val entity: FirstNameEntityCopy
) : Runnable {
    override fun run() {
        entity.layer.postScale(-0.03f)
    }
}
