/*
 * A RecyclerView adapter that shows clubs as fixed-size cards, each with a cover image, a name, a
 * follower count and a subscribe button. addItem fills mList, and binding reads each entry by
 * position to style the button and load the image. Binding also attaches touch listeners that play
 * a spring scale and then, 200 ms later, call HandleOnClick. When the caller learns the result of
 * a follow action, it can call resetData to restyle one holder and setIsFollowingClub to change
 * the stored flag and count.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.util.CommonUtils

class TagItemClubsAdapter(private val context: Context, private val clickHandler: HandleOnClick?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var width: Int = 0
    private var finalWidth: Int = 0
    private var finalHeight: Int = 0

    /**
     * Public and mutable, and a list index equals the adapter position; it is changed only by
     * addItem and setIsFollowingClub here.
     */
    val mList: MutableList<NewClubParent> = mutableListOf()

    init {
        this.width = context.resources.displayMetrics.widthPixels
        // Integer division: for a 1080 px wide screen, (540 + 1080) / 4 = 405 wide and 405 * 4 / 3
        // = 540 high.
        this.finalWidth = (this.width / 2 + this.width) / 4
        this.finalHeight = this.finalWidth * 4 / 3
    }

    /**
     * The first four callbacks get the bound item and the position it had when bound.
     */
    interface HandleOnClick {
        fun onClickFollow(engagingClubData: NewClubParent, position: Int)
        fun onClickUnFollow(engagingClubData: NewClubParent, position: Int)
        fun onClickOnEngageClub(engagingClubData: NewClubParent, position: Int)
        fun onClickOnEngageClubName(engagingClubData: NewClubParent, position: Int)
        fun loadMore()
    }

    /**
     * The item layout is inflated from the parent passed by onCreateViewHolder, so each holder's
     * views are looked up once here.
     */
    class TagItemClubsViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.tag_itemclubs_item)) {
        internal val clubCategoryImage: ImageView = Views.find(itemView, R.id.clubCategoryImage)
        internal val mcategoryName: TextView = Views.find(itemView, R.id.tv_categoryName)
        internal val msubScriberCount: TextView = Views.find(itemView, R.id.tv_subscriberCount)
        internal val msubScribeBtn: TextView = Views.find(itemView, R.id.subscribe)
        internal val clubCategoryParentLayout: RelativeLayout = Views.find(itemView, R.id.clubCategoryParentLayout)
        internal val darkBg: View = Views.find(itemView, R.id.darkBg)

        private var bold: Typeface
        private var regular: Typeface

        init {
            // Both typefaces are read from assets each time a holder is created, not once for the
            // adapter.
            bold = Typeface.createFromAsset(clubCategoryImage.context.assets, "fonts/OpenSans_SemiBold.ttf")
            regular = Typeface.createFromAsset(clubCategoryImage.context.assets, "fonts/OpenSans_Regular.ttf")
            mcategoryName.typeface = bold
            msubScriberCount.typeface = regular
            msubScribeBtn.typeface = bold

            // card size: 3/8 of the screen width, 4:3 height to width
            val width = clubCategoryParentLayout.context.resources.displayMetrics.widthPixels
            val finalWidth = (width / 2 + width) / 4
            val finalHeight = finalWidth * 4 / 3
            // The layout params are set once at creation, so every recycled holder keeps the same
            // card size for whatever item it later binds.
            clubCategoryParentLayout.layoutParams.width = finalWidth
            clubCategoryParentLayout.layoutParams.height = finalHeight
        }

    }

    /**
     * There is only one view type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        holder = TagItemClubsViewHolder(parent)
        return holder
    }

    /**
     * Replaces the whole list rather than appending, and sends no change notification.
     */
    fun addItem(engageClubs : List<NewClubParent>) {
        mList.clear()
        mList.addAll(engageClubs)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TagItemClubsViewHolder -> onBindTagItemClubViewHolder(holder, position)
        }
    }


    /**
     * The style depends on whether the two flags match: equal flags give the subscribed look,
     * differing flags give the subscribe look. For example, a failed follow (true, false) puts the
     * button back to subscribe. A null holder does nothing, and a holder of another type throws on
     * the cast.
     */
    fun resetData(holder: RecyclerView.ViewHolder?, isSuccess: Boolean, isForFollowing: Boolean, subScribeCount: Int) {
        (holder as TagItemClubsViewHolder?)?.apply {
            if (!isForFollowing) {
                if (isSuccess) {
                    msubScribeBtn.background = ContextCompat.getDrawable(context, R.drawable.edittextbackgroundcorner)
                    msubScribeBtn.setText(context.resources.getString(R.string.new_subscribe))
                    msubScribeBtn.setTextColor(context.resources.getColor(R.color.black))
                    // Here the count label uses a hard-coded " Subscribers" suffix, while binding
                    // uses the string resource.
                    msubScriberCount.text = subScribeCount.toString() + " Subscribers"
                } else {
                    msubScribeBtn.setTextColor(context.resources.getColor(R.color.white))
                    msubScribeBtn.background = ContextCompat.getDrawable(context, R.drawable.subscribed_bg)
                    msubScribeBtn.text = CommonUtils.getStringFromResource(context, R.string.new_subscribed)
                    msubScriberCount.text = subScribeCount.toString() + " Subscribers"

                }
            } else {
                //true for following icon
                if (isSuccess) {
                    msubScribeBtn.setTextColor(context.resources.getColor(R.color.white))
                    msubScribeBtn.background = ContextCompat.getDrawable(context, R.drawable.subscribed_bg)
                    msubScribeBtn.text = CommonUtils.getStringFromResource(context, R.string.new_subscribed)
                    msubScriberCount.text = subScribeCount.toString() + " Subscribers"
                } else {
                    msubScribeBtn.background = ContextCompat.getDrawable(context, R.drawable.edittextbackgroundcorner)
                    msubScribeBtn.setText(context.resources.getString(R.string.new_subscribe))
                    msubScribeBtn.setTextColor(context.resources.getColor(R.color.black))
                    msubScriberCount.text = subScribeCount.toString() + " Subscribers"
                }
            }
        }
    }

    companion object {
        val TAG = TagItemClubsAdapter::class.java.simpleName
    }

    private fun onBindTagItemClubViewHolder(holder: TagItemClubsViewHolder, position: Int) {
        val item = mList[position]
        // An item equal to a freshly built NewClubParent becomes an empty card. Because holders
        // are recycled, the listeners, image and texts must be cleared here, or the card would
        // keep the previous item's content and react to taps for it.
        if(item == NewClubParent()) {
            holder.msubScribeBtn.setOnTouchListener(null)
            holder.clubCategoryParentLayout.setOnTouchListener(null)
            Glide.with(holder.clubCategoryImage).clear(holder.clubCategoryImage)
            holder.msubScribeBtn.visibility = View.GONE
            holder.darkBg.visibility = View.GONE
            holder.mcategoryName.visibility = View.GONE
            holder.msubScriberCount.visibility = View.GONE
        } else {
            holder.msubScribeBtn.visibility = View.VISIBLE
            holder.darkBg.visibility = View.VISIBLE
            holder.mcategoryName.visibility = View.VISIBLE
            holder.msubScriberCount.visibility = View.VISIBLE
            // Only isFollowing == 0 gives the subscribe look; any other value, or a null user,
            // shows the subscribed look.
            if (item.user?.isFollowing == 0) {
                holder.msubScribeBtn.background = ContextCompat.getDrawable(context, R.drawable.edittextbackgroundcorner)
                holder.msubScribeBtn.setText(context.resources.getString(R.string.new_subscribe))
                holder.msubScribeBtn.setTextColor(context.resources.getColor(R.color.black))
            } else {
                holder.msubScribeBtn.background = ContextCompat.getDrawable(context, R.drawable.subscribed_bg)
                holder.msubScribeBtn.text = CommonUtils.getStringFromResource(context, R.string.new_subscribed)
                holder.msubScribeBtn.setTextColor(context.resources.getColor(R.color.white))
            }
            // A null or empty URL shows a plain gray fill instead of starting a request.
            if (item.recentPost?.recentMediaUrl.isNullOrEmpty()) {
                Glide.with(holder.clubCategoryImage)
                        .load(R.color.light_gray)
                        .into(holder.clubCategoryImage)
            } else {
                Glide.with(holder.clubCategoryImage)
                        .load(item.recentPost?.recentMediaUrl)
                        .placeholder(R.color.light_gray)
                        .into(holder.clubCategoryImage)
            }
            holder.mcategoryName.text = item.club?.name
            // If the follower count is null, the !! below throws and the catch swallows it. The
            // count label then keeps whatever text the recycled holder last showed.
            try {
                var subScriber = item.club?.count?.clubFollowerCount.toString()
                // Counts above 999 go through coolFormat (for example 1500), while 999 is shown as
                // is.
                if (item.club?.count?.clubFollowerCount!! > 999) {
                    subScriber = CommonUtils.coolFormat(item.club?.count?.clubFollowerCount!!, 0)
                }
                holder.msubScriberCount.text = subScriber + " " + CommonUtils.getStringFromResource(context, R.string.subscribers)
            } catch (e: Exception) {
            }
            // The position is captured at bind time, so the callbacks get that value even if the
            // item has since moved.
            setOnClickOnSubScribe(holder.msubScribeBtn, position, item)
            setonClickOnClub(holder.clubCategoryParentLayout, position, item)
        }

    }

    //open the club on tap, after a short scale animation

    private fun setonClickOnClub(clubCategoryImage: RelativeLayout, position: Int, engageClubData: NewClubParent) {
        clubCategoryImage.setOnTouchListener { v, event ->
            when (event.action) {
                // ACTION_DOWN is consumed, returning true, so that ACTION_UP for the same gesture
                // reaches this listener. All other actions return false.
                MotionEvent.ACTION_DOWN -> {
                }

                MotionEvent.ACTION_UP -> {
                    // The spring comes from FacebookReboundListener and is shared by every card
                    // and button. It is pointed at this view, pushed to 0.2, and reset to 0.0 in
                    // the delayed runnable.
                    FacebookReboundListener.setViewListenerOnView(clubCategoryImage)
                    FacebookReboundListener.scaleSpring.setEndValue(0.2)
                    clubCategoryImage.postDelayed(object : Runnable {
                        override fun run() {
                            FacebookReboundListener.scaleSpring.setEndValue(0.0)
                            // The club callback runs only after the 200 ms animation delay, not at
                            // the moment the finger lifts.
                            clickHandler?.onClickOnEngageClub(engageClubData, position)
                        }
                    }, 200)

                }

                else -> return@setOnTouchListener false
            }
            true
        }

    }


    private fun setOnClickOnSubScribe(engagingUserName: TextView, position: Int, engageClubData: NewClubParent) {
        engagingUserName.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.setViewListenerOnView(engagingUserName)
                    FacebookReboundListener.scaleSpring.setEndValue(0.2)
                    engagingUserName.postDelayed(object : Runnable {
                        override fun run() {
                            FacebookReboundListener.scaleSpring.setEndValue(0.0)
                            // The choice between unfollow and follow is made from the button's
                            // current text, compared without regard to case against
                            // R.string.subscribed. So the text last set by binding or resetData
                            // decides which callback fires.
                            if (engagingUserName.text.toString().equals(context.getString(R.string.subscribed), true)) {
                                clickHandler?.onClickUnFollow(engageClubData, position)
                            } else {
                                clickHandler?.onClickFollow(engageClubData, position)
                            }
                        }
                    }, 200)

                }

                else -> return@setOnTouchListener false
            }
            return@setOnTouchListener true
        }


    }

    /**
     * Looks at every entry with a matching clubId. Each match gets its flag set to 1 or 0 and its
     * follower count moved by one. The count is clamped at 0, so unfollowing at 0 gives -1 and
     * then 0.
     */
    fun setIsFollowingClub(clubId: String, isFollowingClub: Boolean) {
        var poistion = 0
        mList.forEachIndexed { index, newClubParent ->
            if (newClubParent.club?.clubId == clubId) {
                newClubParent.user?.let {
                    it.isFollowing = if (isFollowingClub == true) {
                        1
                    } else {
                        0
                    }
                }
                // A match whose club or count is null makes this !! throw.
                var count = newClubParent.club?.count?.clubFollowerCount!!
                count = if (isFollowingClub) {
                    count + 1
                } else {
                    count - 1
                }
                if (count < 0) {
                    count = 0
                }
                newClubParent.club?.count?.clubFollowerCount = count
                // With several matches, only the last matching index is kept for the notification.
                poistion = index
            }

        }
        // If nothing matched, position stays 0, so the first item is re-bound instead.
        notifyItemChanged(poistion)
    }
}
