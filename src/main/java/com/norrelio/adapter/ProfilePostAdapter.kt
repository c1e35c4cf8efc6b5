/*
 * Shows a list of RecentFeed posts as a two-column staggered grid of cards. Each card has a
 * thumbnail or inline video, the owner's name, a shortened timestamp, and like and comment counts,
 * and a full-width footer is added while more data may come. Binding the footer asks
 * PhotoAdapterListener for more posts. A touch on a video card plays it muted and looping through
 * an HTTP cache proxy, and playingPosition tracks the playing card so the previous one is paused
 * first. A like tap animates the icon, flips the post's reaction locally and sends it through
 * QuickReactionPresenter, and updatePostAt pushes outside like or comment changes into a bound
 * card.
 */
package com.norrelio.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.danikula.videocache.HttpProxyCacheServer
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout
import com.norrelio.R
import com.norrelio.activity.CommentsActivity
import com.norrelio.activity.LikeAllActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.enums.MediaType
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.NewPostModified
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.recentFeed.RecentFeed
import com.norrelio.presenter.QuickReactionPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.util.TextureVideoView
import com.norrelio.view.QuickReactCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date

import org.ocpsoft.prettytime.PrettyTime

import timber.log.Timber

/**
 * recyclerView is used to find bound holders by position and to post delayed callbacks.
 * showTimeStamp overrides the timestamp visibility computed while binding. subClubId is kept for
 * the admin lookup in init and for the video-prepared callback in showVideo.
 */
class ProfilePostAdapter(private val mContext: Context, private val mListener: PhotoAdapterListener?, subClubId: String, private val recyclerView: RecyclerView, private val showTimeStamp: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), QuickReactCallback {
    /**
     * Starts false and is set only when the background database query in init finishes. It stays
     * false when the account has no relation row for this club.
     */
    internal var isAdmin: Boolean = false
    /**
     * Set through setVideoPreparedListener. It is notified 400 ms after a video post is bound and
     * when showVideo's player is prepared.
     */
    private var listener: VideoPreparedListener? = null
    private var mFilePath: String? = null
    /**
     * Both folders sit under the app-private "data" directory and are created in init if they are
     * missing.
     */
    private val hiddenImageDir: File
    private val hiddenVideoDir: File
    /**
     * Backing list whose indexes match adapter positions one to one. The footer, when shown, takes
     * the index equal to its size.
     */
    private var mPosts: MutableList<RecentFeed> = mutableListOf()
    private var mSubClubId: String = ""
    /**
     * Together with the post count, this decides whether a footer row exists.
     */
    private var isMoreData = true
    // Adapter position of the video currently playing, -1 if none
    private var playingPosition = -1
    val TYPE_ITEM = 1
    val TYPE_FOOTER = 2
    private var mQuickReactionPresenter: QuickReactionPresenter? = null
    /**
     * Pixel width from the display metrics, read in init. Card widths are derived from half of it.
     */
    private var mScreenWidth: Int = 0


    /**
     * Replaces the whole list and redraws every row.
     */
    fun refreshAdapter(posts: List<RecentFeed>, isMoreData: Boolean) {
        this.mPosts.clear()
        this.mPosts.addAll(posts)
        this.isMoreData = isMoreData
        notifyDataSetChanged()
    }

    /**
     * Appends without any notify call, so the caller must trigger the redraw.
     */
    fun addItems(posts: List<RecentFeed>, isMoreData: Boolean) {
        this.isMoreData = isMoreData
        this.mPosts.addAll(posts)
    }

    /**
     * Valid only for post positions; the footer position is out of range for mPosts.
     */
    fun getItem(position: Int): RecentFeed {
        return this.mPosts[position]
    }

    interface PhotoAdapterListener {
        fun onClickPhoto(post: RecentFeed, mSubClubId: String?, position: Int)
        fun loadMoreDataFromGrid(position: Int)
    }

    /**
     * Removes from the backing list only and sends no notify.
     */
    fun removeItem(selectedPosition: Int) {
        mPosts.removeAt(selectedPosition)
    }

    /**
     * Only the second argument is used as the index to remove.
     */
    fun removeItem(selectedPosition: Int, selectedPost: Int) {
        mPosts.removeAt(selectedPost)
    }

