/*
 * Opens the club stream screen in moment mode when a club label is tapped. On release the shared
 * rebound spring shrinks the label; 200 ms later it is released, and an intent carrying the club's
 * id, post count, name, image URL and share link starts ClubStreamActivity.
 */
package com.norrelio.adapter

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.club.Club

class ClubMomentTouchListener(private val recentClubLayout: TextView,
                              private val context: Context,
                              private val item: Club) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Events other than down and up, such as move or cancel, return false and are not
        // consumed.
        when (event?.action) {
            // Consume the down event so that the up event is delivered
            MotionEvent.ACTION_DOWN -> {
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.setViewListenerOnView(recentClubLayout)
                FacebookReboundListener.scaleSpring.setEndValue(0.2)

                //Delay performed for the animation on base views
                recentClubLayout.postDelayed(object : Runnable {
                    override fun run() {
                        // The spring is not re-attached here, so it resets whichever view was last
                        // bound to it, normally this label.
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        val intent = Intent(context, ClubStreamActivity::class.java)
                        intent.putExtra("coming_from", "clubs")
                        // The club id travels as a string, not as its numeric type.
                        intent.putExtra("subclubid", item.id.toString())
                        intent.putExtra("total_post", item.postCount)
                        intent.putExtra("coming_from", "clubs")
                        // This extra is the only difference from the intent built by
                        // ClubNameTouchListener.
                        intent.putExtra("IsForMoment", true)
                        intent.putExtra("clubname", item.name)
                        intent.putExtra("img_url", item.imageUrl)
                        intent.putExtra("sharable_link", item.shareableLink)
                        // The activity starts from the given context, whatever kind of context
                        // that is.
                        context.startActivity(intent)
                    }
                }, 200)
            }

            else -> return false
        }
        return true
    }

}
