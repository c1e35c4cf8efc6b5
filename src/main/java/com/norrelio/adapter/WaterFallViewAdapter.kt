/*
 * Feeds a two-column staggered grid of one club's posts: each card shows a thumbnail, author name,
 * short relative time and like and comment counts, and a trailing full-width footer shows a
 * loading indicator. Posts enter through refreshAdapter or addItems, and onBindPhotoViewHolder
 * sizes each card, loads its thumbnail with Glide and wires its click, touch and like handlers.
 * Touching a video card calls playListVideo, which stops the card at playingPosition and plays the
 * new video muted and looping through the application proxy. onViewDetachedFromWindow stops a
 * card's video when it leaves the screen. Likes change the post and view locally, then go to
 * QuickReactionPresenter, and updatePostAt applies counts changed on other screens;
 * playingPosition, each holder's mediaPlayer and its url are the state these paths share.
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
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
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
import com.norrelio.presenter.QuickReactionPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomViewHolderType
import com.norrelio.util.TextureVideoView
import com.norrelio.view.QuickReactCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date
import java.util.concurrent.Callable

import org.ocpsoft.prettytime.Duration
import org.ocpsoft.prettytime.PrettyTime

import timber.log.Timber

/**
 * Takes the club whose posts it shows, an optional listener for card clicks and paging, and the
 * RecyclerView it is attached to, which it uses to find the holder of the playing video and to
 * post delayed callbacks.
 */
