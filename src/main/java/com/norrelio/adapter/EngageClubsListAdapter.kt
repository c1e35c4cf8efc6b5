/*
 * Feeds a RecyclerView with club cards from mList, laid out two to a row, plus a trailing footer
 * row once more than two clubs are loaded. refreshAdapter appends pages and records whether more
 * exist, and binding the footer asks HandleOnClick.loadMore for the next page. Binding a card
 * loads its recent media image, preferring a file on disk and otherwise fetching from the network
 * and handing the result to BitmapSaver. Touches on a card, its name or its subscribe button play
 * a spring animation, then call the matching HandleOnClick method after a short delay.
 * setIsFollowingClub updates the model and redraws a row, while resetData restyles an already
 * bound holder directly without touching mList.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.util.BitmapModel
import com.norrelio.util.BitmapSaver
import com.norrelio.util.CommonUtils

import kotlin.TypeCastException

/**
 * clickHandler may be null; touches still animate and the footer still binds, but no callback is
 * made.
 */
class EngageClubsListAdapter(val context: Context, val clickHandler: HandleOnClick?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        val TAG: String = EngageClubsListAdapter::class.java.simpleName
        /**
         * Returns the club image of a card holder; a footer holder or null yields null through the
         * safe cast.
         */
        fun getImage(holder: RecyclerView.ViewHolder?, position: Int): View? {
            return (holder as? EngageClubsViewHolder)?.clubImage
        }
    }

    /**
     * Set by refreshAdapter; decides whether the footer's progress layout is visible.
     */
    private var isMoreData: Boolean = false
    /**
     * Holds every loaded club in display order; it grows only through refreshAdapter and is edited
     * in place by setIsFollowingClub.
     */
    val mList: MutableList<NewClubParent> = mutableListOf()
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder.
     */
    val TYPE_ITEM = 1
    val TYPE_FOOTER = 2

    /**
     * Typefaces are built once per adapter from assets and reused on every bind rather than
     * reloaded per row.
     */
    private val extrabold: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Bold.ttf")
    private val regular: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")

    private var starFilled: Drawable? = null
    private var starEmpty: Drawable? = null

    init {
        starFilled = ContextCompat.getDrawable(context, R.drawable.star_white)
        starEmpty = ContextCompat.getDrawable(context, R.drawable.star_filled_black)
    }

    /**
     * Inflates engage_club_list_adapter into the parent and caches its child views, so binding
     * does no view lookups.
     */
    class EngageClubsViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.engage_club_list_adapter)) {

        internal val frameLayout: RoundKornerRelativeLayout = Views.find<RoundKornerRelativeLayout>(itemView, R.id.frame_layout)
        internal val clubImage: SimpleDraweeView = Views.find<SimpleDraweeView>(itemView, R.id.club_image)
        internal val clubName: TextView = Views.find<TextView>(itemView, R.id.club_name)
        internal val photoCount: TextView = Views.find<TextView>(itemView, R.id.photo_count)
        internal val followersCount: TextView = Views.find<TextView>(itemView, R.id.followersCount)
        internal val mSubscribeView: LinearLayout = Views.find<LinearLayout>(itemView, R.id.tv_subscribe)
        internal val mSubscribeTextView: TextView = Views.find<TextView>(itemView, R.id.subscribe)
        internal val mSubscribeImageView: ImageView = Views.find<ImageView>(itemView, R.id.subscribe_icon)

        /**
         * Styling shared by every club is applied once per holder: a dark shadow behind the name
         * and follower text, 40-pixel rounded corners on the image without circle cropping, and
         * the semi-bold subscribe font.
         */
        init {
            val ctx = clubImage.context
            clubName.setShadowLayer(10f, 0f, 0f, ctx.resources.getColor(R.color.dark_gray))
            followersCount.setShadowLayer(10f, 0f, 0f, ctx.resources.getColor(R.color.dark_gray))
            val params = RoundingParams.fromCornersRadius(40f)
            params.setRoundAsCircle(false)
            val hierarchy: GenericDraweeHierarchy = clubImage.hierarchy
            hierarchy.roundingParams = params
            mSubscribeTextView.typeface = Typeface.createFromAsset(mSubscribeImageView.context.assets,"fonts/OpenSans_SemiBold.ttf")
        }
    }

    /**
     * Any view type other than TYPE_FOOTER gets a club card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FOOTER) {
            return FooterViewHolder(parent)
        }
        return EngageClubsViewHolder(parent)
    }

    interface HandleOnClick {
        fun onClickOnEngageClub(engagingClubData: NewClubParent, position: Int)
        fun onClickFollow(engagingClubData: NewClubParent, position: Int)
        fun onClickUnFollow(engagingClubData: NewClubParent, position: Int)
        fun onClickOnEngageClubName(engagingClubData: NewClubParent, position: Int)
        fun loadMore()
    }

    /**
     * Appends dataList to the existing rows rather than replacing them, so callers pass only the
     * new page; a null list throws at the !! assertion. notifyDataSetChanged rebinds every row,
     * including the footer when present, whose bind calls loadMore.
     */
    fun refreshAdapter(dataList: List<NewClubParent>?, isMore: Boolean) {
        isMoreData = isMore
        mList.addAll(dataList!!)
        notifyDataSetChanged()
    }

    // The footer row is only shown once there are more than two clubs
    override fun getItemCount(): Int {
        // With 3 clubs the count is 4 and row 3 is the footer; with 2 clubs the count is 2, no
        // footer exists and loadMore is never requested from the list.
        if (mList.size > 2) {
            return mList.size + 1
        } else {
            return mList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The size check mirrors getItemCount: position mList.size is a footer only when that
        // extra row exists.
        if (mList.size > 2) {
            if (isPositionFooter(position))
                return TYPE_FOOTER
        }
        return TYPE_ITEM
    }

    private fun isPositionFooter(position: Int): Boolean {
        return position == mList.size
    }

    /**
     * Restyles a holder already on screen after a follow request, without changing mList, so a
     * later rebind shows whatever mList holds. A footer holder passed here makes the cast throw;
     * null is ignored. With isForFollowing, success gives the subscribe look (subscribe
     * background, black text, filled black star) and failure the subscribed look; without it the
     * mapping is reversed. followerCount is written only on success, as the raw number plus the
     * subscribers string.
     */
    fun resetData(engageClubsHolder: RecyclerView.ViewHolder?, isSuccess: Boolean, isForFollowing: Boolean, followerCount: Int) {
        var holder: EngageClubsViewHolder? = null
        holder = engageClubsHolder as EngageClubsViewHolder?
        holder?. let {

            if (isForFollowing) {
                if (isSuccess) {
                    it.mSubscribeTextView.setTextColor(context.resources.getColor(R.color.black))
                    it.mSubscribeTextView.text = context.resources.getString(R.string.new_subscribe)
                    it.followersCount.text = "" + followerCount + " " + context.resources.getString(R.string.subscribers)
                    it.mSubscribeImageView.setImageResource(R.drawable.star_filled_black)
                    it.mSubscribeView.background = ContextCompat.getDrawable(it.clubImage.context, R.drawable.subscribe_bg_new)
                } else {
                    it.mSubscribeImageView.setImageResource(R.drawable.star_white)
                    it.mSubscribeTextView.setTextColor(context.resources.getColor(R.color.white))
                    it.mSubscribeTextView.text = context.resources.getString(R.string.new_subscribed)
                    it.mSubscribeView.background = ContextCompat.getDrawable(it.clubImage.context, R.drawable.subscribed_bg_new)
                }
            } else {
                if (isSuccess) {
                    it.mSubscribeImageView.setImageResource(R.drawable.star_white)
                    it.mSubscribeTextView.setTextColor(context.resources.getColor(R.color.white))
                    it.mSubscribeTextView.text = context.resources.getString(R.string.new_subscribed)
                    it.followersCount.text = "" + followerCount + " " + context.resources.getString(R.string.subscribers)
                    it.mSubscribeView.background = ContextCompat.getDrawable(it.clubImage.context, R.drawable.subscribed_bg_new)
                } else {
                    it.mSubscribeImageView.setImageResource(R.drawable.star_filled_black)
                    it.mSubscribeTextView.setTextColor(context.resources.getColor(R.color.black))
                    it.mSubscribeTextView.text = context.resources.getString(R.string.new_subscribe)
                    it.mSubscribeView.background = ContextCompat.getDrawable(it.clubImage.context, R.drawable.subscribe_bg_new)
                }
            }
        }
    }

    /**
     * Dispatches on holder type; each branch matches a type created in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EngageClubsViewHolder -> {
                onBindEngagingClubViewHolder(holder, position)
            }
            is FooterViewHolder -> {
                onBindFooterViewHolder(holder)
            }
        }
    }

    private fun onBindEngagingClubViewHolder(holder: EngageClubsViewHolder, position: Int) {
        val parent: NewClubParent = mList.get(position)

        holder.clubName.typeface = extrabold
        holder.followersCount.typeface = regular

        holder.photoCount.typeface = regular
        val displaymetrics = context.resources.displayMetrics
        // Sizing example: if widthPixels is 1080 and convertDpToPx(context, 40) returns 120,
        // screenWidth is 960 and itemWidth 480; the height is 960 * 2 / 3 = 640 minus the 20 dp
        // conversion.
        val screenWidth = displaymetrics.widthPixels - CommonUtils.convertDpToPx(context, 40)
        val itemWidth = screenWidth / 2
        val paramItem = (RelativeLayout.LayoutParams(itemWidth, (screenWidth * 2 / 3) - CommonUtils.convertDpToPx(context, 20)))
        // Even positions form the left column and get only left and top margins; odd positions
        // also get a right margin.
        if (position % 2 == 0) {
            paramItem.setMargins(CommonUtils.convertDpToPx(context, 15), CommonUtils.convertDpToPx(context, 15), 0, 0)
        } else {
            paramItem.setMargins(CommonUtils.convertDpToPx(context, 15), CommonUtils.convertDpToPx(context, 15), CommonUtils.convertDpToPx(context, 15), 0)
        }
        holder.frameLayout.layoutParams = paramItem
        holder.clubName.visibility = View.VISIBLE
        // file is the local path derived from the recent media URL; it chooses between the disk
        // load and the network load, and is where a freshly downloaded bitmap is saved.
        var file = CommonUtils.getFileFromUrl(context, parent.recentPost?.recentMediaUrl)
        if (file.exists()) {
            Picasso.get().load(file).into(holder.clubImage)
        } else {
            // The network load sets NO_CACHE and NO_STORE on both Picasso policies, so Picasso
            // keeps no copy of the image and the file above is the only reuse path.
            Picasso.get().load(parent.recentPost?.recentMediaUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(holder.clubImage, object : Callback{
                override fun onSuccess() {
                    try {
                        // Reads back the drawable Picasso set on the view; if it is not a
                        // BitmapDrawable the cast fails, the exception is caught and printed, and
                        // nothing is saved.
                        val drawable: BitmapDrawable = holder.clubImage.drawable as BitmapDrawable
                        drawable.bitmap?.let {bitmap->
                            val bitmapModel = BitmapModel(bitmap, file, false)
                            BitmapSaver.saveBitmap(bitmapModel)
                        }
                    } catch (e: TypeCastException) {
                        e.printStackTrace()
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Exception?) {

                }

            })
        }



            // Only isFollowing equal to 0 shows the subscribe look; any other value, or a missing
            // user, shows the subscribed look.
            if (parent.user?.isFollowing == 0) {
                holder.mSubscribeView.background = ContextCompat.getDrawable(holder.clubImage.context, R.drawable.subscribe_bg_new)
                holder.mSubscribeTextView.setTextColor(context.resources.getColor(R.color.black))
                holder.mSubscribeTextView.text = context.resources.getString(R.string.new_subscribe)
                holder.mSubscribeImageView.setImageResource(R.drawable.star_filled_black)

            } else {
                holder.mSubscribeImageView.setImageResource(R.drawable.star_white)
                holder.mSubscribeView.background = ContextCompat.getDrawable(holder.clubImage.context, R.drawable.subscribed_bg_new)
                holder.mSubscribeTextView.setTextColor(context.resources.getColor(R.color.white))
                holder.mSubscribeTextView.text = context.resources.getString(R.string.new_subscribed)
            }

        holder.clubName.text = parent.club?.name
        var followers = parent.club?.count?.clubFollowerCount.toString()
        // Counts above 999 go through CommonUtils.coolFormat, so 1500 becomes coolFormat(1500, 0),
        // while 999 is shown as is. A null club, count or follower count throws at the !!
        // assertion.
        followers = if (parent.club?.count?.clubFollowerCount!! > 999) CommonUtils.coolFormat(parent.club?.count?.clubFollowerCount!!, 0) else followers
        holder.followersCount.text = followers + " " + CommonUtils.getStringFromResource(context, R.string.subscribers)
        // Listeners are reattached on every bind so each captures this row's item and position.
        setOnClickOnEngageClub(holder.frameLayout, parent, position)
        setOnClickOnEngageClubName(holder.clubName, parent, position)
        setOnClickOnFollowClub(holder.mSubscribeTextView, holder.mSubscribeView, parent, position)
    }

    /**
     * Sets isFollowing to 1 or 0 on each row whose clubId matches and moves its follower count by
     * one, clamped at zero: a count of 0 after an unfollow becomes -1 and is reset to 0. Only the
     * last matching index is refreshed, and a missing count throws at the !! assertion.
     */
    fun setIsFollowingClub(clubId: String, isFollowingClub: Boolean) {
        var position = 0
        for (i in mList.indices) {
            val clubIdParent: String? = mList[i].club?.clubId
            if (clubIdParent.equals(clubId)) {
                mList.get(i).user?.isFollowing = if (isFollowingClub) 1 else 0
                var followerNo = mList.get(i).club?.count?.clubFollowerCount

                if (isFollowingClub) {
                    followerNo = followerNo!! + 1
                } else {
                    followerNo = followerNo!! - 1
                }

                if (followerNo!! < 0) {
                    followerNo = 0
                }

                mList.get(i).club?.count?.clubFollowerCount = followerNo
                position = i
            }
        }
        notifyItemChanged(position)
    }



    /**
     * The progress layout shows only while isMoreData is set, but loadMore is called on every
     * footer bind whatever isMoreData is.
     */
    private fun onBindFooterViewHolder(engageClubsHolder: FooterViewHolder) {
        if (isMoreData) {
            engageClubsHolder.progressBar.visibility = View.VISIBLE
        } else {
            engageClubsHolder.progressBar.visibility = View.GONE
        }
        clickHandler?.loadMore()
    }

    /**
     * Inflates footer_layout; its footerLayout view is what onBindFooterViewHolder shows or hides.
     */
    private inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(Views.inflate(view, R.layout.footer_layout)) {

        internal val progressBar: ConstraintLayout = Views.find<ConstraintLayout>(itemView, R.id.footerLayout)
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position === 0
    }

    /**
     * On release the shared scaleSpring of FacebookReboundListener is tied to the subscribe view
     * and pushed to 0.2, then after 200 ms returned to 0 before the action is chosen. The label
     * text, compared ignoring case with the subscribed string, picks onClickUnFollow on a match
     * and onClickFollow otherwise.
     */
    private fun setOnClickOnFollowClub(mTextView: TextView, followClub: LinearLayout, item: NewClubParent, position: Int) {
        followClub.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    // The empty ACTION_DOWN branch still reaches the final return true, which
                    // keeps the touch stream coming so ACTION_UP arrives; other actions return
                    // false.
                    MotionEvent.ACTION_DOWN -> {

                    }

                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.setViewListenerOnView(followClub)
                        FacebookReboundListener.scaleSpring.setEndValue(0.2)
                        followClub.postDelayed(object : Runnable {
                            override fun run() {
                                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                                if (mTextView.text.toString().equals(context.getString(R.string.subscribed), true)) {
                                    clickHandler?.onClickUnFollow(item, position)
                                } else {
                                    clickHandler?.onClickFollow(item, position)
                                }
                            }
                        }, 200)
                        return true
                    }

                    else -> {
                        return false
                    }
                }
                return true
            }
        })
    }

    /**
     * Same press pattern as the follow button, with a 0.5 spring value and a 100 ms delay before
     * onClickOnEngageClubName; ACTION_UP falls through to return true.
     */
    private fun setOnClickOnEngageClubName(mTextView: TextView, item: NewClubParent, position: Int) {
        mTextView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {

                    }

                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.setViewListenerOnView(mTextView)
                        FacebookReboundListener.scaleSpring.setEndValue(0.5)
                        mTextView.postDelayed(object : Runnable {
                            override fun run() {
                                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                                clickHandler?.onClickOnEngageClubName(item, position)
                            }
                        }, 100)
                    }

                    else -> {
                        return false
                    }
                }
                return true
            }
        })
    }

    /**
     * Whole-card taps use the same 0.5 spring value and 100 ms delay before onClickOnEngageClub,
     * passing the item and position captured when the row was bound.
     */
    private fun setOnClickOnEngageClub(frameLayout: RoundKornerRelativeLayout, item: NewClubParent, position: Int) {
        frameLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {

                    }

                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.setViewListenerOnView(frameLayout)
                        FacebookReboundListener.scaleSpring.setEndValue(0.5)
                        frameLayout.postDelayed(object : Runnable {
                            override fun run() {
                                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                                clickHandler?.onClickOnEngageClub(item, position)
                            }
                        }, 100)
                    }

                    else -> {
                        return false
                    }
                }
                return true
            }
        })
    }
}
