/*
 * Wrap-content linear layout params that also carry horizontal and vertical spacing for each tag.
 */
package com.norrelio.tagView

import android.view.ViewGroup
import android.widget.LinearLayout

class TagLayoutParams(val horizontalSpacing: Int, val verticalSpacing: Int) :
    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