class WaterFallViewAdapter(private val mContext: Context, private val mListener: PhotoAdapterListener?,
                           subClubId : String, private val recyclerView: RecyclerView):
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), QuickReactCallback{

    /**
     * Starts false and is set from the local database on a background thread by init, so it stays
     * false until that query finishes.
     */
    internal var isAdmin:Boolean = false
    /**
     * Set through setVideoPreparedListener; stays null until then, and each call site checks for
     * null.
     */
    private var listener: VideoPreparedListener? = null
    /**
     * Declared with the wider holder type, but every read casts the element to Post, so only Post
     * objects may be stored here.
     */
    private val mPosts: MutableList<CustomViewHolderType> = mutableListOf()
    private var mSubClubId: String? = ""
    /**
     * Decides whether the footer shows its indicator; only addItems changes it, so refreshAdapter
     * leaves the last value in place.
     */
    private var isMoreData = true
    /**
     * Adapter position of the card whose video is playing, or -1 when none plays. It is set in the
     * prepared callback inside playListVideo and reset to -1 whenever any photo card detaches.
     */
    private var playingPosition = -1

    /**
     * Only these two view types exist; getItemViewType chooses between them by position.
     */
    val TYPE_ITEM = 1
    val TYPE_FOOTER = 2

    /**
     * Both folders sit under the app's private "data" directory and are created in init if absent.
     */
    private val hiddenImageDir : File
    private val hiddenVideoDir : File

    private var mQuickReactionPresenter: QuickReactionPresenter?
    private var mScreenWidth: Int = 0

    /**
     * Runs on construction: prepares the hidden folders, records the club id, starts the admin
     * lookup, and caches the presenter and screen width used when binding.
     */
    init {
        // getDir returns the app-private directory for the name "data", creating it if needed, so
        // the two subfolders have a parent to go in.
        val cw = ContextWrapper(mContext)
        val baseDir = cw.getDir("data", Context.MODE_PRIVATE)
        hiddenImageDir = File(baseDir, ".images")
        hiddenVideoDir = File(baseDir, ".videos")

        createDir(hiddenImageDir)
        createDir(hiddenVideoDir)

        mSubClubId = subClubId

        // The database query runs on the io scheduler and writes isAdmin from that thread. The
        // subscription is not stored, so nothing here cancels it.
        Observable.fromCallable(object : Callable<Unit> {
            override fun call() {
                val encryptedAccountId = NorrelioApplication.encryptedAccountId
                // mSubClubId was just assigned from the non-null constructor argument, so the !!
                // holds at this point.
                val personClubRelation = NorrelioAppDatabaseManager.getDb().personDao().getClubRelation(encryptedAccountId, mSubClubId!!)
                if(personClubRelation != null){
                    // Only a stored isAdmin value of exactly 1 counts as admin; any other value,
                    // or no relation row at all, gives false.
                    isAdmin = personClubRelation.isAdmin == 1
                }else{
                    isAdmin = false
                }
                Timber.d("isAdmin: $isAdmin")
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()

        // The adapter passes itself as the presenter's callback, so reaction results come back
        // through the onQuickReactCallback methods below.
        mQuickReactionPresenter = QuickReactionPresenter(mContext, this)
        // Width in pixels; bind and playback divide it by two to size cards for the two grid
        // columns.
        mScreenWidth = mContext.resources.displayMetrics.widthPixels
    }

    /**
     * Replaces the whole list without notifying the RecyclerView, so the caller has to trigger a
     * redraw.
     */
    fun refreshAdapter(posts: List<Post>){
        mPosts.clear()
        mPosts.addAll(posts)
    }

    /**
     * Appends a page of posts and records whether further pages exist; like refreshAdapter, it
     * sends no change notification.
     */
    fun addItems(posts: List<Post>, isMoreData: Boolean){
        this.isMoreData=isMoreData
        mPosts.addAll(posts)
    }


    /**
     * Casts the element to Post. The footer position equals mPosts.size, so calling this with the
     * footer's position is out of range.
     */
    fun getItem(position: Int): Post {
        return mPosts[position] as Post
    }

    /**
     * Does nothing; animateLike has already changed the post and the like view before it starts
     * the presenter request.
     */
    override fun onQuickReactCallbackAPISuccess(parentPosition: Int, postPosition: Int, reactionType: Int, likeCount: Int) {

    }

    override fun onQuickReactCallbackAPIFailure(error: String?, position: Int) {

    }

    override fun onQuickReactCallbackAPISuccess(position: Int, likeCount: Int, postId: String) {

    }

    /**
     * Positions at or past the end are ignored. Otherwise the post is removed and only that row is
     * animated out, so the later rows shift up by one.
     */
    fun removeItem(selectedPosition: Int) {
        if(mPosts.size > selectedPosition) {
            mPosts.removeAt(selectedPosition)
            notifyItemRemoved(selectedPosition)
        }
    }

    /**
     * The footer slot exists only with more than two posts. For example, 3 posts give 4 items with
     * the footer at index 3, while 2 posts give 2 items, no footer, and so no loadMoreDataFromGrid
     * call from binding.
     */
    override fun getItemCount(): Int {
        return if (mPosts.size > 2)
            mPosts.size + 1
        else
            mPosts.size
    }

    /**
     * The footer always sits right after the last post, at index mPosts.size.
     */
    private fun isPositionFooter(position: Int): Boolean {
        return position == mPosts.size
    }

    /**
     * The size check must match getItemCount; without it, position mPosts.size would be called a
     * footer even when there is no footer slot.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mPosts.size > 2 && isPositionFooter(position)) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    /**
     * Only footer and photo holders are created here; every non-footer type gets a
     * PhotosViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == TYPE_FOOTER) {
            return FooterViewHolder(parent)
        } else {
            return PhotosViewHolder(mContext, parent)
        }
    }

    /**
     * Dispatches on holder class first, then on view type computed from the position, so each
     * binder receives the holder type it casts to.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CustomHeaderViewHolder) {
            val CVHHeader = holder
            onBindCustomHeaderViewHolder(CVHHeader)
        } else if (getItemViewType(position) == TYPE_ITEM) {
            val vhItem = holder as PhotosViewHolder
            onBindPhotoViewHolder(vhItem, position)
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            val vhFooter = holder as FooterViewHolder
            onBindFooterView(vhFooter)
        } else {
            val photosViewHolder = holder as PhotosViewHolder
            onBindPhotoViewHolder(photosViewHolder, position)
        }
    }

    /**
     * Makes the header span both staggered columns instead of taking one cell.
     */
    private fun onBindCustomHeaderViewHolder(holder: CustomHeaderViewHolder) {
        val lp = holder.itemView.layoutParams
        val sglp = lp as StaggeredGridLayoutManager.LayoutParams
        sglp.isFullSpan = true
    }

    /**
     * Spans both columns, shows or hides the indicator from isMoreData, and asks the listener for
     * more posts from the current count. This runs every time the footer is bound, so the listener
     * can receive the same count more than once while it is loading.
     */
    private fun onBindFooterView(holder: FooterViewHolder){
        val lp = holder.itemView.layoutParams
        val sglp = lp as StaggeredGridLayoutManager.LayoutParams
        sglp.isFullSpan = true

        if(isMoreData)
            holder.progressBar.visibility = View.VISIBLE
        else
            holder.progressBar.visibility = View.GONE

        mListener?.loadMoreDataFromGrid(mPosts.size)

    }

    /**
     * Binds one post card. The recycled holder is reset first (grey image, cleared Glide request,
     * released player, hidden video view), and then the text, counts, size, thumbnail and handlers
     * are applied.
     */
    private fun onBindPhotoViewHolder(holder: PhotosViewHolder, position: Int) {
        val lp = holder.itemView.layoutParams
        val sglp = lp as StaggeredGridLayoutManager.LayoutParams
        sglp.isFullSpan = false

        val post: Post = mPosts[position] as Post

        holder.loadingPost.visibility = View.GONE

        // Card width is half the screen minus 10 dp and 25 px. With a 1080 px screen and
        // convertDpToPx(10) returning 30, that gives 540 - 30 - 25 = 485 px.
        val newWidth = (mScreenWidth / 2) - CommonUtils.convertDpToPx(mContext, 10) -25

        // Recorded so that playListVideo can confirm the holder still shows this post's media
        // before playing it.
        holder.url = post.media?.url
        // Clears whatever image the recycled holder showed before until Glide delivers the new
        // thumbnail.
        holder.mImageView.setImageResource(R.color.new_norrelio_grey)


        // The name is written only when both parts are present; otherwise the view keeps its
        // current text.
        if(!post.owner?.firstName.isNullOrEmpty() && !post.owner?.lastName.isNullOrEmpty()){
            holder.postByText.text = "${post.owner?.firstName} ${post.owner?.lastName}"
        }

        holder.postByText.setShadowLayer(2.0F, 2.0F, 2.0F, Color.argb(100, 51,51,51))

        val time = PrettyTime()
        val timeStamp: String
        // dateTime is in seconds; Date expects milliseconds.
        val date = Date(post.dateTime*1000)
        val duration: Duration = time.approximateDuration(date)

        // A zero delta that is not in the past becomes "now". Otherwise PrettyTime's text is cut
        // to the number plus the first three letters of the unit; for example, "3 hours ago" has
        // its first space at 1, so it is cut at 5 to give "3 hou".
        timeStamp =
            if (duration.delta == 0L && !time.approximateDuration(date).isInPast()) {
                "now"
            } else {
                val formattedDate = time.format(date)
                formattedDate.substring(0, formattedDate.indexOf(" ") + 4)
            }

        // Months are shown as weeks at four per month, so "2 mon" becomes "8w".
        if(timeStamp.contains("mon")){
            val insertPos = timeStamp.indexOf(" ")
            val intValue = Integer.parseInt(timeStamp.substring(0, insertPos))
            holder.timeStamp.text = (intValue*4).toString() + "w"
        }else if(!timeStamp.contains("now")) {
            // Splits "3 hou" into "3" and "hou", keeps the unit's first letter and removes the
            // space, giving "3h". PrettyTime's "moments ago" is cut to itself, since its first
            // space is at 7, and is shown as "now".
            val convertedVal = timeStamp.split(" ")

            if(convertedVal.isNotEmpty()){
                if(timeStamp.contains("moments"))
                    holder.timeStamp.text="now"
                else{
                    if(convertedVal.size > 1)
                        holder.timeStamp.text = "${convertedVal[0]} ${convertedVal[1].substring(0,1)}".replace(" ","")
                    else
                        holder.timeStamp.text = convertedVal[0]
                }
            }else{
                holder.timeStamp.text = timeStamp
            }
        }else
            holder.timeStamp.text = timeStamp


        // Sets the like icon, like count and comment count from the post's current fields.
        updateLikeAndComment(holder, post)

        // Keeps the media's aspect ratio at the card width. A 1080x1920 video at width 485 gives
        // 485 * 1920 / 1080 = 862 px after long division truncates. Missing media, or a height of
        // 0, gives a square card.
        var newHeight: Int
        if(post.media == null || post.media?.height == 0L){
            newHeight = newWidth
        }else
        newHeight = ((newWidth * post.media?.height!!) / post.media?.width!!).toInt()


        // Cancels any Glide request still pending on the recycled view, so an older post's
        // thumbnail cannot land after this bind.
        Glide.with(mContext).clear(holder.mImageView)

        // Drops any player left from the holder's earlier binding; failures here are swallowed so
        // that binding continues.
        try {
            // Release any previous player, the MediaPlayer object needs to be re-initialized again
            if (holder.mediaPlayer != null) {
                holder.mediaPlayer!!.release()
            }
            if (holder.mediaPlayer != null) {
                holder.mediaPlayer!!.stop()
            }
            holder.mediaPlayer = null
        } catch (e: Exception) {
        }

        holder.mImageView.visibility = View.VISIBLE

        // Stops the playing video before handing the post, club id and current adapter position to
        // the listener.
        holder.itemHolder.setOnClickListener({
            pausePreviousVideo()
            mListener?.onClickPhoto(post, mSubClubId!!, holder.adapterPosition)
        })

        try {
            // Release any previous player, the MediaPlayer object needs to be re-initialized again
            if (holder.mediaPlayer != null) {
                holder.mediaPlayer!!.release()
            }
            if (holder.mediaPlayer != null) {
                holder.mediaPlayer!!.stop()
            }
            holder.mediaPlayer = null
        } catch (e: IllegalStateException) {
            Timber.e(e)
        } catch (e: Exception) {
            Timber.e(e)
        }

        // Every bind starts in thumbnail mode; video plays only after a touch reaches
        // playListVideo.
        holder.mVideoView.visibility = View.GONE
        holder.mImageView.visibility = View.VISIBLE

        if(post.media == null || post.media?.height == 0L) {
            newHeight = newWidth
        }else newHeight = ((newWidth * post.media?.height!!) / post.media?.width!!).toInt()

        // With no media URL and a type other than YouTube, the card becomes a square grey block
        // with both disk and memory caching turned off.
        if (post.media?.url.isNullOrEmpty() &&
                (post.media==null || post.media!!.type.toInt() != MediaType.YOUTUBE.value)) {

            holder.mImageView.layoutParams.width = newWidth
            holder.mImageView.layoutParams.height = newWidth
            Glide.with(mContext)
                    .load(R.color.new_norrelio_grey)
                    .apply(RequestOptions()
                            .dontAnimate()
                            .placeholder(R.color.new_norrelio_grey)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .skipMemoryCache(true)
                    .into(holder.mImageView)
        } else {

            // Real media gets the aspect-ratio height computed above.
            holder.mImageView.layoutParams.width = newWidth
            holder.mImageView.layoutParams.height = newHeight

            var path: String? = null

            // Photos hide the video badge. Any other media type shows it, with a YouTube icon for
            // YouTube posts and a camera icon otherwise; both kinds load their picture from
            // thumbUrl.
            if (post.media != null && post.media!!.type == MediaType.PHOTO.value.toLong()) {

                path = post.media?.thumbUrl

                holder.loadingVideo.visibility = View.GONE

                try {
                    // Release any previous player, the MediaPlayer object needs to be re-initialized again
                    if (holder.mediaPlayer != null) {
                        holder.mediaPlayer!!.release()
                    }
                    if (holder.mediaPlayer != null) {
                        holder.mediaPlayer!!.stop()
                    }
                    holder.mediaPlayer = null
                } catch (e: IllegalStateException) {
                    Timber.e(e)
                } catch (e: Exception) {
                    Timber.e(e)
                }

            } else {

                path = post.media?.thumbUrl

                holder.loadingVideo.visibility = View.VISIBLE

                if (post.media!=null && post.media!!.type.toInt() == MediaType.YOUTUBE.value) {
                    holder.loadingVideo.setImageResource(R.drawable.ic_youtube_icon)
                } else {
                    holder.loadingVideo.setImageResource(R.drawable.videocam_white)
                }
            }

            // Both branches load thumbUrl center-cropped into the fixed card size, with the grey
            // placeholder and automatic disk caching.
            if (post.media?.height == 0L) {
                Glide.with(mContext)
                        .load(path)
                        .apply(RequestOptions()
                                .centerCrop()
                                .dontAnimate()
                                .placeholder(R.color.new_norrelio_grey)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(holder.mImageView)
            } else {
                Glide.with(mContext)
                        .load(path)
                        .apply(RequestOptions()
                                .centerCrop()
                                .dontAnimate()
                                .placeholder(R.color.new_norrelio_grey)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(holder.mImageView)
            }
        }


        // A finger touching down on a card starts its video. Returning false leaves the event
        // unconsumed, so the click listener still fires on release.
        holder.itemHolder.setOnTouchListener({ v, event ->

            Timber.d("Motion event: %s", event.action)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    playListVideo(holder)
                }
            }
            false
        })

        // The position captured at bind time goes to animateLike, which toggles the like when the
        // animation ends.
        holder.mLikeImageView.setOnClickListener({ view -> animateLike(holder, post, position) })

        // Opens comments with the post, club and current adapter position, marked as coming from clubs.
        holder.mReactImageView.setOnClickListener({view -> mContext.startActivity(Intent(mContext, CommentsActivity::class.java).apply {
            putExtra("post_id", post.id.toString())
            putExtra("thumb_url", post.media?.thumbUrl)
            putExtra("position_value", holder.adapterPosition)
            putExtra("club_id", mSubClubId)
            putExtra("post_owner_id", post.owner?.id)
            putExtra("postIsReadOnly", post.isReadOnly)
            putExtra("coming_from", "clubs")
        })
        (mContext as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        })

        // Opens the likes list with the position captured at bind time, whereas the comments
        // screen gets the holder's current adapter position.
        holder.mLikeCount.setOnClickListener({view -> mContext.startActivity(Intent(mContext, LikeAllActivity::class.java).apply {
            putExtra("post_id", post.id.toString())
            putExtra("position_value", position)
            putExtra("ownerId", post.owner?.id)
            putExtra("thumbUrl", post.media?.thumbUrl)
        })
        (mContext as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        })

        // For video posts, the listener is told 400 ms after binding, posted on the RecyclerView,
        // using the bind-time position and the club id.
        if (post.isVideo) {
            recyclerView.postDelayed(
                      { if (listener != null) listener!!.onVideoPrepared(position, mSubClubId!!) },
                    400)
        }

    }

    /**
     * Comments: more than 999 shows the compact coolFormat text without touching visibility, 0
     * hides the count, and any other value shows the number. Likes: more than 999 shows compact
     * text and leaves the icon as it is; quickReactType 1 shows the liked icon and the count;
     * other types besides 0 and -1 show the plain icon with the count hidden; 0 or -1 show the
     * plain icon, with the count shown when at least 1 and hidden and blanked when 0.
     */
    private fun updateLikeAndComment(holder: PhotosViewHolder, post: Post) {
        val commentCount = post.totalComments
        val likeCount = post.quickReactCount
        if (commentCount > 999) {
            val coolFormatThree = CommonUtils.coolFormat(post.totalComments, 0)
            holder.mReactionCount.text = coolFormatThree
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
            val coolFormatThree = CommonUtils.coolFormat(post.quickReactCount, 0)
            holder.mLikeCount.text = coolFormatThree
        } else if(post.quickReactType != 0 && post.quickReactType != -1) {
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
        }else{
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
        }
    }

    /**
     * Scales the like icon from 0.2 to full size over 200 ms with overshoot, and toggles the like
     * only when the animation ends. If there is no network at that moment, it shows a toast and
     * changes nothing.
     */
    private fun animateLike(holder: PhotosViewHolder, post: Post, position: Int) {
        val set = AnimatorSet()
        val lScaleXAnim = ObjectAnimator.ofFloat(holder.mLikeImageView, "scaleX", 0.2f, 1f)
        lScaleXAnim?.duration = 200
        lScaleXAnim?.interpolator = OvershootInterpolator()
        val lScaleYAnim = ObjectAnimator.ofFloat(holder.mLikeImageView, "scaleY", 0.2f, 1f)
        lScaleYAnim?.duration = 200
        lScaleYAnim?.interpolator = OvershootInterpolator()
        lScaleYAnim?.addListener(object : AnimatorListenerAdapter() {})

        set.play(lScaleXAnim).with(lScaleYAnim)
        set.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                holder.mLikeImageView.clearAnimation()

                if(!CommonUtils.isNetworkIsConnected(mContext)){
                    Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT)
                            .show()
                    return
                }

                val counter:Int
                // Any positive type counts as liked, so tapping it unlikes: a liked post with 5
                // likes becomes 4 with type 0, and an unliked post with 5 becomes 6 with type 1.
                if (post.quickReactType > 0) {
                    counter = post.quickReactCount - 1
                    post.quickReactCount = counter
                    holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                    post.quickReactType = 0
                } else {
                    counter = post.quickReactCount + 1
                    post.quickReactCount = counter
                    holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
                    post.quickReactType = 1
                }


                // The view is refreshed from the changed post before the request, so the new count
                // shows at once.
                updateLikeAndComment(holder,post)

                // Sends the new count, the new type in both type arguments, the post id and the
                // club id.
                mQuickReactionPresenter?.start(counter, post.quickReactType, post.quickReactType,
                        post.id.toString(), mSubClubId!!)
            }
        })
        set.start()

    }

    /**
     * Prepares a card's video without starting it: it is muted, looping, at 1 ms and fully
     * transparent, and the listener is told it is ready. If the holder's url no longer matches the
     * post, it stops the holder's video and returns.
     */
    private fun showVideo(holder:PhotosViewHolder, post: Post, position: Int, newWidth: Int){
        holder.loadingPost.visibility=View.VISIBLE
        if (holder.url != post.media?.url) {
            try {
                holder.mVideoView.visibility = View.GONE
                holder.mVideoView.stopPlayback()
                if (holder.mediaPlayer != null) {
                    holder.mediaPlayer!!.release()
                }
                if (holder.mediaPlayer != null) {
                    holder.mediaPlayer!!.stop()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }

        var newHeight: Int
        // When the media height is 0, a fixed 100 px height is used instead of the aspect-ratio
        // value.
        if(post.media?.height == 0L){
            newHeight = 100
        }else
            newHeight = ((newWidth * post.media?.height!!) / post.media?.width!!).toInt()

        holder.mVideoView.layoutParams.width = newWidth
        holder.mVideoView.layoutParams.height = newHeight
        holder.mVideoView.visibility = View.VISIBLE
        holder.mVideoView.setOnPreparedListener(  { mp ->
            holder.loadingPost.visibility=View.GONE
            holder.mediaPlayer = mp
            mp.isLooping = true
            if (holder.mediaPlayer != null) {
                holder.mediaPlayer!!.setVolume(0f, 0f)
            }

            mp.seekTo(1)
            holder.mVideoView.alpha = 0f

            if (listener != null) listener!!.onVideoPrepared(position, mSubClubId)
        })


        // Any playback error on the first card redraws the whole list; the handler always returns
        // true.
        holder.mVideoView.setOnErrorListener(  { mediaPlayer, i, i1 ->
            if (position == 0)
                notifyDataSetChanged()
            true
        })

        if (SharedData.DEBUG)
            Timber.d("position=%s", position)

        try {
            holder.mVideoView.stopPlayback()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The video path is the proxy's URL for the media URL, not the media URL itself.
        val proxy = NorrelioApplication.getProxy()
        val proxyUrl = proxy.getProxyUrl(post.media?.url)

        holder.mVideoView.setVideoPath(proxyUrl)

    }

    /**
     * Stops the detached card's video and clears playingPosition. This happens for any photo card
     * that detaches, even if a different card was playing.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is PhotosViewHolder) {
            pauseListVideo(holder)
            playingPosition = -1
        }
    }

    /**
     * Public entry for hosts that need the current video stopped.
     */
    fun pauseVideo(){
        pausePreviousVideo()
    }

    /**
     * With playingPosition at -1, or the card off screen, no holder is found and nothing happens.
     */
    private fun pausePreviousVideo() {
        val holder = recyclerView.findViewHolderForAdapterPosition(playingPosition)
        if (holder != null && holder is PhotosViewHolder) {
            pauseListVideo(holder)
        }
    }

    /**
     * Plays a video post's clip in place on its card. The badge blinks, the previous video is
     * stopped, the view is sized to the media, and a muted loop starts once the player is
     * prepared; photo and YouTube posts are ignored.
     */
    fun playListVideo(holder : RecyclerView.ViewHolder?){
        val photosHolder = holder as PhotosViewHolder
        val position = photosHolder.adapterPosition

        // A negative adapter position means the holder is no longer bound to a row, so there is no
        // post to read.
        if(position < 0)
            return

        val post: Post = mPosts[position] as Post

        // Uses 20 px instead of 25 px, so the video is 5 px wider than the thumbnail sized in
        // bind; with the numbers above, that is 490 px.
        val newWidth = (mScreenWidth / 2) - CommonUtils.convertDpToPx(mContext, 10) -20

        if(post.media?.type == MediaType.VIDEO.value.toLong()) {
            // Position is at least 0 here, so this test is true only when a different card, or
            // none, is playing; touching the playing card again does nothing.
            if (playingPosition != position || playingPosition == -1) {
                pausePreviousVideo()
                photosHolder.loadingVideo.visibility = View.VISIBLE

                // Blinks the badge between invisible and opaque every 500 ms until the prepared
                // callback clears the animation.
                val mAnimation = AlphaAnimation(0.0f, 1.0f)
                mAnimation.duration = 500
                mAnimation.startOffset = 20
                mAnimation.repeatMode = Animation.REVERSE
                mAnimation.repeatCount = Animation.INFINITE
                photosHolder.loadingVideo.startAnimation(mAnimation)

                // The holder's url is set in bind; a mismatch means the holder now shows another
                // post, so its video is stopped instead of played.
                if (photosHolder.url != post.media?.url) {
                    try {
                        photosHolder.mVideoView.visibility = View.GONE
                        photosHolder.mVideoView.stopPlayback()
                        if (photosHolder.mediaPlayer != null) {
                            photosHolder.mediaPlayer!!.stop()
                        }
                        if (photosHolder.mediaPlayer != null) {
                            photosHolder.mediaPlayer!!.release()
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return
                }

                var newHeight: Int
                if(post.media?.height == 0L){
                    newHeight = 100
                }else
                    newHeight = ((newWidth * post.media?.height!!) / post.media?.width!!).toInt()

                photosHolder.mVideoView.layoutParams.width = newWidth
                photosHolder.mVideoView.layoutParams.height = newHeight
                photosHolder.mVideoView.visibility = View.VISIBLE

                // Runs once the source is ready: it hides the loaders, keeps the player on the
                // holder for later pausing, loops it muted, starts it and only then records this
                // card as playing.
                photosHolder.mVideoView.setOnPreparedListener(  { mp ->
                    photosHolder.loadingVideo.clearAnimation()
                    photosHolder.loadingVideo.visibility = View.GONE
                    photosHolder.loadingPost.visibility=View.GONE
                    photosHolder.mediaPlayer = mp
                    mp.isLooping = true
                    if (photosHolder.mediaPlayer != null) {
                        photosHolder.mediaPlayer!!.setVolume(0f, 0f)
                    }
                    mp.start()
                    playingPosition = position

                    photosHolder.mVideoView.alpha = 1f
                })


                photosHolder.mVideoView.setOnErrorListener(  { mediaPlayer, i, i1 ->
                    if (position == 0)
                        notifyDataSetChanged()
                    true
                })

                if (SharedData.DEBUG)
                    Timber.d("position=%s", position)

                // Stops any earlier source on the view before the new path is set.
                try {
                    photosHolder.mVideoView.stopPlayback()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val proxy = NorrelioApplication.getProxy()
                val proxyUrl = proxy.getProxyUrl(post.media?.url)

                photosHolder.mVideoView.setVideoPath(proxyUrl)
            }
        }
    }

    /**
     * Acts only on a holder whose player has been prepared. It restores the thumbnail and a still
     * video badge, then stops playback and the player, logging failures. mediaPlayer keeps its
     * reference until the next bind clears it.
     */
    private fun pauseListVideo(holder:RecyclerView.ViewHolder){
        try{
            val currentPlayingHolder: PhotosViewHolder = holder as PhotosViewHolder

            if (currentPlayingHolder != null && currentPlayingHolder.mediaPlayer != null) {
                currentPlayingHolder.mVideoView.visibility = View.GONE
                currentPlayingHolder.mImageView.visibility = View.VISIBLE
                currentPlayingHolder.loadingPost.visibility=View.GONE

                currentPlayingHolder.loadingVideo.visibility = View.VISIBLE
                currentPlayingHolder.loadingVideo.clearAnimation()

                currentPlayingHolder.mVideoView.stopPlayback()

                if (currentPlayingHolder.mediaPlayer != null) {
                    currentPlayingHolder.mediaPlayer!!.stop()
                }
                if (currentPlayingHolder.mediaPlayer != null) {
                    currentPlayingHolder.mediaPlayer!!.release()
                }
            }
        }catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses the card's player, then opens the user's own profile when the owner id equals the
     * account id ignoring case, or the other-user profile with the owner's id otherwise.
     */
    private fun showProfile(holder: PhotosViewHolder, post: Post) {
        if (holder.mediaPlayer != null) holder.mediaPlayer!!.pause()
        if (post.owner?.id.equals(NorrelioApplication.encryptedAccountId, true)) {
            mContext.startActivity(Intent(mContext, NewProfileStreamActivity::class.java))
        } else {
            mContext.startActivity(Intent(mContext, NewOtherProfileStreamActivity::class.java)
                    .putExtra("encryptedAccountId", post.owner?.id)
            )
        }
    }

    /**
     * Creates the directory and any missing parents when it is absent; the result of mkdirs does
     * not affect anything here.
     */
    private fun createDir(dir: File?) {

        // if the directory not exists create it
        if (!dir!!.exists()) {
            val rv = dir.mkdirs()
            if (!rv) {
                // directory creation is not successful
            }
        }
    }

    /**
     * Applies a change from another screen to the post at post.position, but only when the given
     * holder is a photo card. Comment removal copies reactionCount, a like copies likeCount and
     * takes quickReactType as given, and -1 in either count means leave it unchanged.
     */
    fun updatePostAt(post: NewPostModified, holder: RecyclerView.ViewHolder?) {
        var isWaterFallVH = false
        if (holder is PhotosViewHolder) {
            isWaterFallVH = true
            Timber.d("Is Waterfall ViewHolder")
        } else {
            Timber.d("Not Waterfall ViewHolder")
        }
        if (isWaterFallVH) {

            val photosViewHolder = holder as PhotosViewHolder
            val post1 = mPosts.get(post.position) as Post
            if (post.isCommentsRemoved) {
                if (post.reactionCount != -1)
                    post1.totalComments = post.reactionCount
            } else if (post.isPostLiked) {
                Timber.d("Inside update post at%s", post.position)
                if (post.likeCount != -1) {
                    post1.quickReactCount = post.likeCount
                }
                post1.quickReactType = post.quickReactType
            }
            updateLikeAndComment(photosViewHolder, post1)
        }
    }

    /**
     * Same as the other overload, but only for this adapter's club, and a like flips the stored
     * type instead of copying it: type 1 becomes 0, and 0 becomes 1.
     */
    fun updatePostAt(post: PostModified, holder: RecyclerView.ViewHolder?){
        var isGridViewVH = false
        if(holder is PhotosViewHolder) {
            isGridViewVH = true
            Timber.d("Is PhotoList ViewHolder")
        } else {
            Timber.d("Not PhotoList ViewHolder")
        }
        if(isGridViewVH && mSubClubId == post.clubId) {

            val photosViewHolder = holder as PhotosViewHolder
            val post1 = mPosts[post.position] as Post
            if (post.isCommentsRemoved) {
                if (post.reactionCount != -1)
                    post1.totalComments = post.reactionCount
            } else if(post.isPostLiked) {
                Timber.d("Inside update post at%s", post.position)
                if (post.likeCount != -1) {
                    post1.quickReactCount = post.likeCount
                }
                if (post1.quickReactType > 0) {
                    post1.quickReactType = 0
                }
                else {
                    post1.quickReactType = 1
                }
            }
            updateLikeAndComment(photosViewHolder, post1)
        }
    }

    fun setVideoPreparedListener(listener: VideoPreparedListener) {
        this.listener = listener
    }

    /**
     * progressBar holds the footerLayout container, whose visibility onBindFooterView switches.
     */
    private inner class FooterViewHolder(view: View): RecyclerView.ViewHolder(Views.inflate(view, R.layout.footer_layout)) {

        internal val progressBar: ConstraintLayout

        init {
            progressBar = Views.find(itemView, R.id.footerLayout)
        }
    }

    private class CustomHeaderViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.item_custom_header))

    /**
     * Holds one card's views plus the playback state shared with the adapter: the prepared player
     * and the media URL it was bound to. Both typefaces are loaded from assets each time a holder
     * is created.
     */
    class PhotosViewHolder(internal val context: Context, internal val parent: ViewGroup): RecyclerView.ViewHolder(Views.inflate(parent, R.layout.waterfall_layout_item)) {

        internal var mediaPlayer: MediaPlayer? = null
        internal var url: String? = null

        internal var mImageView: ImageView
        internal val postByText: TextView
        internal val mReactImageView: ImageView
        internal val mLikeImageView: ImageView
        internal val mLikeCount: TextView
        internal val mReactionCount: TextView
        internal val timeStamp: TextView
        internal val loadingPost: ProgressBar
        internal val rootView: RelativeLayout
        internal val loadingVideo: ImageView
        internal val mVideoView: TextureVideoView
        internal val itemHolder: RoundKornerRelativeLayout

        init {
            mImageView = Views.find(itemView, R.id.post_image_view)
            postByText = Views.find(itemView, R.id.byText)
            mReactImageView = Views.find(itemView, R.id.photo_list_react)
            mLikeImageView = Views.find(itemView, R.id.photo_list_like)
            mLikeCount = Views.find(itemView, R.id.photos_likeCount)
            mReactionCount = Views.find(itemView, R.id.photos_reactionCount)
            timeStamp = Views.find(itemView, R.id.timeStamp)
            loadingPost = Views.find(itemView, R.id.loadingPost)
            rootView = Views.find(itemView, R.id.photo_list_parent_layout)
            loadingVideo = Views.find(itemView, R.id.postVideo)
            mVideoView = Views.find(itemView, R.id.post_video_view)
            itemHolder = Views.find(itemView, R.id.photo_list_card_layout)

            val boldTypeface: Typeface
            boldTypeface = Typeface.createFromAsset(mVideoView.context.assets, "fonts/OpenSans_SemiBold.ttf")
            val lightTypeface: Typeface
            lightTypeface = Typeface.createFromAsset(mVideoView.context.assets, "fonts/OpenSans_Regular.ttf")
            postByText.typeface = lightTypeface

            mLikeCount.typeface = boldTypeface
            mReactionCount.typeface = boldTypeface

        }
    }

    /**
     * onClickPhoto gets the holder's current position on a card click, and loadMoreDataFromGrid
     * gets the current post count whenever the footer is bound.
     */
    interface PhotoAdapterListener {
        fun onClickPhoto(post: Post, mSubClubId:String?, position: Int)

        fun loadMoreDataFromGrid(position: Int)
    }

    /**
     * Called 400 ms after a video post is bound and, from showVideo, once a video is prepared.
     */
    interface VideoPreparedListener {

        fun onVideoPrepared(position: Int, subClubId: String?)
    }


    companion object {
        /**
         * Returns the thumbnail view of a photo card, or null for a null holder or any other
         * holder type.
         */
        fun getImage(holder: RecyclerView.ViewHolder?): View? {
            val vh = holder as? PhotosViewHolder
            vh?.let {
                return it.mImageView
            }
            return null
        }
    }

}
