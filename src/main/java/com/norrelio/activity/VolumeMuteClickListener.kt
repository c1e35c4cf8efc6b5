/*
 * On click, sends the shared rebound spring on the mute button to 0.4. After 150 ms it runs
 * VolumeMuteRunnable, which releases the spring and toggles the sound. getActivity exposes the
 * activity to that runnable.
 */
package com.norrelio.activity

import android.view.View
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class VolumeMuteClickListener(private  val activity: ChatGalleryPreviewActivity) : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        FacebookReboundListener.setViewListenerOnView(activity.findViewById<ImageView>(R.id.muteUnmuteVideo))
        FacebookReboundListener.scaleSpring.setEndValue(0.4)
        view?.postDelayed(VolumeMuteRunnable(this), 150)
    }

    fun getActivity(): ChatGalleryPreviewActivity
    {
        return activity
    }
}
