/*
 * Shows club search results in a RecyclerView, one row per NewClubParent, with name, category
 * line, circular image and a subscribe control. Tapping a row stores the item in SharedData and
 * opens ClubStreamActivity. Subscribe presses go through a touch listener that plays a spring
 * animation and, 200 ms later, calls clickHandler.onClickFollow. The caller reports the outcome
 * back through resetData or setIsFollowingClub. Those outcomes are kept in a map by club id, and
 * for public clubs the map overrides the item's own isFollowing flag on later binds.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.RequestOptions
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.constants.SharedData
import com.norrelio.enums.SubClubType
import com.norrelio.glide.GlideApp
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.util.CommonUtils

import java.util.ArrayList
import java.util.HashMap

class SearchByClubAdapter(
    internal val mContext: Context,
    private val clickHandler: HandleOnClick?
) : RecyclerView.Adapter<SearchByClubAdapter.SearchByPeopleViewHolder>() {
    /**
     * Loaded once per adapter and applied to every row's club name in the view holder's init
     * block.
     */
    private val mTypefaceRegular: Typeface =
        Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_Regular.ttf")
    /**
     * The list only grows, through refresh; it is never cleared or replaced.
     */
    private var mClubList: MutableList<NewClubParent>? = null
    /**
     * Maps club id to the last follow result: true means subscribed, false means not subscribed. A
     * missing key means binding falls back to item.user.isFollowing.
     */
    private val map: HashMap<String, Boolean>

    init {
        mClubList = ArrayList()
        map = HashMap()
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows each club twice. Every
     * row is then redrawn.
     */
    fun refresh(clubList: List<NewClubParent>) {
        mClubList?.addAll(clubList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchByPeopleViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.searchclub, parent, false)
        return SearchByPeopleViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SearchByClubAdapter.SearchByPeopleViewHolder,
        position: Int
    ) {
        // The item's club must be non-null; the !! throws otherwise, and the same holds for
        // club.url below.
        val item = mClubList!![position]
        holder.clubName.text = item.club!!.name


        // The category line needs both names. For example, "Sports" with an empty subcategory
        // hides it, while "Sports" and "Football" shows "Sports - Football".
        if (item.club?.categoryName.isNullOrEmpty() || item.club?.subCategoryName.isNullOrEmpty()) {
            holder.categoryName.visibility = View.GONE
        } else {
            holder.categoryName.visibility = View.VISIBLE
            holder.categoryName.text =
                item.club!!.categoryName + " - " + item.club!!.subCategoryName
        }

        // The circular default image is decoded again on each bind and serves as both placeholder
        // and error image.
        val defaultBitmap =
            BitmapFactory.decodeResource(mContext.resources, R.drawable.default_club_new)
        val defaultDrawable =
            RoundedBitmapDrawableFactory.create(mContext.resources, defaultBitmap)
        defaultDrawable.isCircular = true

        GlideApp.with(mContext)
            .load(item.club!!.url!!.imageUrl)
            .thumbnail(0.2f)
            .centerCrop()
            .apply(RequestOptions.circleCropTransform().error(defaultDrawable).placeholder(defaultDrawable))
            .into(holder.clubImageView)

        // The item goes into SharedData before the activity starts so the opened screen can read
        // it. mContext must be an Activity, or the cast for the transition fails.
        holder.mRelativeLayout.setOnClickListener {
            SharedData.clubParent = item

            val mIntent = Intent(mContext, ClubStreamActivity::class.java)
            mIntent.putExtra("subclubid", item.club!!.clubId.toString())
            mIntent.putExtra("coming_from", "search")
            mContext.startActivity(mIntent)
            (mContext as Activity).overridePendingTransition(
                R.anim.slide_up_info,
                R.anim.no_change
            )
        }

        // Only public clubs show a subscribe state; other types hide both the button and the
        // animation.
        if (item.club?.type == SubClubType.PUBLIC_CLUB.value) {
            // A recorded true shows the subscribed animation and hides the button. The early
            // return still attaches the touch listener first.
            if ((map[item.club?.clubId] != null) && map[item.club?.clubId]!!) {
                holder.subscibed.visibility = View.VISIBLE
                holder.subscribe.visibility = View.INVISIBLE
                setOnClickOnSubScribe(holder, item, position)
                return
            } else if ((map[item.club?.clubId] != null) && !map[item.club?.clubId]!!) {
                holder.subscibed.visibility = View.GONE
                holder.subscribe.visibility = View.VISIBLE
                holder.subscribe.background =
                    ContextCompat.getDrawable(mContext, R.drawable.subscribe_bg_new)
                holder.subscribe.text = CommonUtils.getStringFromResource(mContext, R.string.new_subscribe)
                setOnClickOnSubScribe(holder, item, position)
                return
            } else if ((item.user != null) && item.user!!.isFollowing == 1) {
                holder.subscribe.visibility = View.INVISIBLE
                holder.subscibed.visibility = View.GONE
            } else {
                holder.subscibed.visibility = View.GONE
                holder.subscribe.visibility = View.VISIBLE
                holder.subscribe.background =
                    ContextCompat.getDrawable(mContext, R.drawable.subscribe_bg_new)
                holder.subscribe.text = CommonUtils.getStringFromResource(mContext, R.string.new_subscribe)
            }
        } else {
            holder.subscribe.visibility = View.INVISIBLE
            holder.subscibed.visibility = View.GONE
        }
        // Reached from the last two public branches and from non-public clubs. The listener is
        // reattached on every bind because holders are recycled with old items.
        setOnClickOnSubScribe(holder, item, position)
    }


    /**
     * Updates the visible holder directly, without notifying the adapter. It also records the
     * result in the map so the state survives rebinding. A null holder changes nothing, not even
     * the map.
     */
    fun resetData(
        searchClubHolder: RecyclerView.ViewHolder?,
        isSuccess: Boolean,
        isForFollowing: Boolean,
        followerCount: Int,
        clubId: String
    ) {

        if (searchClubHolder != null) {
            // The holder must come from this adapter, or the cast throws.
            val holder = searchClubHolder as SearchByPeopleViewHolder?
            if (isSuccess) {
                holder!!.subscribe.visibility = View.INVISIBLE
                holder.subscibed.visibility = View.VISIBLE
                map[clubId] = true
            } else {
                holder!!.subscribe.visibility = View.VISIBLE
                holder.subscibed.visibility = View.GONE
                holder.subscribe.background = ContextCompat.getDrawable(
                    holder.subscribe.context,
                    R.drawable.subscribe_bg_new
                )
                holder.subscribe.text = CommonUtils.getStringFromResource(mContext, R.string.new_subscribe)
                map[clubId] = false
            }
        }
    }

    /**
     * Records the state and redraws every row, so any bound row for this club picks it up through
     * the map.
     */
    fun setIsFollowingClub(clubId: String, isFollowingClub: Boolean) {
        map[clubId] = isFollowingClub
        notifyDataSetChanged()
    }

    private fun setOnClickOnSubScribe(
        holder: SearchByPeopleViewHolder,
        item: NewClubParent,
        position: Int
    ) {
        // A touch listener is used instead of a click listener so the spring animation can run on
        // release before the follow callback fires.
        holder.subscribe.setOnTouchListener { v, event ->
            when (event.action) {
                // consume the press so that the release is delivered
                MotionEvent.ACTION_DOWN -> {
                }
                // Springs the button's scale toward 0.2, then back to 0 after 200 ms. The follow
                // decision is made only after that delay.
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.setViewListenerOnView(holder.subscribe)
                    FacebookReboundListener.scaleSpring.setEndValue(0.2)
                    holder.subscribe.postDelayed(object : Runnable {
                        override fun run() {
                            FacebookReboundListener.scaleSpring.setEndValue(0.0)
                            // A case-insensitive match with the subscribed string skips the
                            // callback. Any other text, such as the new_subscribe label set during
                            // binding, triggers onClickFollow.
                            if (holder.subscribe.text.toString().equals(
                                    mContext.getString(R.string.subscribed),
                                    true
                                )
                            ) {
                            } else {
                                clickHandler?.onClickFollow(item, position)
                            }
                        }
                    }, 200)
                }
                else -> return@setOnTouchListener false
            }
            // Down and up are consumed. Other actions fall through as unhandled above.
            return@setOnTouchListener true
        }
    }


    /**
     * Returns 0 for a null or empty list, otherwise the list size.
     */
    override fun getItemCount(): Int {
        var itemCount = 0
        if (mClubList != null && !mClubList!!.isEmpty()) {
            itemCount = mClubList!!.size
        }
        return itemCount
    }


    /**
     * Binds the row's views once per holder. subscibed is a Lottie animation view shown in place
     * of the button when subscribed.
     */
    inner class SearchByPeopleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clubImageView: ImageView =
            itemView.findViewById(R.id.search_club_image) as ImageView
        val clubName: TextView = itemView.findViewById(R.id.search_club_name) as TextView
        val categoryName: TextView = itemView.findViewById(R.id.category_name) as TextView
        val mRelativeLayout: RelativeLayout =
            itemView.findViewById(R.id.search_club_parent_layout) as RelativeLayout
        val subscribe = itemView.findViewById(R.id.subscribe) as TextView
        val subscibed = itemView.findViewById(R.id.subscribed) as LottieAnimationView

        init {
            clubName.typeface = mTypefaceRegular
        }
    }

    /**
     * Implemented by the screen that performs the follow request and later reports back through
     * resetData or setIsFollowingClub.
     */
    interface HandleOnClick {
        fun onClickFollow(engagingClubData: NewClubParent, position: Int)
    }
}