    /**
     * The footer row exists only with more than two posts and more data pending. For example, 5
     * posts with more data give 6 rows, but 2 posts give 2 rows, so the footer never triggers a
     * load.
     */
    override fun getItemCount(): Int {
        return if (mPosts.size > 2 && isMoreData) {
            mPosts.size + 1
        } else {
            mPosts.size
        }
    }

    /**
     * The footer sits one past the last post.
     */
    private fun isPositionFooter(position: Int): Boolean {
        return position == mPosts.size
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * Uses the same conditions as getItemCount, so TYPE_FOOTER is returned only for the extra row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            mPosts.size > 2 && isPositionFooter(position) && isMoreData -> TYPE_FOOTER
            else -> TYPE_ITEM
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            FooterViewHolder(parent)
        } else {
            PhotosViewHolder(mContext, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ITEM) {
            val itemHolder = holder as PhotosViewHolder
            onBindPhotoViewHolder(itemHolder, position)
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            val itemHolder = holder as FooterViewHolder
            onBindFooterView(itemHolder, position)
        } else {
            val itemHolder = holder as PhotosViewHolder
            onBindPhotoViewHolder(itemHolder, position)
        }
    }

    /**
     * Full span stretches the footer across both grid columns. Each time the footer is bound, it
     * asks the listener for more and passes the current post count.
     */
    private fun onBindFooterView(holder: FooterViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        layoutParams.isFullSpan = true

        if (isMoreData) {
            holder.progressBar.visibility = View.VISIBLE
        } else {
            holder.progressBar.visibility = View.GONE
        }
        mListener?.loadMoreDataFromGrid(mPosts.size)
    }

