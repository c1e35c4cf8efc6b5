/*
 * Applies postScale(-0.03f) to the location entity's layer each time it runs.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.widget.entity.LocationEntity

internal class LocationScaleRunnable(val entity:LocationEntity):Runnable{
    override fun run() {
        entity.layer.postScale(-0.03f)
    }
}
