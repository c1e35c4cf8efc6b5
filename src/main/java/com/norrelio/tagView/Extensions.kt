/*
 * Applies a text appearance style resource on every API level.
 */
package com.norrelio.tagView

import android.content.Context
import android.os.Build
import android.widget.TextView

fun TextView.setTextAppearanceV2(context: Context, resId: Int) {
    // Below API 23 only the older overload that takes a Context exists, so it is used there.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        this.setTextAppearance(context, resId)
    } else {
        this.setTextAppearance(resId)
    }
}