    /**
     * Binds one post card: name, timestamp, counts, a size scaled to the media's aspect ratio, a
     * Glide-loaded thumbnail, and click, touch and like handlers. Any video left from a recycled
     * use of the holder is released first.
     */
    private fun onBindPhotoViewHolder(holder: PhotosViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // A non-full span keeps each post in a single column.
        layoutParams.isFullSpan = false

        val post: RecentFeed = mPosts[position]
        holder.loadingPost.visibility = View.GONE
        var newHeight: Int
        val newWidth: Int
        // For example, with convertDpToPx(mContext, 10) returning 30 on a 1080-pixel-wide screen,
        // the width is 1080 / 2 − 30 − 25 = 485.
        newWidth = mScreenWidth / 2 - CommonUtils.convertDpToPx(mContext, 10) - 25
        // Recorded so playListVideo can check that the holder still shows this post's media before
        // playing it.
        holder.url = post.media?.url

        // Resets the image to grey so a recycled card does not show the previous post while
        // loading.
        holder.mImageView.setImageResource(R.color.new_norrelio_grey)

        // The name is set only when both parts are non-empty. A missing owner entry or a null name
        // throws and is caught, which leaves the text as it was.
        try {
            if (post.ownerInfo!![0].firstName!!.isNotEmpty() && post.ownerInfo!![0].lastName!!.isNotEmpty()) {
                var firstLastName: String = ""
                firstLastName = post.ownerInfo!![0].firstName + " " + post.ownerInfo!![0].lastName
                holder.postByText.text = firstLastName
            }
        } catch (e: Exception) {
        }

        holder.postByText.setShadowLayer(2F, 2F, 2F, Color.argb(100, 51, 51, 51))

        // dateTime is epoch seconds, hence the multiplication by 1000 below. Zero or negative
        // hides the label.
        if (post.dateTime <= 0) {
            holder.timeStamp.visibility = View.GONE
        } else {
            val t = PrettyTime()
            val date = Date(post.dateTime * 1000)
            // "now" for the present moment, otherwise the formatted text cut to the number and the unit's first letters
            var humanDate: String = if (t.approximateDuration(date).delta == 0L && !t.approximateDuration(date).isInPast) {
                "now"
            } else {
                // Keeps the number and the first three letters of the unit, e.g. "3 hours ago"
                // becomes "3 hou" and "12 minutes ago" becomes "12 min".
                val formatted = t.format(date)
                formatted.substring(0, formatted.indexOf(" ") + 4)
            }
            // Months become weeks at four per month, e.g. "2 mon" becomes "2", then 8, shown as
            // "8w".
            if (humanDate.contains("mon")) {
                humanDate = humanDate.substring(0, humanDate.indexOf(" "))
                val numberOfWeek = Integer.parseInt(humanDate) * 4
                val number = "${numberOfWeek}w"
                holder.timeStamp.text = number

            } else if (!humanDate.contains("now")) {
                // Joins the number with the unit's first letter, e.g. "3 hou" becomes "3h" and "12
                // min" becomes "12m". Text containing "moments" shows "now".
                val timeStamp = humanDate.split(" ")
                if (timeStamp.isNotEmpty()) {
                    if (humanDate.contains("moments")) {
                        holder.timeStamp.text = "now"
                    } else {
                        if (timeStamp.size > 1) {
                            holder.timeStamp.text = (timeStamp[0] + " " + timeStamp[1].substring(0, 1)).replace(" ", "")
                        } else {
                            holder.timeStamp.text = timeStamp[0]
                        }
                    }
                } else {
                    holder.timeStamp.text = humanDate
                }

            } else {
                holder.timeStamp.text = humanDate
            }
            holder.timeStamp.visibility = View.VISIBLE
        }

        // This runs after the block above, so when false the label is hidden even though its text
        // was computed. When true, it is shown even for dateTime <= 0.
        if (showTimeStamp) {
            holder.timeStamp.visibility = View.VISIBLE
        } else {
            holder.timeStamp.visibility = View.GONE
        }

        updateLikeAndComment(holder, post)

        // Scales the height to the media's aspect ratio with integer division. For example, width
        // 485 with media 800 high and 600 wide gives 485 * 800 / 600 = 646. A height of 0, or a
        // null field that throws, gives a square card.
        newHeight = try {
            if (post.media?.height == 0) {
                newWidth
            } else
                newWidth * post.media?.height!! / post.media?.width!!
        } catch (e: Exception) {
            newWidth
        }

        // Cancels any Glide request still pending for this recycled view so a late image from
        // another post cannot land in it.
        Glide.with(mContext).clear(holder.mImageView)
        try {
            holder.mediaPlayer?.release()
            holder.mediaPlayer?.stop()
            holder.mediaPlayer = null
        } catch (e: Exception) {
        }

        holder.mImageView.visibility = View.VISIBLE


        // Stops this card's video before reporting the tap. The listener is told only when the
        // post has at least one club, and it receives the first club's id.
        holder.itemHolder.setOnClickListener {
            pauseListVideo(holder)
            if (post.club != null && post.club!!.isNotEmpty()) {
                mListener?.onClickPhoto(post, "${post.club!![0].clubId}", position)
            }
        }
        try {
            holder.mediaPlayer?.release()
            holder.mediaPlayer?.stop()
            holder.mediaPlayer = null
        } catch (e: IllegalStateException) {
            Timber.e(e)
        } catch (e: Exception) {
            Timber.e(e)
        }

        holder.mVideoView.visibility = View.GONE
        holder.mImageView.visibility = View.VISIBLE

        try {
            if (post.media?.height != 0) {
                newHeight = newWidth * post.media?.height!! / post.media?.width!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A post without a media URL that is not a YouTube post gets a plain grey tile, loaded
        // with both caches skipped.
        if (post.media?.url.isNullOrEmpty() && post.media?.type != MediaType.YOUTUBE.value) {
            holder.mImageView.layoutParams.width = newWidth
            holder.mImageView.layoutParams.height = newHeight

            Glide.with(mContext)
                    .load(R.color.new_norrelio_grey)
                    .apply(RequestOptions().dontAnimate().placeholder(R.color.new_norrelio_grey).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .skipMemoryCache(true)
                    .into(holder.mImageView)

        } else {
            holder.mImageView.layoutParams.width = newWidth
            holder.mImageView.layoutParams.height = newHeight

            // A non-photo post loads its thumbnail and shows a YouTube or camera badge. A photo
            // loads its full URL and hides the badge.
            val thumbOrVideo = if (post.media?.type != MediaType.PHOTO.value) {
                holder.loadingVideo.visibility = View.VISIBLE
                if (post.media?.type != null && post.media!!.type == MediaType.YOUTUBE.value) {
                    holder.loadingVideo.setImageResource(R.drawable.ic_youtube_icon)
                } else {
                    holder.loadingVideo.setImageResource(R.drawable.videocam_white)
                }
                post.media?.thumbUrl
            } else {
                holder.loadingVideo.visibility = View.GONE
                try {
                    holder.mediaPlayer?.release()
                    holder.mediaPlayer?.stop()
                    holder.mediaPlayer = null
                } catch (e: IllegalStateException) {
                    Timber.e(e)
                } catch (e: Exception) {
                    Timber.e(e)
                }
                post.media?.url
            }
            if (post.media?.height == 0)
                Glide.with(mContext)
                        .load(thumbOrVideo)
                        .apply(RequestOptions().centerCrop().dontAnimate().placeholder(R.color.new_norrelio_grey).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(holder.mImageView)
            else {
                Glide.with(mContext)
                        .load(thumbOrVideo)
                        .apply(RequestOptions().centerCrop().dontAnimate().placeholder(R.color.new_norrelio_grey).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(holder.mImageView)
            }
        }

        // ACTION_DOWN starts inline playback. Returning false leaves the event unconsumed, so the
        // click listener still receives the tap.
        holder.itemHolder.setOnTouchListener { _, motionEvent ->

            Timber.d("Motion event: %s", motionEvent.action)

            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                playListVideo(holder)
            }

            false
        }

        holder.mLikeImageView.setOnClickListener {
            animateLike(holder, post, position)
        }

        // mContext is cast to Activity for the slide transition, so this needs an Activity
        // context. A post with no owner info opens nothing and only logs the post.
        holder.mReactImageView.setOnClickListener {
            if (!post.ownerInfo.isNullOrEmpty()) {
                val clubId = CommonUtils.getClubIdFromPost(post)
                val intent = Intent(mContext, CommentsActivity::class.java)
                intent.putExtra("post_id", "${post.id}")
                intent.putExtra("thumb_url", post.media?.thumbUrl)
                intent.putExtra("position_value", position)
                intent.putExtra("club_id", clubId)
                intent.putExtra("post_owner_id", post.ownerInfo!![0].actId)
                if (!post.club.isNullOrEmpty()) {
                    intent.putExtra("postIsReadOnly", post.club!![0].readOnly)
                }
                intent.putExtra("coming_from", "clubs")
                mContext.startActivity(intent)
                (mContext as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
            } else {
                CommonUtils.logCustomEventForAPI(TAG, post.toString())
            }
        }

        // Opens the list of likes with the same owner-info guard as the comment button.
        holder.mLikeCount.setOnClickListener {
            if (!post.ownerInfo.isNullOrEmpty()) {
                val intent = Intent(mContext, LikeAllActivity::class.java)
                intent.putExtra("post_id", "" + post.id)
                intent.putExtra("position_value", position)
                intent.putExtra("ownerId", post.ownerInfo!![0].actId)
                intent.putExtra("thumbUrl", post.media?.thumbUrl)
                mContext.startActivity(intent)
                (mContext as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
            } else {
                CommonUtils.logCustomEventForAPI(TAG, post.toString())
            }
        }

        // Posted through the RecyclerView's handler. After 400 ms the listener gets the position
        // captured at bind time and the post's club id.
        if (post.isVideo == 1) {
            val myHandler = recyclerView
            myHandler.postDelayed({
                val clubId = CommonUtils.getClubIdFromPost(post)
                listener?.onVideoPrepared(position, clubId)
            }, 400)
        }
    }

    /**
     * Comments: above 999 the count is shortened by coolFormat and visibility is left alone; 0
     * hides the count; otherwise it is shown. Likes: above 999 only the shortened text is set and
     * the icon is left alone. Reaction type 0 or -1 shows the outline icon and the count if at
     * least 1, otherwise a blank invisible count. Type 1 shows the filled icon with the count
     * visible, and a count of 0 keeps the old text. Any other type shows the outline icon with the
     * count hidden.
     */
    private fun updateLikeAndComment(holder: PhotosViewHolder, post: RecentFeed) {

        val commentCount = post.totalComments
        val likeCount = post.quickReactCount
        if (commentCount > 999) {
            val finalValue: String = CommonUtils.coolFormat(post.totalComments, 0)
            holder.mReactionCount.text = finalValue
        } else if (post.totalComments == 1) {
            holder.mReactionCount.visibility = View.VISIBLE
            holder.mReactionCount.text = post.totalComments.toString()
        } else if (post.totalComments == 0) {
            holder.mReactionCount.visibility = View.GONE
        } else {
            holder.mReactionCount.visibility = View.VISIBLE
            holder.mReactionCount.text = post.totalComments.toString()
        }

        if (likeCount > 999) {
            val finalValue: String = CommonUtils.coolFormat(post.quickReactCount, 0)
            holder.mLikeCount.text = finalValue
        } else {
            if (post.quickReactType == 0 || post.quickReactType == -1) {
                holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                if (post.quickReactCount > 1) {
                    holder.mLikeCount.visibility = View.VISIBLE
                    holder.mLikeCount.text = post.quickReactCount.toString()
                } else if (post.quickReactCount == 1) {
                    holder.mLikeCount.visibility = View.VISIBLE
                    holder.mLikeCount.text = post.quickReactCount.toString()
                } else {
                    holder.mLikeCount.visibility = View.INVISIBLE
                    holder.mLikeCount.text = ""
                }
            } else {
                if (post.quickReactType == 1) {
                    holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
                    holder.mLikeCount.visibility = View.VISIBLE

                    if (post.quickReactCount > 1) {
                        holder.mLikeCount.text = post.quickReactCount.toString()
                    } else if (post.quickReactCount == 1) {
                        holder.mLikeCount.text = post.quickReactCount.toString()
                    }
                } else {
                    holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                    holder.mLikeCount.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Both scale axes grow from 0.2 to 1 together over 200 ms with overshoot. The reaction changes
     * only when the animation ends: a liked post (type above 0) drops to type 0 with one less,
     * e.g. 4 becomes 3, and otherwise becomes type 1 with one more. The new count and type then go
     * to QuickReactionPresenter.
     */
    private fun animateLike(holder: PhotosViewHolder, post: RecentFeed, position: Int) {
        val likeHolder = holder.mLikeImageView
        val animatorSet = AnimatorSet()

        val bounceAnimX = ObjectAnimator.ofFloat(likeHolder, "scaleX", 0.2f, 1f)
        bounceAnimX?.duration = 200
        bounceAnimX?.interpolator = OvershootInterpolator()

        val bounceAnimY = ObjectAnimator.ofFloat(likeHolder, "scaleY", 0.2f, 1f)
        bounceAnimY?.duration = 200
        bounceAnimY?.interpolator = OvershootInterpolator()
        bounceAnimY?.addListener(object : AnimatorListenerAdapter() {
        })
        animatorSet.play(bounceAnimX).with(bounceAnimY)

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                holder.mLikeImageView.clearAnimation()
                val clubId = CommonUtils.getClubIdFromPost(post)
                val totalLikeCount: Int
                when {
                    post.quickReactType > 0 -> {
                        totalLikeCount = post.quickReactCount - 1
                        holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                        post.quickReactType = 0
                    }
                    else -> {
                        totalLikeCount = post.quickReactCount + 1
                        holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
                        post.quickReactType = 1
                    }
                }
                post.quickReactCount = totalLikeCount
                updateLikeAndComment(holder, post)

                mQuickReactionPresenter?.start(totalLikeCount, post.quickReactType, post.quickReactType, "${post.id}", clubId)
            }
        })

        animatorSet.start()
    }

    /**
     * The presenter's outcome is not applied here; the card keeps the count already set in
     * animateLike.
     */
    override fun onQuickReactCallbackAPISuccess(position: Int, likeCount: Int, postId: String) {
    }

    override fun onQuickReactCallbackAPISuccess(parentPosition: Int, postPosition: Int, reactionType: Int, likeCount: Int) {
    }

    override fun onQuickReactCallbackAPIFailure(error: String?, position: Int) {

    }

    /**
     * Prepares a video on its first frame with the view transparent and notifies the listener
     * instead of starting playback. If the holder has been rebound to other media, it stops the
     * view and returns.
     */
    private fun showVideo(holder: PhotosViewHolder, post: Post, position: Int, newWidth: Int) {
        val newHeight: Int
        holder.loadingPost.visibility = View.VISIBLE
        if (holder.url != post.media?.url) {
            try {
                holder.mVideoView?.visibility = View.GONE
                holder.mVideoView?.stopPlayback()
                holder.mediaPlayer?.release()
                holder.mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        } else {
            newHeight = if (post.media!!.height != 0L || post.media!!.height != 0L)
                (newWidth * post.media!!.height!! / post.media!!.width!!).toInt()
            else
                100
            holder.mVideoView?.layoutParams?.width = newWidth
            holder.mVideoView?.layoutParams?.height = newHeight

            holder.mVideoView.visibility = View.VISIBLE
            holder.mVideoView?.setOnPreparedListener { mediaPlayer: MediaPlayer ->
                holder.loadingPost.visibility = View.GONE
                holder.mediaPlayer = mediaPlayer
                mediaPlayer.isLooping = true
                holder.mediaPlayer?.setVolume(0f, 0f)
                mediaPlayer.seekTo(1)

                holder.mVideoView.alpha = 0f

                listener?.onVideoPrepared(position, mSubClubId)
            }

            // Returning true is the MediaPlayer.OnErrorListener signal that the error was handled.
            // An error at position 0 also rebinds the whole list.
            holder.mVideoView?.setOnErrorListener { _, _, _ ->
                if (position == 0) {
                    notifyDataSetChanged()
                }
                true
            }

            if (SharedData.DEBUG) {
                Timber.d("position=%s", position)
            }

            try {
                holder.mVideoView?.stopPlayback()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The player reads through the proxy's local URL, which lets the cache server store
            // the video as it streams.
            val proxy: HttpProxyCacheServer = NorrelioApplication.getProxy()
            val proxyUrl = proxy.getProxyUrl(post.media?.url)

            holder.mVideoView?.setVideoPath(proxyUrl)

        }
    }

    /**
     * A card scrolling off screen has its video stopped and its thumbnail restored.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is PhotosViewHolder) {
            pauseListVideo(holder)
        }
    }

    fun pauseVideo() {
        pausePreviousVideo()
    }

    /**
     * With playingPosition at -1, or with that card off screen, no holder is found and nothing
     * happens.
     */
    private fun pausePreviousVideo() {
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(playingPosition)

        if (viewHolder != null && viewHolder is PhotosViewHolder) {
            val holder = viewHolder
            pauseListVideo(holder)
        }
    }

    /**
     * Starts muted, looping inline playback for a VIDEO post. It returns early for a holder with
     * no position, for non-video media, for the card already playing, and for a holder now showing
     * other media.
     */
    private fun playListVideo(holderV: RecyclerView.ViewHolder) {
        val holder = (holderV as PhotosViewHolder)
        val position = holder.adapterPosition

        if (position == RecyclerView.NO_POSITION) {
            return
        }

        val post = mPosts[position]
        val newHeight: Int
        val newWidth = mScreenWidth / 2 - CommonUtils.convertDpToPx(mContext, 10) - 20

        if (post.media?.type != MediaType.VIDEO.value) {
            return
        }

        // A different card pauses the previous one and pulses the badge (fading in and out every
        // 500 ms) until the player is prepared.
        if (playingPosition != position || playingPosition == -1) {
            pausePreviousVideo()
            holder.loadingVideo.visibility = View.VISIBLE
            val animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = 500
            animation.startOffset = 20
            animation.repeatMode = Animation.REVERSE
            animation.repeatCount = Animation.INFINITE
            holder.loadingVideo.startAnimation(animation)

        } else {
            return
        }

        if (holder.url != post.media?.url) {
            try {
                holder.mVideoView?.visibility = View.GONE
                holder.mVideoView?.stopPlayback()
                holder.mediaPlayer?.stop()
                holder.mediaPlayer?.release()

            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        } else {
            // With zero media height or width, the video view is 100 pixels high.
            newHeight = if (post.media?.height != 0 && post.media?.width != 0)
                newWidth * post.media!!.height!! / post.media!!.width!!
            else
                100
            holder.mVideoView?.layoutParams?.width = newWidth
            holder.mVideoView?.layoutParams?.height = newHeight

            holder.mVideoView.visibility = View.VISIBLE
            // playingPosition is set only here, once the player is prepared. Until then,
            // pausePreviousVideo cannot find this card.
            holder.mVideoView?.setOnPreparedListener { mediaPlayer: MediaPlayer ->

                holder.loadingVideo.clearAnimation()
                holder.loadingVideo.visibility = View.GONE
                holder.loadingPost.visibility = View.GONE
                holder.mediaPlayer = mediaPlayer
                mediaPlayer.isLooping = true
                holder.mediaPlayer?.setVolume(0f, 0f)
                mediaPlayer.start()
                playingPosition = position

                holder.mVideoView.alpha = 1f
            }

            holder.mVideoView?.setOnErrorListener { _, _, _ ->
                if (position == 0) {
                    notifyDataSetChanged()
                }
                true
            }

            if (SharedData.DEBUG) {
                Timber.d("position=%s", position)
            }

            // Stops any earlier playback on this view before the new path is set.
            try {
                holder.mVideoView?.stopPlayback()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val proxy: HttpProxyCacheServer = NorrelioApplication.getProxy()
            val proxyUrl = proxy.getProxyUrl(post.media?.url)

            holder.mVideoView?.setVideoPath(proxyUrl)

        }

    }

    /**
     * Does nothing when the holder has no player, for example a video still preparing. Otherwise
     * it clears playingPosition, shows the thumbnail and a static badge again, and stops and
     * releases the player.
     */
    private fun pauseListVideo(holderV: RecyclerView.ViewHolder) {
        try {
            val holder = (holderV as PhotosViewHolder)
            if (holder.mediaPlayer == null) {
                return
            }
            playingPosition = -1

            // Reset video view and image
            holder.mVideoView.visibility = View.GONE
            holder.mImageView.visibility = View.VISIBLE
            holder.loadingPost.visibility = View.GONE
            holder.loadingVideo.visibility = View.VISIBLE
            holder.loadingVideo.clearAnimation()

            holder.mVideoView.stopPlayback()
            holder.mediaPlayer?.stop()
            holder.mediaPlayer?.release()
            holder.mediaPlayer = null
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The account's own posts open its own profile stream; other owners open the other-profile
     * stream with their id.
     */
    private fun showProfile(holder: PhotosViewHolder, post: Post) {
        holder.mediaPlayer?.pause()

        val intent: Intent
        if (post.owner?.id.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
            intent = Intent(mContext, NewProfileStreamActivity::class.java)
        } else {
            intent = Intent(mContext, NewOtherProfileStreamActivity::class.java)
            intent.putExtra("encryptedAccountId", post.owner?.id)
        }

        this.mContext.startActivity(intent)
    }

    /**
     * progressBar holds the whole footer layout, and onBindFooterView shows or hides that layout.
     */
    private inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(Views.inflate(view, R.layout.footer_layout)) {
        internal val progressBar: ConstraintLayout = Views.find(itemView, R.id.footerLayout)
    }


    /**
     * mediaPlayer is set when a video is prepared and cleared by pauseListVideo. url ties the
     * holder to the post last bound into it.
     */
    class PhotosViewHolder(internal val context: Context, internal val parent: ViewGroup) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.waterfall_layout_item)) {
        internal var mediaPlayer: MediaPlayer? = null
        internal var url: String? = null
        internal var mImageView: ImageView = Views.find(this.itemView, R.id.post_image_view)
        internal val postByText: TextView = Views.find(this.itemView, R.id.byText)
        internal val mReactImageView: ImageView = Views.find(this.itemView, R.id.photo_list_react)
        internal val mLikeImageView: ImageView = Views.find(this.itemView, R.id.photo_list_like)
        internal val mLikeCount: TextView = Views.find(this.itemView, R.id.photos_likeCount)
        internal val mReactionCount: TextView = Views.find(this.itemView, R.id.photos_reactionCount)
        internal val timeStamp: TextView = Views.find(this.itemView, R.id.timeStamp)
        internal val loadingPost: ProgressBar = Views.find(this.itemView, R.id.loadingPost)
        internal val rootView: RelativeLayout = Views.find(this.itemView, R.id.photo_list_parent_layout)
        internal val loadingVideo: ImageView = Views.find(this.itemView, R.id.postVideo)
        internal val mVideoView: TextureVideoView = Views.find(this.itemView, R.id.post_video_view)
        internal val itemHolder: RoundKornerRelativeLayout = Views.find(this.itemView, R.id.photo_list_card_layout)

        /**
         * Loads both typefaces from assets each time a holder is created.
         */
        init {

            val fontFace = Typeface.createFromAsset(mVideoView.context.assets, "fonts/OpenSans_SemiBold.ttf")
            postByText.typeface = Typeface.createFromAsset(mVideoView.context.assets, "fonts/OpenSans_Regular.ttf")
            mLikeCount.typeface = fontFace
            mReactionCount.typeface = fontFace
        }
    }

    interface VideoPreparedListener {
        fun onVideoPrepared(position: Int, subClubId: String)

    }


    /**
     * Writes the new counts into mPosts at post.position, where -1 means unchanged, and updates
     * the card's views directly without a rebind. A comment update takes precedence over a like
     * update, and a holder that is not a PhotosViewHolder changes nothing. The icon follows
     * post.quickReactType, but that type is not stored in mPosts.
     */
    fun updatePostAt(post: NewPostModified, holder: RecyclerView.ViewHolder?) {
        val currentHolder = holder as? ProfilePostAdapter.PhotosViewHolder
        if (currentHolder is ProfilePostAdapter.PhotosViewHolder) {
            Timber.d("Is PhotoList ViewHolder")
        } else {
            Timber.d("Not PhotoList ViewHolder")
        }

        currentHolder?.let {
            if (post.isCommentsRemoved) {
                if (post.reactionCount != -1) {
                    this.mPosts[post.position].totalComments = post.reactionCount
                }

                if (post.reactionCount > 0) {
                    it.mReactionCount.visibility = View.VISIBLE
                    it.mReactionCount.text = post.reactionCount.toString()
                } else {
                    it.mReactionCount.visibility = View.INVISIBLE
                }
            } else if (post.isPostLiked) {
                Timber.d("Inside update post at%s", post.position)
                if (post.likeCount != -1) {
                    this.mPosts[post.position].quickReactCount = post.likeCount
                }

                if (post.likeCount > 0) {
                    it.mLikeCount.visibility = View.VISIBLE
                    it.mLikeCount.text = post.likeCount.toString()
                } else {
                    it.mLikeCount.visibility = View.INVISIBLE
                }

                if (post.quickReactType != -1) {
                    it.mLikeImageView.setImageResource(R.drawable.ic_liked)
                } else {
                    it.mLikeImageView.setImageResource(R.drawable.ic_like)
                }
            }
        }
    }

    /**
     * Unlike the other overload, this flips the stored reaction type itself, e.g. from 1 to 0,
     * rather than reading it from the update. It then redraws the card through
     * updateLikeAndComment.
     */
    fun updatePostAt(post: PostModified, holder: RecyclerView.ViewHolder?) {
        val currentHolder = holder as? ProfilePostAdapter.PhotosViewHolder
        if (currentHolder is ProfilePostAdapter.PhotosViewHolder) {
            Timber.d("Is PhotoList ViewHolder")
        } else {
            Timber.d("Not PhotoList ViewHolder")
        }


        currentHolder?.let {
            val modifiedPost = mPosts[post.position]

            if (post.isCommentsRemoved) {
                if (post.reactionCount != -1) {
                    modifiedPost.totalComments = post.reactionCount
                }

            } else if (post.isPostLiked) {
                Timber.d("Inside update post at%s", post.position)
                if (post.likeCount != -1) {
                    modifiedPost.quickReactCount = post.likeCount
                }

                if (modifiedPost.quickReactType > 0) {
                    modifiedPost.quickReactType = 0
                } else {
                    modifiedPost.quickReactType = 1
                }
            }
            updateLikeAndComment(it, modifiedPost)
        }
    }

    fun setVideoPreparedListener(listener: VideoPreparedListener) {
        this.listener = listener
    }


    companion object {
        /**
         * Used as the tag when a post without owner info is logged.
         */
        private val TAG = PhotosListAdapter::class.java.simpleName


        fun getImage(holder: RecyclerView.ViewHolder?): View? {
            // Image view of a photo holder, null for any other holder
            return if (holder is PhotosViewHolder) {
                holder.mImageView
            } else {
                null
            }
        }
    }

    /**
     * A failed mkdirs is ignored.
     */
    private fun createDir(dir: File) {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
            }
        }
    }

    /**
     * mSubClubId is assigned before the query is built because the query reads it. The club
     * relation lookup runs on an IO thread and only sets isAdmin. The presenter receives this
     * adapter as its callback.
     */
    init {

        val cw = ContextWrapper(mContext)
        val hiddenDir = cw.getDir("data", Context.MODE_PRIVATE)
        hiddenImageDir = File(hiddenDir, ".images")
        hiddenVideoDir = File(hiddenDir, ".videos")
        createDir(hiddenImageDir)
        createDir(hiddenVideoDir)
        mSubClubId = subClubId


        Observable
                .fromCallable {
                    val partialClubIdAgainstAccountId = NorrelioAppDatabaseManager
                            .getDb()
                            .personDao()
                            .getClubRelation(NorrelioApplication.encryptedAccountId, mSubClubId)
                    isAdmin = partialClubIdAgainstAccountId != null && partialClubIdAgainstAccountId.isAdmin == 1
                    Timber.d("isAdmin: $isAdmin")
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
        mQuickReactionPresenter = QuickReactionPresenter(mContext, this)
        val resources = mContext.resources
        val metrics = resources.displayMetrics
        mScreenWidth = metrics.widthPixels
    }

}
