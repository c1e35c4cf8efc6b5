/*
 * Applies postScale(-0.03f) to the time entity's layer each time it runs.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.widget.entity.TimeEntity

class ClockStickerScaleRunnable(val entity:TimeEntity):Runnable{
    override fun run() {
        entity.layer.postScale(-0.03f)

    }

}
