/*
 * Click handler for the mute button. It springs the button down, then posts VolumeMuteRunnable to
 * toggle sound after 150 ms.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.View
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class VolumeMuteClickListener(val activity: PreviewActivityCopy):View.OnClickListener{
    override fun onClick(v: View?) {
        FacebookReboundListener.setViewListenerOnView(activity.findViewById<ImageView>(R.id.muteUnmuteVideo))
        FacebookReboundListener.scaleSpring.setEndValue(0.4)
        // The !! throws if the click arrives with a null view.
        v!!.postDelayed(VolumeMuteRunnable(this), 150)
    }
}
