/*
 * Applies postScale(-0.03f) to the first-name entity's layer each time it runs.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.widget.entity.FirstNameEntityCopy

internal class FirstNameScaleRunnable(val entity: FirstNameEntityCopy):Runnable{
    override fun run() {
        entity.layer.postScale(-0.03f)
    }
}
