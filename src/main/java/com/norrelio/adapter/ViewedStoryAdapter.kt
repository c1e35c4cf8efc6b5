/*
 * Binds a list of viewed stories into RecyclerView rows that show the post owner's name, a
 * relative timestamp and a profile photo. Data arrives through refreshAdapter, which only swaps
 * the list reference, so the caller must trigger a notify for rows to change. On a tap, each row
 * drives the shared spring in FacebookReboundListener on its photo, and 200 ms later resets the
 * spring and reports the story and bound position to the click callback.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.facebook.drawee.view.SimpleDraweeView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.recent.story.Story
import com.norrelio.util.CommonUtils

import java.util.Date

import org.ocpsoft.prettytime.PrettyTime

/**
 * The callback may be null; taps then only animate the photo.
 */
class ViewedStoryAdapter(private val mContext: Context, internal val mHandleOnClickViewedStory: HandleOnClickViewedStory?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val openSansRegular: Typeface
    /**
     * Null until refreshAdapter runs; getItemCount reports 0 then, but getItem and binding would
     * throw on the !! access.
     */
    private var list: List<Story>? = null

    interface HandleOnClickViewedStory {
        fun onClickViewedStory(story: Story, position: Int)
    }

    init {
        openSansRegular = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_Regular.ttf")
    }

    /**
     * No notify call is made here, so the RecyclerView keeps showing old rows until the caller
     * notifies it.
     */
    fun refreshAdapter(storyViewedData: List<Story>) {
        list = storyViewedData
    }

    fun getItem(position: Int): Story {
        return list!![position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewedStoryViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewedStoryViewHolder) {
            onBindViewedStory(holder, position)
        }
    }

    private fun onBindViewedStory(holder: ViewedStoryViewHolder, position: Int) {
        val viewedStory = list!![position]
        holder.viewedName.typeface = openSansRegular
        holder.viewedTimeStamp.typeface = openSansRegular

        // hide divider on last one
        if (position == list!!.size - 1) {
            holder.viewedListDivider.visibility = View.GONE
        } else {
            // Restored explicitly because holders are recycled: a holder last bound as the final
            // row would otherwise keep its divider hidden.
            holder.viewedListDivider.visibility = View.VISIBLE
        }

        holder.viewedName.text = viewedStory.recentPost?.owner?.firstName + " " + viewedStory.recentPost?.owner?.lastName
        val prettyTime = PrettyTime()
        val date = Date(viewedStory.recentPost?.dateTime ?: System.currentTimeMillis()) // current date when there is no recent post

        // The PrettyTime phrase is passed through CommonUtils with the context before display.
        holder.viewedTimeStamp.text =
                CommonUtils.getTimeStringForLocale(mContext, prettyTime.format(date))

        val url = viewedStory.recentPost?.owner?.profilePhotoUrl

        // A null or empty URL sets the placeholder, which also replaces any image left on a
        // recycled holder.
        if (!url.isNullOrEmpty()) {
            holder.viewedProfilePhoto.setImageURI(url)
        } else {
            holder.viewedProfilePhoto.setActualImageResource(R.drawable.user_placeholder)
        }

        setOnClickOnViewedStory(holder, viewedStory, position)
    }

    private fun setOnClickOnViewedStory(holder: ViewedStoryViewHolder, viewedStory: Story,
                                        position: Int) {
        holder.viewedParentLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // Consuming DOWN is what makes the view receive the later UP; returning false
                    // here would skip the click path.
                    MotionEvent.ACTION_DOWN -> return true
                    // Only UP falls through to the animation below; every other action is
                    // declined.
                    MotionEvent.ACTION_UP -> FacebookReboundListener.setViewListenerOnView(holder.viewedProfilePhoto)
                    else -> return false
                }
                // The spring is shared state, so taps on different rows drive the same spring,
                // which is pushed to 1.0 now and back to 0.0 after 200 ms.
                FacebookReboundListener.scaleSpring.endValue = 1.0
                holder.viewedProfilePhoto.postDelayed({
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    // The position is the one captured when this row was bound.
                    mHandleOnClickViewedStory?.onClickViewedStory(viewedStory, position)

                }, 200)
                return true
            }
        })
    }

    override fun getItemCount(): Int {
        // Both a null and an empty list give 0.
        return if (list != null && !list!!.isEmpty()) list!!.size else 0
    }

    /**
     * The row layout is inflated against the parent, and each child view is looked up once here
     * rather than on every bind.
     */
    class ViewedStoryViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.story_viewed_list_item)) {
        var viewedProfilePhoto: SimpleDraweeView
        var viewedName: TextView
        var viewedTimeStamp: TextView
        val viewedParentLayout: RelativeLayout
        val viewedListDivider: View

        init {
            viewedProfilePhoto = Views.find(itemView, R.id.viewed_circular_profile_photo)
            viewedName = Views.find(itemView, R.id.tv_viewed_user_profile_name)
            viewedTimeStamp = Views.find(itemView, R.id.tv_viewed_timestamp)
            viewedParentLayout = Views.find(itemView, R.id.viewedparentLayout)
            viewedListDivider = Views.find(itemView, R.id.viewedListDivider)
        }
    }

    companion object {
        private val TAG = ViewedStoryAdapter::class.java.simpleName

        /**
         * Returns the profile photo for a ViewedStoryViewHolder and null for any other holder
         * type.
         */
        fun getImage(holder: RecyclerView.ViewHolder, pos: Int): View? {
            if (holder is ViewedStoryViewHolder) {
                return holder.viewedProfilePhoto
            }
            return null
        }
    }
}
