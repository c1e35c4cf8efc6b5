/*
 * Chooses where a post goes after release. With SharedData.isFromClub set, it calls finalPosting
 * and then startNorrelioCameraActivity; otherwise it opens PostingActivityCopy.
 */
package com.norrelio.annca.internal.ui.preview

import android.content.Intent

import com.norrelio.R
import com.norrelio.activity.PostingActivityCopy
import com.norrelio.constants.SharedData

class OnPostingButtonRunnable (private val touchListener: OnPostingButtonTouchListener): Runnable
{
    override fun run() {
        if (SharedData.isFromClub) {
            touchListener.activity.finalPosting()
            touchListener.activity.startNorrelioCameraActivity()
        }
        else
        {
            val intent = Intent(touchListener.activity, PostingActivityCopy::class.java)
            touchListener.activity.startActivity(intent)
            // Slides the new screen in from the right; the 0 gives the leaving screen no
            // animation.
            touchListener.activity.overridePendingTransition(R.anim.slide_in_from_right, 0)

        }
    }
}
