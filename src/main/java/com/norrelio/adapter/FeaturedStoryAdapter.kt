/*
 * Displays featured content as fixed-size cards, each with a banner image, a cover image across
 * the card's top third and a description. refreshAdapter replaces the whole list, and all cards
 * use a single view type. When a card is bound, both images load through Glide and a touch
 * listener is attached to its frame. When the finger lifts, the listener drives a shared spring on
 * the frame and, 100 ms later, resets it and reports the item, its position and recyclerView to
 * OnHandleClickFeaturedStory. onViewRecycled clears both image views before the holder is reused.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.norrelio.R
import com.norrelio.glide.GlideApp
import com.norrelio.glide.GlideHelper
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.featuredclub.Content

class FeaturedStoryAdapter(private val mContext: Context,
                           private var onHandleClickFeaturedStory: OnHandleClickFeaturedStory?, val recyclerView: RecyclerView?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        val TAG = FeaturedStoryAdapter::class.java.simpleName

        /**
         * Returns the card frame when the holder is a featured-story holder, and null for any
         * other holder type.
         */
        fun getImage(holder: RecyclerView.ViewHolder, pos: Int): View? {
            if (holder is FeaturedStoryViewHolder) {
                return holder.featuredFrame
            }

            return null
        }
    }

    /**
     * Swaps the click receiver; while it is null, clicks are dropped because of the safe call in
     * the touch handler.
     */
    fun setListener(onHandleClickFeaturedStory: OnHandleClickFeaturedStory) {
        this.onHandleClickFeaturedStory = onHandleClickFeaturedStory
    }

    /**
     * Loaded once per adapter and reused on every bind, instead of being read from assets again
     * for each card.
     */
    private val bold: Typeface = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_SemiBold.ttf")


    private val mList = ArrayList<Content>()


    /**
     * Clears the list before adding, so the result holds only dataList; an empty list leaves the
     * adapter with no items.
     */
    fun refreshAdapter(dataList: List<Content>) {
        mList.clear()
        mList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = 0

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeaturedStoryViewHolder(parent)
    }


    class FeaturedStoryViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.featured_club_list_item)) {
        internal var featuredImageView: ImageView
        internal var featuredText: TextView
        internal var featuredFrame: FrameLayout
        private val bottomView: View
        private val topView: View
        internal var featuredTopImageView: ImageView

        init {
            featuredImageView = Views.find<ImageView>(itemView, R.id.featured_image)
            featuredText = Views.find<TextView>(itemView, R.id.featured_text)
            featuredFrame = Views.find<FrameLayout>(itemView, R.id.featured_frame)
            bottomView = Views.find<View>(itemView, R.id.bottom_view)
            topView = Views.find<View>(itemView, R.id.top_view)
            featuredTopImageView = Views.find<ImageView>(itemView, R.id.featured_imageView)

            val context = featuredImageView.context
            val metrics = context.resources.displayMetrics
            val width = metrics.widthPixels
            // Card width is 1.5 x screen width / 4, with a 3:4 aspect ratio
            val size = (width + width/2) / 4
            val height = size * 4 / 3
            featuredImageView.layoutParams.height = height
            featuredImageView.layoutParams.width = size

            bottomView.layoutParams.height = height
            bottomView.layoutParams.width = size

            topView.layoutParams.height = height
            topView.layoutParams.width = size

            featuredTopImageView.layoutParams.width = size
            featuredTopImageView.layoutParams.height = height / 3

            featuredText.layoutParams.width = size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeaturedStoryViewHolder) {
            onBindFeaturedStory(holder, position)
        }
    }

    private fun onBindFeaturedStory(holder: FeaturedStoryViewHolder, position: Int) {
        val item = mList[position]
        holder.featuredText.typeface = bold

        holder.featuredText.setShadowLayer(10f, 0f, 0f, mContext.resources.getColor(R.color.dark_gray))
        // The empty string is set explicitly so a reused holder does not keep the previous card's
        // description.
        if (!item.description.isNullOrEmpty()) {
            holder.featuredText.text = item.description
        } else {
            holder.featuredText.text = ""
        }
        // A 20% size thumbnail shows first, and gradient_top fills the card while loading and on
        // failure.
        GlideApp.with(mContext)
                .load(item.bannerMediaUrl)
                .thumbnail(0.2f)
                .placeholder(R.drawable.gradient_top)
                .error(R.drawable.gradient_top)
                .into(holder.featuredImageView)

        GlideApp.with(mContext)
                .load(item.coverMediaUrl)
                .thumbnail(0.2f)
                .placeholder(R.drawable.gradient_top)
                .error(R.drawable.gradient_top)
                .into(holder.featuredTopImageView)
        setOnClickFeaturedStory(holder.featuredFrame, item, position)
    }

    /**
     * Clears both image views through GlideHelper when the holder is recycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FeaturedStoryViewHolder) {
            GlideHelper.clear(holder.featuredTopImageView)
            GlideHelper.clear(holder.featuredImageView)
        }
    }

    private fun setOnClickFeaturedStory(featuredFrame: FrameLayout, content: Content, position: Int) {
        // Only DOWN and UP are consumed; every other action returns false.
        featuredFrame.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val action = event.action
                // DOWN does nothing but still returns true, which is what makes the later UP of
                // the same gesture reach this listener.
                if (action == MotionEvent.ACTION_DOWN) {
                } else if (action == MotionEvent.ACTION_UP) {
                    // Play the bounce animation, then report the click after a short delay
                    FacebookReboundListener.setViewListenerOnView(featuredFrame)
                    // The shared spring is moved to 0.2 now and back to 0.0 inside the delayed
                    // block, so the frame bounces before the click is reported.
                    FacebookReboundListener.scaleSpring.setEndValue(0.2)
                    featuredFrame.postDelayed({
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        // The item and position are the ones captured at bind time, and this path
                        // always passes false for isComingFromNotification.
                        onHandleClickFeaturedStory?.onClickFeaturedStory(content, position, recyclerView, false)
                    }, 100)
                } else {
                    return false
                }
                return true
            }
        })
    }

    /**
     * Implemented by the caller to open a featured item; it also receives the RecyclerView given
     * to the constructor, which may be null.
     */
    interface OnHandleClickFeaturedStory {
        fun onClickFeaturedStory(content: Content, position: Int, recyclerView: RecyclerView?, isComingFromNotification: Boolean)
    }
}
