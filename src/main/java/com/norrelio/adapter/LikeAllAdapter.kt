/*
 * A RecyclerView adapter that lists the accounts in a list of QuickReactItem rows, each with an
 * optional follow button, and pages in more rows through a trailing placeholder row. While more
 * pages may come, the last list element is drawn as a spinner, and binding it asks the
 * LazyLoadingCallback for the next page, which refreshData then swaps in for that placeholder.
 * Tapping follow marks the account as in progress and starts a FollowPresenter, with this adapter
 * passed in as its FollowView. onFollowAPISuccess and onFollowAPIFailure store the outcome per
 * account and rebind the row. setFollowData sets explicit flags that take precedence over that
 * stored state when a row is bound.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alexvasilkov.android.commons.ui.Views
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.JsonElement
import com.norrelio.R
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.follow.FollowUnFollowState
import com.norrelio.model.quick_react_model.QuickReactItem
import com.norrelio.presenter.FollowPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.FollowView

class LikeAllAdapter(private val mContext: Context) : RecyclerView.Adapter<LikeAllAdapter.LikeAllViewHolder>(),FollowView{
    /**
     * Loaded once in init and applied to the name of every holder, so the font asset is not read
     * again for each row.
     */
    private val regular: Typeface

    /**
     * Stays null until the first refreshData; while loading is not complete, its last element
     * stands for the loading row rather than a real account.
     */
    private var mDataList: MutableList<QuickReactItem>? = null
    private var listener: LazyLoadingCallback? = null
    private var isComingFromStory=false
    /**
     * Set by setFollowData and onFollowAPISuccess so that the next bind of the last row shows a
     * real row instead of the loader; the next normal bind resets it. For example, following the
     * account in the last row rebinds that row with its content instead of a spinner.
     */
    private var isFollowed=false
    /**
     * Once true, the last position is always bound as a normal row and no more lazy-load requests
     * are made.
     */
    private var isLoadingComplete=false
    /**
     * Keyed by encrypted account id; records follows started from this adapter, as in progress,
     * succeeded or failed.
     */
    private val followUnFollowStateHashMap = HashMap<String, FollowUnFollowState>()

    /**
     * Explicit follow flags from setFollowData; checked before followUnFollowStateHashMap when
     * binding, and cleared for an account when a new follow starts.
     */
    private var map = HashMap<String, Boolean?>()

    init {
        regular = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_Regular.ttf")
    }

    /**
     * When the list has rows, drops the last one (the placeholder) and appends the page. For
     * example, 9 real rows plus the placeholder, followed by a page of 10, gives 19 rows.
     * Otherwise it keeps the given list object itself, so later changes here also change the
     * caller's list.
     */
    fun refreshData(dataList: MutableList<QuickReactItem>) {
        if(mDataList!=null) {
            if (!mDataList!!.isEmpty()) {
                mDataList!!.removeAt(mDataList!!.size - 1)
                mDataList!!.addAll(dataList)
            } else {
                mDataList = dataList
            }
        }else{
            mDataList = dataList
        }
        notifyDataSetChanged()
    }

    /**
     * Called when there are no more pages: removes the placeholder and marks loading complete.
     * After the removal, size equals the old last index, which is the position reported as
     * removed.
     */
    fun refreshWithoutLazyLoading(){
        if(mDataList!=null) {
            if (!mDataList!!.isEmpty()) {
                isLoadingComplete = true
                mDataList!!.removeAt(mDataList!!.size - 1)
                notifyItemRemoved(mDataList!!.size)
            }
        }
    }

    /**
     * Rebinds only the given position; that position must match the account's row for the flag to
     * show.
     */
    fun setFollowData(accountId: String, isFollowing: Boolean, position: Int) {
        isFollowed =  true
        map[accountId] = isFollowing
        notifyItemChanged(position)
    }

    fun setComingFromStory(booleanVal:Boolean) {
        isComingFromStory = booleanVal
    }
    fun setLazyLoadingListener(listener: LazyLoadingCallback) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikeAllViewHolder {
        val v = LayoutInflater.from(mContext)
                .inflate(R.layout.like_all_adapter_item, parent, false)
        return LikeAllViewHolder(v)
    }

    /**
     * The follow UI is chosen in this order: story mode, own account, the explicit map flag,
     * in-progress state, success state, and finally the item's relationShipStatus.
     */
    override fun onBindViewHolder(holder: LikeAllViewHolder, position: Int) {
        val item = mDataList!![position]
        val state= followUnFollowStateHashMap[item.encryptedAccountId]
        if (isComingFromStory) {
            holder.storyFollowLayout.visibility = View.GONE
        } else {
            // The viewer's own row never shows a follow button.
            if(item.encryptedAccountId == NorrelioApplication.encryptedAccountId){
                holder.storyFollowLayout.visibility = View.GONE
            }else{
                if (map[item.encryptedAccountId] != null && map[item.encryptedAccountId]!!) {
                    holder.mStoryProgressView.visibility = View.GONE
                    holder.mStoryFollowAnimationView.visibility = View.VISIBLE
                    holder.storyFollowLayout.visibility = View.GONE
                } else if (map[item.encryptedAccountId] != null && !map[item.encryptedAccountId]!!) {
                    holder.mStoryProgressView.visibility = View.GONE
                    holder.mStoryFollowAnimationView.visibility = View.GONE
                    holder.storyFollowLayout.visibility = View.VISIBLE
                } else if(state?.isFollowOnProgress==true){
                    holder.mStoryFollowAnimationView.visibility = View.GONE
                    holder.mStoryProgressView.visibility = View.VISIBLE
                } else if(state?.isFollowSuccess==true){
                    holder.mStoryProgressView.visibility = View.GONE
                    holder.mStoryFollowAnimationView.visibility = View.VISIBLE
                    holder.storyFollowLayout.visibility = View.GONE
                } else{
                    holder.mStoryProgressView.visibility = View.GONE
                    holder.mStoryFollowAnimationView.visibility = View.GONE
                    // Matches "following" or "mutual" without regard to case; any other status, or
                    // null, shows the button.
                    if ((item.relationShipStatus.equals("following",ignoreCase = true)) || (item.relationShipStatus.equals("mutual",ignoreCase = true)) ) {
                        holder.storyFollowLayout.visibility = View.GONE
                    } else {
                        holder.storyFollowLayout.visibility = View.VISIBLE
                    }
                }
            }

        }

        // The last row doubles as the lazy-loading indicator
        if (position == mDataList!!.size - 1 && !isFollowed && !isLoadingComplete) {
            // Hides all row content, overriding any follow visibility set above.
            holder.likeImageView.visibility = View.GONE
            holder.profileImageView.visibility = View.GONE
            holder.profileName.visibility = View.GONE
            holder.lazyLoader.visibility = View.VISIBLE
            holder.storyFollowLayout.visibility = View.GONE
            if(holder.mStoryFollowAnimationView!=null) {
                holder.mStoryFollowAnimationView.visibility = View.GONE
            }
            holder.mStoryProgressView.visibility = View.GONE
            // Fires on every bind of this row, with a count that includes the placeholder.
            listener?.onLazyLoadRequested(itemCount)
        } else {
            // Consumes the one-shot flag so that later binds of the last row act as the loader
            // again.
            isFollowed =  false
            holder.profileImageView.visibility = View.VISIBLE
            holder.profileName.visibility = View.VISIBLE
            holder.lazyLoader.visibility = View.GONE
            holder.profileName.text = CommonUtils.capitalize(item.displayAs)

            // Each row builds a new Fresco request, decoded at 80 by 80 pixels.
            val imageUri = Uri.parse(item.profilePhotoUrl)
            val request = ImageRequestBuilder
                    .newBuilderWithSource(imageUri)
                    .setResizeOptions(ResizeOptions(80, 80))

            val controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request.build())
                    .build()

            holder.profileImageView.controller = controller

            if (isComingFromStory) {
                holder.likeImageView.visibility = View.VISIBLE
                // emojiType is 1-based here: emojiType 1 maps to LIKE_IMAGES[0], so 0 or a value
                // past the array length throws.
                holder.likeImageView.setImageResource(SharedData.LIKE_IMAGES[item.emojiType - 1])
            } else {
                holder.likeImageView.visibility = View.GONE

            }

            // Ignores rows without an account id. The cast below needs mContext to be an Activity.
            holder.profileName.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View?) {
                    if (!item.encryptedAccountId.isNullOrEmpty()) {
                        if (NorrelioApplication.encryptedAccountId.equals(item.encryptedAccountId, true)) {
                            val intent = Intent(mContext, NewProfileStreamActivity::class.java)
                            mContext.startActivity(intent)
                        } else {
                            val intent = Intent(mContext, NewOtherProfileStreamActivity::class.java)
                            intent.putExtra("encryptedAccountId", item.encryptedAccountId)
                            // Passes the adapter position captured at bind time.
                            intent.putExtra("likePosition", position)
                            mContext.startActivity(intent)

                        }
                        (mContext as Activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
                    }
                }

            })

            setOnClickOnFollow(holder, position, item)



        }
    }



    /**
     * ACTION_DOWN must be consumed so that ACTION_UP is delivered. On ACTION_UP, the spring
     * shrinks the button to 0.2, and after 200 ms it resets the spring, swaps the button for the
     * spinner, records the in-progress state and starts the follow request for the captured
     * position.
     */
    private fun setOnClickOnFollow(holder: LikeAllViewHolder, position: Int, item:QuickReactItem) {
        holder.storyFollowLayout.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        return true
                    }
                    MotionEvent.ACTION_UP -> {

                        FacebookReboundListener.setViewListenerOnView(holder.storyFollowLayout)
                        FacebookReboundListener.scaleSpring.setEndValue(0.2)
                        holder.storyFollowLayout.postDelayed({
                            FacebookReboundListener.scaleSpring.setEndValue(0.0)
                            holder.storyFollowLayout.visibility = View.GONE
                            holder.mStoryFollowAnimationView.visibility = View.GONE
                            holder.mStoryProgressView.visibility = View.VISIBLE
                            val mFollowUnFollowState = FollowUnFollowState()
                            mFollowUnFollowState.isFollowOnProgress =  true
                            mFollowUnFollowState.isFollowSuccess =  false
                            followUnFollowStateHashMap[item.encryptedAccountId?:""] = mFollowUnFollowState
                            // Without this removal, an earlier setFollowData flag would override
                            // the in-progress and result states on the next bind.
                            map.remove(item.encryptedAccountId?:"")
                            // The position passed here is the one FollowView callbacks use to find
                            // the item again in mDataList.
                            FollowPresenter(mContext, this@LikeAllAdapter, item.encryptedAccountId!!, position).start()

                        }, 200)


                        return true
                    }
                }
                // Other actions, such as move or cancel, are not consumed and start no follow.
                return false
            }
        })
    }


    /**
     * Returns 0 for both a null and an empty list; the placeholder row, when present, is counted.
     */
    override fun getItemCount(): Int {
        return if (mDataList == null || mDataList!!.size == 0) 0 else mDataList!!.size
    }


    /**
     * count is the adapter's item count at bind time, placeholder included.
     */
    interface LazyLoadingCallback {
        fun onLazyLoadRequested(count: Int)
    }


    /**
     * Looks the item up by position, so the list must not have shifted since the follow started.
     * Setting isFollowed keeps the rebind from turning the last row into the loader.
     */
    override fun onFollowAPISuccess(followUnfollow: JsonElement?, position: Int) {
        val item = mDataList!![position]
        val mFollowUnFollowState = followUnFollowStateHashMap[item.encryptedAccountId] ?: FollowUnFollowState()
        mFollowUnFollowState.isFollowSuccess =  true
        mFollowUnFollowState.isFollowOnProgress =  false
        followUnFollowStateHashMap[item.encryptedAccountId?:""] = mFollowUnFollowState
        isFollowed =  true
        notifyItemChanged(position)
    }

    /**
     * Clearing both flags makes the next bind fall through to relationShipStatus, which shows the
     * follow button again unless the status is following or mutual.
     */
    override fun onFollowAPIFailure(error: String?, position: Int) {
        val item = mDataList!![position]
        val mFollowUnFollowState = followUnFollowStateHashMap[item.encryptedAccountId] ?: FollowUnFollowState()
        mFollowUnFollowState.isFollowSuccess =  false
        mFollowUnFollowState.isFollowOnProgress =  false
        followUnFollowStateHashMap[item.encryptedAccountId?:""] = mFollowUnFollowState
        mContext?.let { Toast.makeText(it, it.resources.getString(R.string.failed_to_follow), Toast.LENGTH_SHORT).show() }
        notifyItemChanged(position)
    }

    /**
     * Inner so that it can use the adapter's shared regular typeface.
     */
    inner class LikeAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val parentLayout: RelativeLayout = itemView.findViewById(R.id.like_all_parent_layout)
        val profileName: TextView = itemView.findViewById(R.id.tv_user_profile_name)
        val profileImageView: SimpleDraweeView = itemView.findViewById(R.id.img_user_profile_photo)
        val likeImageView: ImageView = itemView.findViewById(R.id.img_like_icon)
        val lazyLoader:ProgressBar = itemView.findViewById(R.id.lazyLoader)
        var mStoryProgressView: LottieAnimationView
        var mStoryFollowAnimationView: LottieAnimationView
        internal val followText: TextView
        var storyFollowLayout: RelativeLayout

        init {

            storyFollowLayout = Views.find(itemView, R.id.btn_ptf_follow_layout)
            mStoryProgressView = Views.find(itemView, R.id.story_view_progressBar)
            mStoryFollowAnimationView = Views.find(itemView, R.id.story_follow_animation)
            followText = Views.find(itemView, R.id.btn_ptf_follow)
            // The semi-bold font is read from assets each time a holder is created, unlike the
            // shared regular one.
            val mFont = Typeface.createFromAsset(followText.context.assets, "fonts/OpenSans_SemiBold.ttf")
            followText.typeface = mFont
            profileName.typeface = regular
        }
    }




}
