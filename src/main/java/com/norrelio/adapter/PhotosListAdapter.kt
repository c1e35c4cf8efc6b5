/*
 * Binds a feed of posts to a RecyclerView. Each row shows the author, a relative time, text,
 * place, like and reaction counts, and one medium: a zoomable photo, a native looping video
 * streamed through a caching proxy, or a YouTube video for any other media type. Posts live in
 * mPosts, and when there are more than two of them an extra footer row follows; binding that
 * footer asks the HandlePostClickEvent listener for the next page. Playback is driven from outside
 * through playListVideo and pauseListVideo, while each PhotosViewHolder keeps its own MediaPlayer,
 * YouTube player and UpdateTime ticker, which the adapter's methods read and replace. Likes are
 * toggled locally, announced on EventBus and sent through QuickReactionPresenter, and updatePostAt
 * folds count changes made elsewhere back into a bound row.
 */
package com.norrelio.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.location.Geocoder
import android.media.MediaPlayer
import android.os.Handler
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.ablanco.zoomy.Zoomy
import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.danikula.videocache.HttpProxyCacheServer
import com.norrelio.R
import com.norrelio.activity.CommentsActivity
import com.norrelio.activity.LikeAllActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.activity.VideoFullScreenViewer
import com.norrelio.activity.YoutubeFullScreenViewer
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.enums.MediaType
import com.norrelio.fragments.ShowLocationFragment
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.NewPostModified
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.viewmore.CustomHeaderModel
import com.norrelio.presenter.QuickReactionPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomStreamViewPager
import com.norrelio.util.CustomViewHolderType
import com.norrelio.util.ReadMoreTextView
import android.view.ScaleGestureDetector
import com.norrelio.util.TextureVideoView
import com.norrelio.view.QuickReactCallback
import com.norrelio.youtubeplayer.player.PlayerConstants
import com.norrelio.youtubeplayer.player.YouTubePlayer
import com.norrelio.youtubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.norrelio.youtubeplayer.player.listeners.YouTubePlayerFullScreenListener
import com.norrelio.youtubeplayer.player.utils.YouTubePlayerUtils
import com.norrelio.youtubeplayer.player.views.YouTubePlayerView
import com.norrelio.youtubeplayer.ui.views.YoutubeSeekbar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.ocpsoft.prettytime.PrettyTime
import timber.log.Timber

/**
 * mContext has to be an Activity, and an AppCompatActivity for the location dialog, because
 * several click handlers, registerZoomyListener and onLocationResult cast it to those types. The
 * lifecycle is attached as an observer to each YouTube view that gets bound. subClubId names the
 * club whose posts are listed: it is compared with the club id of incoming update events and sent
 * with comment and like requests.
 */
class PhotosListAdapter(internal val mContext: Context, internal val mListener: HandlePostClickEvent?, subClubId: String, val comingFrom: String, private val lifecycle: Lifecycle)
    : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() , QuickReactCallback {

    val TYPE_HEADER = 0
    /**
     * Written from an io thread by the role lookup in init. It stays false until that query
     * finishes, so the hide option in onClickEditPost can only appear after the lookup completes.
     */
    internal var isAdmin = false
    /**
     * Receives onVideoPrepared(clubId, position); it is set through setVideoPreparedListener and
     * may stay null.
     */
    private var listener: VideoPreparedListener? = null
    /**
     * Notified before the location dialog opens, and also handed to that dialog as its dismiss
     * listener.
     */
    private var locationListener: NewClubsAdapter.LocationListener? = null

    internal var mFilePath: String? = null
    /**
     * The two fade animations are loaded once and shared by every holder. Each call to
     * fadeOutControls or fadeInControls replaces the animation's listener, so a shared animation
     * reports to whichever holder set it last.
     */
    internal val fadeIn: Animation
    private val fadeOut: Animation
    /**
     * A single adapter-wide switch read by every UpdateTime loop. PlayListVideoRunnable sets it
     * back to true before it posts a fresh loop.
     */
    internal var shouldUpdateTime = true
    /**
     * Bound to the looper of the thread that builds the adapter. UpdateTime posts its 200 ms ticks
     * here.
     */
    internal val handler = Handler()
    /**
     * Playback state that the TextureVideoView listener in showVideo treats as playing; any other
     * state value shows the play icon instead.
     */
    private val STATE_PLAYING = 3

    /**
     * The .images and .videos folders under the app-private data directory; init creates them when
     * they are absent.
     */
    private val hiddenImageDir: File
    private val hiddenVideoDir: File

    /**
     * getItemViewType returns this for every post row, and TYPE_FOOTER only for the extra row at
     * index mPosts.size.
     */
    val TYPE_ITEM = 1
    val TYPE_FOOTER = 2

    /**
     * Device width in pixels. Every photo and video view is laid out this wide, with its height
     * scaled from the media's aspect ratio.
     */
    internal var mScreenWidth = 0
    /**
     * Rows shown by the adapter. Each entry is cast to Post when it is bound, and a position equal
     * to the list size is the footer.
     */
    internal var mPosts: MutableList<CustomViewHolderType> = ArrayList()
    /**
     * Controls the footer spinner; addItems updates it with each page.
     */
    private var isMoreData = true
    /**
     * Club id used by the admin query, compared with clubId in update events, and passed to the
     * comments screen and the like request.
     */
    internal var mSubClubId: String? = null
    /**
     * Created in init with this adapter as its QuickReactCallback.
     */
    private var mQuickReactionPresenter: QuickReactionPresenter? = null

    init {

        fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_in)
        fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_out)
        // getDir with MODE_PRIVATE returns a directory in app storage and creates it if needed;
        // createDir then makes the two hidden subfolders inside it.
        val cw = ContextWrapper(mContext)
        val directory = cw.getDir("data", Context.MODE_PRIVATE)
        hiddenImageDir = File(directory, ".images")
        hiddenVideoDir = File(directory, ".videos")

        createDir(hiddenImageDir)
        createDir(hiddenVideoDir)
        this.mSubClubId = subClubId
        // The club-relation lookup runs on an io thread. A missing relation, or an isAdmin value
        // other than 1, leaves the user as a non-admin. The result is read later on the main
        // thread, when the options dialog is built.
        Observable.fromCallable {
            val personDao = NorrelioAppDatabaseManager.db.personDao()
            val relationWithClub = personDao.getClubRelation(NorrelioApplication.encryptedAccountId, mSubClubId!!)
            isAdmin = relationWithClub != null && relationWithClub.isAdmin == 1
            Timber.d("isAdmin: $isAdmin")
        }.subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe()
        mQuickReactionPresenter = QuickReactionPresenter(mContext, this)
        //Get other screen info
        val displaymetrics = mContext.resources.displayMetrics
        mScreenWidth = displaymetrics.widthPixels
    }



    /**
     * Replaces the whole list with a copy of posts and does not notify RecyclerView, so the view
     * changes only after a notify call elsewhere. isMoreData keeps its previous value.
     */
    fun refreshAdapter(posts: List<Post>) {
        val customHeaderModels = ArrayList<CustomViewHolderType>()
        customHeaderModels.addAll(posts)
        mPosts = customHeaderModels
    }

    /**
     * Appends a page and records whether more pages exist; the footer reads that flag on its next
     * bind. This sends no notify either, and duplicate posts are appended exactly as given.
     */
    fun addItems(posts: List<Post>, isMoreData: Boolean) {
        this.isMoreData = isMoreData
        mPosts.addAll(posts)
    }

    /**
     * Throws ClassCastException if the entry is not a Post, and IndexOutOfBoundsException for the
     * footer position, which has no entry.
     */
    fun getItem(position: Int): Post {
        return mPosts[position] as Post
    }

    /**
     * Positions at or beyond the list size are ignored. Only the removed row is notified, so rows
     * after it keep the position captured in their click listeners until they are bound again.
     */
    fun removeItem(selectedPosition: Int) {
        if (mPosts.size > selectedPosition) {
            mPosts.removeAt(selectedPosition)
            notifyItemRemoved(selectedPosition)
        }
    }

    /**
     * A footer row is added only when there are more than two posts. With 5 posts there are 6 rows
     * and the footer sits at 5. With 2 posts there are 2 rows and no footer, so scrolling triggers
     * no load-more request.
     */
    override fun getItemCount(): Int {
        return if (mPosts.size > 2) {
            mPosts.size + 1
        } else {
            mPosts.size
        }
    }

    /**
     * Only meaningful when a footer exists; with two or fewer posts, getItemViewType never calls
     * this.
     */
    private fun isPositionFooter(position: Int): Boolean {
        return position == mPosts.size
    }

    override fun getItemViewType(position: Int): Int {

        return if (mPosts.size > 2) {
            if (isPositionFooter(position)) {
                TYPE_FOOTER
            } else TYPE_ITEM
        } else {
            TYPE_ITEM
        }

    }

    /**
     * Any type other than the footer gets a PhotosViewHolder inflated from the post list-item
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            FooterViewHolder(parent)
        } else {
            PhotosViewHolder(mContext, parent)
        }

    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder is CustomHeaderViewHolder) {
            onBindCustomHeaderViewHolder()
        } else if (getItemViewType(position) == TYPE_ITEM) {
            onBindPhotoViewHolder(holder as PhotosViewHolder, position)
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            onBindFooterView(holder as FooterViewHolder)
        } else {
            onBindPhotoViewHolder(holder as PhotosViewHolder, position)
        }
    }

    /**
     * Runs whenever the footer is bound, which happens as it scrolls into view. It shows or hides
     * the spinner from isMoreData and then asks the listener for more posts, passing the current
     * post count as the offset. The request goes out even when isMoreData is false, so the
     * listener decides whether anything is fetched.
     */
    private fun onBindFooterView(holder: FooterViewHolder) {
        if (isMoreData) {
            holder.progressBar.visibility = View.VISIBLE
        } else {
            holder.progressBar.visibility = View.GONE
        }
        if (mListener != null) {
            mListener.loadMoreFromList(mPosts.size)
        }
    }

    /**
     * Full bind of one post row. It resets what a recycled holder may still carry (an old
     * MediaPlayer, visible video parts), fills in the text fields, picks the media branch by type,
     * and installs click listeners that capture this post and this position.
     */
    private fun onBindPhotoViewHolder(holder: PhotosViewHolder, position: Int) {
        if (mPosts[position] is CustomHeaderModel) {
            Timber.d("Header position%s", position)
        }
        val post = mPosts[position] as Post
        holder.loadingPost.visibility = View.GONE
        // Recorded so that showVideo can tell when this holder has since been rebound to a
        // different post.
        holder.url = post.media?.url

        // A fresh PrettyTime per bind, which measures against the current time.
        val prettyTime = PrettyTime()
        var timeStamp: String

        // dateTime is in seconds, and Date takes milliseconds.
        val d = Date(post.dateTime * 1000)
        // A zero delta that is not in the past is shown as now. Otherwise the PrettyTime text is
        // cut to the first word plus three more characters: "3 hours ago" becomes "3 hou", "2
        // months ago" becomes "2 mon", and "12 minutes ago" becomes "12 mi".
        timeStamp = if (prettyTime.approximateDuration(d).delta == 0L && !prettyTime.approximateDuration(d).isInPast) {
            "now"
        } else {
            val parsedTimeStr = prettyTime.format(d)
            val end = parsedTimeStr.indexOf(" ") + 4
            parsedTimeStr.substring(0, end)
        }

        // Months are converted to weeks at four per month, so "2 mon" gives 2 * 4 and is shown as
        // "8w".
        if (timeStamp.contains("mon")) {
            val index = timeStamp.indexOf(" ")
            val month = timeStamp.substring(0, index).toInt()
            val weeks = month * 4
            holder.mPostTimeStamp.text = "${weeks}w"

        } else if (!timeStamp.contains("now")) {
            // Other cases keep the number and the first letter of the unit: "3 hou" splits into
            // "3" and "hou", becomes "3 h" and then "3h", and "12 mi" gives "12m". Text containing
            // "moments" is shown as now.
            val words = timeStamp.split(" ")
            if (words.isNotEmpty()) {
                if (timeStamp.contains("moments")) {
                    holder.mPostTimeStamp.text = "now"
                } else {
                    if (words.size > 1) {
                        val text = words[0] + " " + words[1].substring(0, 1)
                        holder.mPostTimeStamp.text = text.replace(" ", "")
                    } else {
                        holder.mPostTimeStamp.text = words[0]
                    }
                }
            } else {
                holder.mPostTimeStamp.text = timeStamp
            }
        } else {
            holder.mPostTimeStamp.text = timeStamp
        }

        // The heart overlay is hidden and the image filled with grey, so a recycled row shows
        // nothing from its previous post while the new image loads.
        holder.heartImg.visibility = View.INVISIBLE
        holder.mImageView.setImageResource(R.color.new_norrelio_grey)

        holder.mPersonTextView.text = "${post.owner?.firstName} ${post.owner?.lastName}"

        holder.youtubeId = post.youtubeId
        val ownerId = post.owner?.profilePhotoUrl

        if (!ownerId.isNullOrEmpty()) {

            // Loads a 20 % thumbnail first and shows the user placeholder until the full avatar
            // arrives.
            Glide.with(mContext).load(ownerId).thumbnail(0.2f).placeholder(R.drawable.user_placeholder).into(holder.mUserPhoto)
        }

        updateLikeAndComment(holder, post)

        val description = post.description

        if (description!=null&&description.isNotEmpty()) {
            holder.mDescriptionTextView.visibility = View.VISIBLE
            holder.mDescriptionTextView.text = description
        } else {
            holder.mDescriptionTextView.visibility = View.GONE
        }

        val placeName = post.location?.placename

        if (placeName!=null&&placeName.isNotEmpty()) {
            holder.mLocationTextView.visibility = View.VISIBLE
            holder.mLocationTextView.text = placeName
            holder.locationIcon.visibility = View.VISIBLE
        } else {
            holder.mLocationTextView.visibility = View.GONE
            holder.locationIcon.visibility = View.GONE
        }
        // Opens the location dialog for this post; showLocation decides whether to use stored
        // coordinates or geocode the name.
        holder.locationHolder.setOnClickListener { showLocation(post) }

        //Setting Images and handling videos
        try {
            // A recycled holder may still own a player from its previous post. That player is
            // stopped and released with any failure ignored, and the reference is cleared so later
            // checks treat the holder as unprepared.
            if (holder.mediaPlayer != null) {
                holder.mediaPlayer!!.stop()
                holder.mediaPlayer!!.release()
            }
        } catch (e: Exception) {

        }
        holder.mediaPlayer = null


        // Starts every row in a photo-only state; the video path below makes the video parts
        // visible again.
        hideVideoView(holder, View.GONE)
        holder.mImageView.visibility = View.VISIBLE
        // A new fade-out runnable per bind, which the playback listener schedules two seconds
        // after play begins.
        holder.fadeOutHelper = FadeOutHelper(holder)
        val type = post.media?.type?.toInt()
        // Anything that is not a known photo or video type, including a missing type, is treated
        // as a YouTube post: every native media view is hidden and the YouTube view is shown.
        if (type==null || (type != MediaType.VIDEO.value && type != MediaType.PHOTO.value)) {
            Timber.d("Media type: %s", post.media?.type)

            holder.mImageView.visibility = View.GONE
            holder.mVideoView.visibility = View.GONE
            holder.videoControls.visibility = View.GONE
            holder.loadingVideo.visibility = View.GONE
            holder.mMuteUnmuteView.visibility = View.GONE

            holder.youtubeView.visibility = View.VISIBLE
            holder.mediaPlayer = null
            holder.youtubeId = post.youtubeId
            Timber.d("Youtube id for position: %s is %s", position, post.youtubeId)
            lifecycle.addObserver(holder.youtubeView)
            val youtubeId = post.youtubeId
            if (youtubeId!=null) {
                holder.youtubeView.playerUiController.showBottomControls(false)
                // cueVideo stores the id. If the player is not ready yet, onReady in
                // PhotosViewHolder cues it later.
                holder.cueVideo(youtubeId)
                // Registered once per holder. The callback reads holder.youtubeId when it fires,
                // so after a rebind it opens the id of the post the holder currently shows.
                if (!holder.fullScreenListenerAdded) holder.youtubeView.addFullScreenListener(object : YouTubePlayerFullScreenListener {

                    override fun onYouTubePlayerEnterFullScreen() {
                        val intent = Intent(mContext, YoutubeFullScreenViewer::class.java)
                        intent.putExtra("videoId", holder.youtubeId)
                        mContext.startActivity(intent)
                    }

                    override fun onYouTubePlayerExitFullScreen() = Unit

                })
                holder.fullScreenListenerAdded = true
            }
        } else {

            val media = post.media
            // Photo or native video: the YouTube view is hidden and the image is sized and loaded.
            // For a video, the image remains the still that is shown until playback.
            holder.youtubeView.visibility = View.GONE
            var javaWidth: Long
            var javaHeight: Long
            var localWidth = mScreenWidth
            // localWidth becomes the image height, scaled to the screen width by the media's
            // aspect ratio. A 1080 px screen and a 1200 x 1600 medium give 1080 * 1600 / 1200 =
            // 1440 px. With height 0 the box stays square at the screen width.
            if (media != null && media.height != 0L) {
                javaWidth = media.width!!
                javaHeight = media.height!!
                localWidth = (mScreenWidth * javaHeight / javaWidth).toInt()
            }

            val mediaUrl = media?.url
            // With no URL the view becomes a square grey box, and nothing is cached on disk or in
            // memory.
            if (mediaUrl.isNullOrEmpty()) {
                holder.mImageView.layoutParams.width = mScreenWidth
                holder.mImageView.layoutParams.height = mScreenWidth
                Glide.with(mContext)
                        .load(R.color.new_norrelio_grey)
                        .thumbnail(0.2f)
                        .apply(RequestOptions().dontAnimate().placeholder(R.color.new_norrelio_grey).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true).into(holder.mImageView)
            } else {

                // A real image is centre-cropped into the scaled box, with Glide choosing the disk
                // cache strategy automatically.
                holder.mImageView.layoutParams.width = mScreenWidth
                holder.mImageView.layoutParams.height = localWidth
                Glide.with(mContext)
                        .load(mediaUrl)
                        .thumbnail(0.2f)
                        .apply(RequestOptions()
                                .centerCrop()
                                .dontAnimate()
                                .placeholder(R.color.new_norrelio_grey)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(holder.mImageView)
            }
            registerZoomyListener(false, holder, post, position)
            // Photo posts get the Zoomy registration. Video posts instead get a GestureDetector
            // driven by OnBindGestureListener on the content area, and their playback is prepared.
            if (media != null && media.type == MediaType.PHOTO.value.toLong()) {
                registerZoomyListener(false, holder, post, position)
            } else {
                //Register gesture and touch listeners for videos
                val gestureDetector = GestureDetector(holder.mImageView.getContext(), OnBindGestureListener(this, holder, post, position))
                // Touches on the content area reach the detector through GestureTouchListener.
                holder.contentHolder.setOnTouchListener(GestureTouchListener(gestureDetector))
                // Prepares the video right away; it does not start until playListVideo is called
                // for this row.
                showVideo(holder, post, position)
            }


        }

        // The comments screen receives the post id, thumbnail, row position, club, owner,
        // read-only flag and this adapter's comingFrom tag. The transition call that follows
        // assumes the view's context is an Activity.
        holder.commentLayout.setOnClickListener {
            val intent = Intent(holder.mReactImageView.context, CommentsActivity::class.java)
            intent.putExtra("post_id", post.id.toString())
            intent.putExtra("thumb_url", post.media?.thumbUrl)
            intent.putExtra("position_value", position)
            intent.putExtra("club_id", mSubClubId)
            intent.putExtra("post_owner_id", post.owner?.id)
            intent.putExtra("postIsReadOnly", post.isReadOnly)
            intent.putExtra("coming_from", comingFrom)
            holder.mReactImageView.context.startActivity(intent)
            (holder.mReactImageView.context as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        }

        // Tapping the like area animates the icon and then toggles the like; see animateLike.
        holder.likeLayout.setOnClickListener { animateLike(holder, post, position) }

        // The like count opens the list of users who liked the post, with the post id, position,
        // owner and thumbnail.
        holder.mLikeCount.setOnClickListener {
            val intent = Intent(mContext, LikeAllActivity::class.java)
            intent.putExtra("post_id", post.id.toString())
            intent.putExtra("position_value", position)
            intent.putExtra("ownerId", post.owner?.id)
            intent.putExtra("thumbUrl", post.media?.thumbUrl)
            mContext.startActivity(intent)
            (mContext as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        }

        // The reaction count opens the same comments screen as commentLayout, but launches it from
        // mContext instead of the view's context.
        holder.mReactionCount.setOnClickListener {
            val intent = Intent(mContext, CommentsActivity::class.java)
            intent.putExtra("post_id", post.id.toString())
            intent.putExtra("thumb_url", post.media?.thumbUrl)
            intent.putExtra("position_value", position)
            intent.putExtra("club_id", mSubClubId)
            intent.putExtra("post_owner_id", post.owner?.id)
            intent.putExtra("postIsReadOnly", post.isReadOnly)
            intent.putExtra("coming_from", comingFrom)
            mContext.startActivity(intent)
            (mContext as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        }

        // The avatar and the name open a profile; the timestamp and the options icon both open the
        // post options dialog.
        holder.mUserPhoto.setOnClickListener { showProfile(holder, post) }
        holder.mPersonTextView.setOnClickListener { showProfile(holder, post) }
        holder.mPostTimeStamp.setOnClickListener { onClickEditPost(holder, post, position) }
        holder.mPostEditOptions.setOnClickListener { onClickEditPost(holder, post, position) }

    }

    private fun checkAndSetYoutubeVolume(currentHolder: PhotosViewHolder?) {
        if (SharedData.isVideoMute) {
            if (currentHolder!=null && currentHolder.youtubePlayer!=null) {
                currentHolder.youtubePlayer!!.setVolume(100)
            }
        } else {
            if (currentHolder!=null && currentHolder.youtubePlayer!=null) {
                currentHolder.youtubePlayer!!.setVolume(0)
            }
        }
    }

    private fun onBindPhotoViewHolderNew(holder: PhotosViewHolder, position: Int) {
        if (mPosts[position] is CustomHeaderModel) {
            Timber.d("Header position%s", position)
        }
        val post = mPosts[position] as Post
        holder.loadingPost.visibility = View.GONE
        holder.url = post.media?.url

        val prettyTime = PrettyTime()
        var timeStamp: String

        val date = Date(post.dateTime * 1000)
        timeStamp = if (prettyTime.approximateDuration(date).delta == 0L && !prettyTime.approximateDuration(date).isInPast) {
            "now"
        } else {
            val parsedTimeStr = prettyTime.format(date)
            val end = parsedTimeStr.indexOf(" ") + 4
            parsedTimeStr.substring(0, end)
        }

        if (timeStamp.contains("mon")) {
            val index = timeStamp.indexOf(" ")
            val month = timeStamp.substring(0, index).toInt()
            val weeks = month * 4
            holder.mPostTimeStamp.text = "${weeks}w"

        } else if (!timeStamp.contains("now")) {
            val words = timeStamp.split(" ")
            if (words.isNotEmpty()) {
                if (timeStamp.contains("moments")) {
                    holder.mPostTimeStamp.text = "now"
                } else {
                    val text = words[0] + " " + words[1].substring(0, 1)
                    holder.mPostTimeStamp.text = text.replace(" ", "")
                }
            } else {
                holder.mPostTimeStamp.text = timeStamp
            }
        } else {
            holder.mPostTimeStamp.text = timeStamp
        }

        holder.mImageView.setImageResource(R.color.new_norrelio_grey)

        holder.mPersonTextView.text = "${post.owner?.firstName} ${post.owner?.lastName}"

        val ownerId = post.owner?.profilePhotoUrl

        if (!ownerId.isNullOrEmpty()) {

            Glide.with(mContext).load(ownerId).thumbnail(0.2f).placeholder(R.drawable.user_placeholder).into(holder.mUserPhoto)
        }

        updateLikeAndComment(holder, post)

        val description = post.description
        if (description!=null&&description.isNotEmpty()) {
            holder.mDescriptionTextView.visibility = View.VISIBLE
            holder.mDescriptionTextView.text = description
        } else {
            holder.mDescriptionTextView.visibility = View.GONE
        }

        val placeName = post.location?.placename
        if (placeName!=null&&placeName.isNotEmpty()) {
            holder.mLocationTextView.visibility = View.VISIBLE
            holder.mLocationTextView.text = placeName
            holder.locationIcon.visibility = View.VISIBLE
        } else {
            holder.mLocationTextView.visibility = View.GONE
            holder.locationIcon.visibility = View.GONE
        }
        holder.locationHolder.setOnClickListener { showLocation(post) }

        //Setting Images and handling videos
        hideVideoView(holder, View.GONE)
        holder.mImageView.visibility = View.VISIBLE
        var javaWidth: Long
        var javaHeight: Long
        var localWidth = mScreenWidth
        val media = post.media
        if ((media == null || media.height != 0L)) {
            javaWidth = post.media!!.width!!
            javaHeight = post.media!!.height!!

            localWidth = (mScreenWidth * javaHeight / javaWidth).toInt()
        }

        val mediaUrl = post.media?.url
        if (mediaUrl.isNullOrEmpty()) {
            holder.mImageView.layoutParams.width = mScreenWidth
            holder.mImageView.layoutParams.height = mScreenWidth
            Glide.with(mContext)
                    .load(R.color.new_norrelio_grey)
                    .thumbnail(0.2f)
                    .apply(RequestOptions().dontAnimate().placeholder(R.color.new_norrelio_grey).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true).into(holder.mImageView)
        } else {

            holder.mImageView.layoutParams.width = mScreenWidth
            holder.mImageView.layoutParams.height = localWidth
            Glide.with(mContext)
                    .load(mediaUrl)
                    .thumbnail(0.2f)
                    .apply(RequestOptions()
                            .centerCrop()
                            .dontAnimate()
                            .placeholder(R.color.new_norrelio_grey)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(holder.mImageView)
        }
        val flag: Boolean
        if (post.media != null && post.media?.type == MediaType.PHOTO.value.toLong()) {
            flag = false
            registerZoomyListener(flag, holder, post, position)
            holder.loadingVideo.visibility = View.GONE
        } else {
            holder.loadingVideo.visibility = View.VISIBLE
            //Register gesture and touch listeners for videos
            val gestureDetector = GestureDetector(holder.mImageView.getContext(), OnBindNewGestureListener(this, holder, post, position))
            holder.contentHolder.setOnTouchListener(OnBindNewTouchListener(gestureDetector))
        }

        holder.commentLayout.setOnClickListener {
            val intent = Intent(holder.mReactImageView.context, CommentsActivity::class.java)
            intent.putExtra("post_id", post.id.toString())
            intent.putExtra("thumb_url", post.media?.thumbUrl)
            intent.putExtra("position_value", position)
            intent.putExtra("club_id", mSubClubId)
            intent.putExtra("post_owner_id", post.owner?.id)
            intent.putExtra("postIsReadOnly", post.isReadOnly)
            intent.putExtra("coming_from", comingFrom)
            holder.mReactImageView.context.startActivity(intent)
            (holder.mReactImageView.context as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        }

        holder.likeLayout.setOnClickListener { animateLike(holder, post, position) }

        holder.mLikeCount.setOnClickListener {
            val intent = Intent(mContext, LikeAllActivity::class.java)
            intent.putExtra("post_id", post.id.toString())
            intent.putExtra("position_value", position)
            intent.putExtra("ownerId", post.owner?.id)
            intent.putExtra("thumbUrl", post.media?.thumbUrl)
            mContext.startActivity(intent)
            (mContext as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        }

        holder.mReactionCount.setOnClickListener {
            val intent = Intent(mContext, CommentsActivity::class.java)
            intent.putExtra("post_id", post.id.toString())
            intent.putExtra("thumb_url", post.media?.thumbUrl)
            intent.putExtra("position_value", position)
            intent.putExtra("club_id", mSubClubId)
            intent.putExtra("post_owner_id", post.owner?.id)
            intent.putExtra("postIsReadOnly", post.isReadOnly)
            intent.putExtra("coming_from", comingFrom)
            mContext.startActivity(intent)
            (mContext as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        }

        holder.mUserPhoto.setOnClickListener { showProfile(holder, post) }
        holder.mPersonTextView.setOnClickListener { showProfile(holder, post) }
        holder.mPostTimeStamp.setOnClickListener { onClickEditPost(holder, post, position) }
        holder.mPostEditOptions.setOnClickListener { onClickEditPost(holder, post, position) }

        //At this point, if position is 0, and this is a video , indicate that this is the time we should start playing video
        if (post.media != null) {
            if (post.media?.type == MediaType.VIDEO.value.toLong() && position == 0) {
                holder.mVideoView.postDelayed({ listener?.onVideoPrepared(mSubClubId!!, position) }, 400)
            }
        }
    }

    /**
     * Uses the stored coordinates when both exist and differ. Equal values, such as 0 and 0, count
     * as missing, and the place name is geocoded instead. Either way the result reaches
     * onLocationResult on the main thread.
     */
    private fun showLocation(post: Post) {
        val location = post.location
        val lat = location?.latitude
        val lng = post.location?.longitude
        if (lat != null && lng != null && lat != lng) {
            val locationFetchResponse = NewClubsAdapter.LocationFetchResponse(lat.toDouble(), lng.toDouble(), post.location?.placename)
            onLocationResult(locationFetchResponse)
        } else {
            Observable.fromCallable {
                val geocoder = Geocoder(mContext)
                var lat1 = 0.0
                var lng1 = 0.0
                var locationFetchResponse: NewClubsAdapter.LocationFetchResponse
                try {
                    // getFromLocationName blocks, which is why it runs on the io scheduler, and it
                    // asks for at most one match. Its exceptions are logged here, so
                    // onLocationError only sees failures outside this block.
                    val results = geocoder.getFromLocationName(post.location?.placename, 1)
                    if (results.isNotEmpty()) {
                        lat1 = results[0].latitude
                        lng1 = results[0].longitude
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
                // Built even when geocoding found nothing or failed, in which case the dialog
                // opens at 0, 0 with the place name.
                locationFetchResponse = NewClubsAdapter.LocationFetchResponse(lat1, lng1, post.location?.placename)
                locationFetchResponse
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onLocationResult, this::onLocationError)
        }
    }

    /**
     * The same object is later cast to ShowLocationFragment.DismissListener in onLocationResult,
     * so a non-null listener has to implement both interfaces.
     */
    fun setLocationClickListener(locationListener: NewClubsAdapter.LocationListener?) {
        this.locationListener = locationListener
    }

    /**
     * Notifies the listener first, then shows the location dialog through the activity's support
     * fragment manager under the tag LocationDialog. mContext must be an AppCompatActivity for
     * this cast.
     */
    private fun onLocationResult(response: NewClubsAdapter.LocationFetchResponse) {
        if (locationListener != null) {
            locationListener!!.onLocationClicked(response)
        }
        val dialogFragment = ShowLocationFragment.getInstance(response.lat, response.lng, response.name)
        // The nullable cast lets a null listener through when none was set.
        dialogFragment.setDismissListener(locationListener as ShowLocationFragment.DismissListener?)
        val fragmentTransaction = (mContext as AppCompatActivity).supportFragmentManager.beginTransaction()
        dialogFragment.show(fragmentTransaction, "LocationDialog")
    }

    /**
     * Logs the error and shows a short toast; no dialog opens on this path.
     */
    private fun onLocationError(throwable: Throwable) {

        Timber.e(throwable.localizedMessage)
        Toast.makeText(mContext, R.string.unable_to_find_location, Toast.LENGTH_SHORT).show()
    }

    /* ====================================================
   * Uses the zoom image view libraries for zooming images,
   * Helper to register the zoomy listeners
   */

    private fun registerZoomyListener(shouldRegisterTapListener: Boolean, holder: PhotosViewHolder, post: Post, position: Int) {
        // When the flag is set, a pinch detector is attached to the video view and a single-tap
        // listener is added to the Zoomy builder. The double-tap listener is attached in every
        // case. Zoomy needs an Activity, so mContext is cast to one.
        val myTargetView = holder.mImageView

        if (shouldRegisterTapListener) {
            val listener = ScaleDetectorListener(holder)
            val detector = ScaleGestureDetector(mContext, listener)
            val touchListener = ZoomyTouchListener(detector)
            holder.mVideoView.setOnTouchListener(touchListener)
        }

        val builder = Zoomy.Builder(mContext as Activity)
                .target(myTargetView)
                .enableImmersiveMode(false)
                .doubleTapListener(ZoomyDoubleTapListener(this, holder, post, position))
        if (shouldRegisterTapListener) {
            builder.tapListener(PhotosZoomyTapListener(holder))
        }

        // register() attaches the configured zoom handling to the post image view.
        builder.register()
    }

    /**
     * Refreshes the likes and reactions, properties of the underlying
     * post model object, and displays them on the UI
     */
    private fun updateLikeAndComment(holder: PhotosViewHolder, post: Post) {
        // Reaction count: above 999 it is shortened by CommonUtils.coolFormat; exactly 1 uses the
        // singular label; 0 hides both the count and the separator dot; any other value uses the
        // plural label.
        val reaction = post.totalComments
        val likes = post.quickReactCount
        if (reaction > 999) {
            val getReactionVal = CommonUtils.coolFormat(post.totalComments.toDouble(), 0)
            holder.mReactionCount.text = "$getReactionVal ${mContext.resources.getString(R.string.reactions)}"
        } else if (post.totalComments == 1) {
            holder.mReactionCount.visibility = View.VISIBLE
            holder.mReactionCount.text = "${post.totalComments} ${CommonUtils.getStringFromResource(mContext, R.string.reaction)}"
        } else if (post.totalComments == 0) {
            holder.mReactionCount.visibility = View.GONE
            holder.dotText.visibility = View.GONE
        } else {
            holder.mReactionCount.visibility = View.VISIBLE
            holder.mReactionCount.text = "${post.totalComments} ${CommonUtils.getStringFromResource(mContext, R.string.reactions)}"
        }

        // Likes above 999 are shortened the same way. Otherwise, quickReactType 0 or -1 means the
        // user has not liked the post (outline icon, grey label) and 1 means they have (filled
        // icon, red label).
        if (likes > 999) {
            val getLikesVal = CommonUtils.coolFormat(post.quickReactCount.toDouble(), 0)

            holder.mLikeCount.text = "$getLikesVal${mContext.resources.getString(R.string.likes)}"
        } else {
            if (post.quickReactType == 0 || post.quickReactType == -1) {
                holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                // For a post the user has not liked, the count shows 1 in the singular, more than
                // 1 in the plural, and is hidden and cleared at 0.
                if (post.quickReactCount > 1) {
                    holder.mLikeCount.visibility = View.VISIBLE
                    holder.mLikeCount.text = "${post.quickReactCount} ${CommonUtils.getStringFromResource(mContext, R.string.likes)}"

                } else if (post.quickReactCount == 1) {
                    holder.mLikeCount.visibility = View.VISIBLE
                    holder.mLikeCount.text = "${post.quickReactCount} ${CommonUtils.getStringFromResource(mContext, R.string.like)}"
                } else {
                    holder.mLikeCount.visibility = View.GONE
                    holder.mLikeCount.text = ""
                }
                holder.likeText.setText(R.string.like)
                holder.likeText.setTextColor(ContextCompat.getColor(mContext, R.color.new_darker_gray))
            } else if (post.quickReactType == 1) {
                holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
                // A liked post keeps the like count visible and labels it in the singular or
                // plural like the branch above.
                holder.mLikeCount.visibility = View.VISIBLE
                if (post.quickReactCount > 1) {

                    holder.mLikeCount.text = "${post.quickReactCount} ${CommonUtils.getStringFromResource(mContext, R.string.likes)}"
                } else if (post.quickReactCount == 1) {

                    holder.mLikeCount.text = "${post.quickReactCount} ${CommonUtils.getStringFromResource(mContext, R.string.like)}"

                }
                holder.likeText.setText(R.string.liked)
                holder.likeText.setTextColor(Color.RED)
            }

        }
        // The separator dot appears only when both counts are positive, and the row holding the
        // counts whenever either is. For example, 3 likes and 0 reactions hide the dot but show
        // the row.
        if (likes > 0 && reaction > 0) {
            holder.dotText.visibility = View.VISIBLE
        } else {
            holder.dotText.visibility = View.GONE
        }
        if (likes > 0 || reaction > 0) {
            holder.reactionHolder.visibility = View.VISIBLE
        } else {
            holder.reactionHolder.visibility = View.GONE
        }
    }

    /**
     * Bounces the like icon from 20 % to full size on both axes for 200 ms, and changes state only
     * when the animation ends. A post with type above 0 is unliked and its count lowered; any
     * other post is liked and its count raised. For example, 4 likes with type 0 become 5 likes
     * with type 1. The new count is posted on EventBus as a PostModified for this position and
     * club, then sent to QuickReactionPresenter.
     */
    private fun animateLike(holder: PhotosViewHolder, post: Post, position: Int) {
        val animatorSet = AnimatorSet()

        val bounceAnimX = ObjectAnimator.ofFloat(holder.mLikeImageView, "scaleX", 0.2f, 1f)
        bounceAnimX.setDuration(200)
        bounceAnimX.setInterpolator(OvershootInterpolator())

        val bounceAnimY = ObjectAnimator.ofFloat(holder.mLikeImageView, "scaleY", 0.2f, 1f)
        bounceAnimY.setDuration(200)
        bounceAnimY.setInterpolator(OvershootInterpolator())
        bounceAnimY.addListener(AnimateLikeListener())

        animatorSet.play(bounceAnimX).with(bounceAnimY)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                holder.mLikeImageView.clearAnimation()
                // Checked after the animation, so an offline tap still bounces the icon but leaves
                // the count and the like state unchanged.
                if (!CommonUtils.isNetworkIsConnected(mContext)) {
                    Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show()
                    return
                }
                val mLikeCountValue: Int
                if (post.quickReactType > 0) {
                    post.quickReactCount = post.quickReactCount - 1
                    mLikeCountValue = post.quickReactCount
                    holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                    holder.likeText.setText(R.string.like)
                    holder.likeText.setTextColor(ContextCompat.getColor(mContext, R.color.new_darker_gray))
                    post.quickReactType = 0
                    val postModified = PostModified(false, false, true, -1, -1,
                            position, mLikeCountValue, null, mSubClubId, true)
                    // Subscribers match this event by position and club id, the same way
                    // updatePostAt does.
                    EventBus.getDefault().post(postModified)
                } else {
                    post.quickReactCount = post.quickReactCount + 1
                    mLikeCountValue = post.quickReactCount
                    holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
                    holder.likeText.setText(R.string.liked)
                    holder.likeText.setTextColor(Color.RED)
                    post.quickReactType = 1
                    val postModified = PostModified(false, false, true, -1, -1,
                            position, mLikeCountValue, null, mSubClubId, true)
                    EventBus.getDefault().post(postModified)
                }

                // Sent after the model and the row already show the new state; the presenter
                // callbacks at the end of this class do nothing with the reply.
                if (mQuickReactionPresenter != null) {
                    mQuickReactionPresenter!!.start(mLikeCountValue, post.quickReactType, post.quickReactType, post.id.toString(), mSubClubId!!)
                }
            }
        })
        animatorSet.start()

    }

    /**
     * Like-only variant. A post that is already liked keeps its count and sends no request, but
     * its icon is still set to liked and a PostModified with the current count is still posted.
     * For example, 7 likes with type 1 stay at 7, while 7 likes with type 0 become 8 with type 1.
     */
    internal fun animateLikeAlt(holder: PhotosViewHolder, post: Post, position: Int) {
        val animatorSet = AnimatorSet()

        val bounceAnimX = ObjectAnimator.ofFloat(holder.mLikeImageView, "scaleX", 0.2f, 1f)
        bounceAnimX.setDuration(200)
        bounceAnimX.setInterpolator(OvershootInterpolator())

        val bounceAnimY = ObjectAnimator.ofFloat(holder.mLikeImageView, "scaleY", 0.2f, 1f)
        bounceAnimY.setDuration(200)
        bounceAnimY.setInterpolator(OvershootInterpolator())
        bounceAnimY.addListener(AnimateLikeAltListener())

        animatorSet.play(bounceAnimX).with(bounceAnimY)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                holder.mLikeImageView.clearAnimation()
                if (!CommonUtils.isNetworkIsConnected(mContext)) {
                    Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show()
                    return
                }
                var mLikeCountValue = post.quickReactCount
                if (post.quickReactType <= 0) {
                    post.quickReactCount = post.quickReactCount + 1
                    mLikeCountValue = post.quickReactCount
                    post.quickReactType = 1

                    if (mQuickReactionPresenter != null) {
                        mQuickReactionPresenter!!.start(mLikeCountValue, post.quickReactType, post.quickReactType, post.id.toString(), mSubClubId!!)
                    }
                }
                holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
                holder.likeText.setText(R.string.liked)
                holder.likeText.setTextColor(Color.RED)

                val postModified = PostModified(false, false, true, -1, -1,
                        position, mLikeCountValue, null, mSubClubId, true)
                EventBus.getDefault().post(postModified)
            }
        })
        animatorSet.start()

    }

    /**
     * Pauses any native player in the row first and shows the play button, so audio stops before
     * the profile screen opens. The owner id is compared case-insensitively with the signed-in
     * account. A match opens the user's own profile; anything else, including a missing owner,
     * opens the other-profile screen with the owner's id as an extra.
     */
    private fun showProfile(holder: PhotosViewHolder, post: Post) {

        try {
            holder.mediaPlayer?.pause()
            holder.playBtn.visibility = View.VISIBLE
            holder.videoControls.visibility = View.GONE

        } catch (e: Exception) {
            Timber.e(e)
        }



        val intent: Intent
        if (post.owner?.id.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
            intent = Intent(mContext, NewProfileStreamActivity::class.java)
        } else {
            intent = Intent(mContext, NewOtherProfileStreamActivity::class.java)
            intent.putExtra("encryptedAccountId", post.owner?.id)
        }
        mContext.startActivity(intent)
    }

    /**
     * Prepares native playback for a video row without starting it. Playback starts later in
     * PlayListVideoRunnable, once holder.mediaPlayer has been set by the prepared listener below.
     */
    private fun showVideo(holder: PhotosViewHolder, post: Post, position: Int) {

        holder.loadingVideo.visibility = View.VISIBLE
        // holder.url is set at bind time, so a mismatch means the holder now shows another post.
        // In that case the video parts are hidden, playback is stopped, the old player is let go,
        // and nothing new is prepared.
        if (holder.url != post.media?.url) {
            try {
                holder.mVideoView.visibility = View.GONE
                holder.videoControls.visibility = View.GONE
                holder.mVideoView.stopPlayback()
                holder.mediaPlayer?.release()
                holder.mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }

        var javaWidth: Long
        var javaHeight: Long
        // Stays at 100 px when the media height or width is 0 or missing. Otherwise it is scaled to
        // screen width as in the image case.
        var localHeight = 100
        val media = post.media
        if ((media?.height ?: 0L) != 0L && (media?.width ?: 0L) != 0L) {
            javaWidth = post.media!!.width!!
            javaHeight = post.media!!.height!!
            localHeight = (mScreenWidth * javaHeight / javaWidth).toInt()
        }

        // The video view is sized like the image: the full screen width and the computed height.
        holder.mVideoView.layoutParams.width = mScreenWidth
        holder.mVideoView.layoutParams.height = localHeight


        holder.mVideoView.visibility = View.INVISIBLE
        holder.videoControls.visibility = View.GONE
        holder.playBtn.visibility = View.GONE
        holder.mMuteUnmuteImageView.setOnClickListener(MuteToggleClickListener(holder))
        // In the playing state the row shows the pause icon and the controls, and a fade-out is
        // scheduled two seconds later through fadeOutHelper. Any other state shows the play icon,
        // hides the controls and cancels the pending fade-out.
        holder.mVideoView.setPlaybackStateListener(object : TextureVideoView.PlaybackListener {
            override fun onStateChanged(state: Int) {

                if (state == STATE_PLAYING) {
                    holder.playBtn.setImageResource(R.drawable.ayp_ic_pause_36dp)
                    holder.playBtn.visibility = View.VISIBLE
                    holder.videoControls.visibility = View.VISIBLE
                    holder.playBtn.postDelayed(holder.fadeOutHelper, 2000)
                } else {
                    holder.playBtn.setImageResource(R.drawable.ayp_ic_play_36dp)
                    holder.playBtn.visibility = View.VISIBLE
                    holder.videoControls.visibility = View.GONE
                    holder.playBtn.removeCallbacks(holder.fadeOutHelper)
                }
            }
        })
        holder.playBtn.setOnClickListener(PlayPauseClickListener(holder))
        // Runs once the source is ready. It stores the player on the holder, which pauseListVideo,
        // UpdateTime and PlayListVideoRunnable all require; sets looping; applies the shared mute
        // flag as volume 0 or 1; gives the seekbar its duration; and starts the UpdateTime ticker.
        holder.mVideoView.setOnPreparedListener { mediaPlayer ->

            holder.loadingVideo.visibility = View.GONE

            holder.mediaPlayer = mediaPlayer
            holder.videoControls.visibility = View.GONE
            holder.playBtn.visibility = View.VISIBLE

            mediaPlayer.isLooping = true
            if (SharedData.isVideoMute) {
                holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
                holder.mediaPlayer?.setVolume(0f, 0f)
            } else {
                holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                holder.mediaPlayer?.setVolume(1f, 1f)
            }

            val duration = mediaPlayer.duration
            holder.playerSeekbar.videoDurationTextView.text = CommonUtils.getTimeString(duration)

            this@PhotosListAdapter.initSeekbar(duration, holder)
            handler.post(this@PhotosListAdapter.UpdateTime(holder))
        }


        hideVideoView(holder, View.VISIBLE)
        holder.mMuteUnmuteView.visibility = View.VISIBLE
        // Pauses the row before opening the full-screen player with the URL and size. The size
        // extras are null when the media lacks them.
        holder.fullScreenBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pauseListVideo(holder)
                val intent = Intent(mContext, VideoFullScreenViewer::class.java)
                intent.putExtra("videoUrl", post.media?.url)
                intent.putExtra("width", post.media?.width?.toInt()  as Serializable?)
                intent.putExtra("height", post.media?.height?.toInt() as Serializable?)
                mContext.startActivity(intent)
                (mContext as Activity?)?.overridePendingTransition(R.anim.slide_up, 0)
            }
        })

        //Reset and stop video playback, if any to prevent overlapping sounds.
        try {
            holder.mVideoView.stopPlayback()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The application's caching proxy returns a local URL for the remote video, so playback
        // streams through its cache.
        val proxy: HttpProxyCacheServer = NorrelioApplication.getProxy()

        val proxyUrl = proxy.getProxyUrl(post.media?.url)
        holder.mVideoView.setVideoPath(proxyUrl)
    }

    private fun showVideoNew(holder: PhotosViewHolder, post: Post, position: Int) {
        if (holder.mediaPlayer != null) {
            holder.mVideoView.visibility = View.VISIBLE
            holder.mMuteUnmuteImageView.visibility = View.VISIBLE
            if (SharedData.isVideoMute) {
                SharedData.isVideoMute = false
                holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                holder.mediaPlayer?.setVolume(1f, 1f)
            } else {
                SharedData.isVideoMute = true
                holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
                holder.mediaPlayer?.setVolume(0f, 0f)
            }
            if (holder.mediaPlayer != null && !holder.mediaPlayer!!.isPlaying) {
                holder.mVideoView.visibility = View.VISIBLE
                holder.mVideoView.start()
            }
            return
        }
        holder.mImageView.visibility = View.VISIBLE
        holder.mVideoView.visibility = View.INVISIBLE

        if (holder.url != post.media?.url) {
            try {
                holder.mVideoView.visibility = View.GONE
                holder.mVideoView.stopPlayback()
                holder.mediaPlayer?.release()
                holder.mediaPlayer?.stop()
                holder.mediaPlayer = null
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }

        holder.loadingVideo.visibility = View.VISIBLE
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 500 //You can manage the time of the blink with this parameter
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        holder.loadingVideo.startAnimation(anim)

        var javaWidth: Long
        var javaHeight: Long
        var localHeight = 100
        val media = post.media
        if (media == null || media.height != 0L) {
            javaWidth = post.media!!.width!!
            javaHeight = post.media!!.height!!
            localHeight = (mScreenWidth * javaHeight / javaWidth).toInt()
        }

        holder.mVideoView.layoutParams.width = mScreenWidth
        holder.mVideoView.layoutParams.height = localHeight

        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        holder.mVideoView
                .setOnPreparedListener { mediaPlayer ->
                    fadeIn.startOffset = 400
                    holder.mImageView.startAnimation(fadeOut)
                    holder.mVideoView.startAnimation(fadeIn)
                    holder.loadingVideo.clearAnimation()
                    holder.loadingVideo.visibility = View.GONE
                    holder.mediaPlayer = mediaPlayer
                    mediaPlayer.isLooping = true

                    if (listener != null) {
                        listener!!.onVideoPrepared(mSubClubId!!, position)
                    }
                }

        if (SharedData.DEBUG) {
            Timber.d("position=%s", position)
        }

        hideVideoView(holder, View.VISIBLE)

        try {
            holder.mVideoView.stopPlayback()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val proxy: HttpProxyCacheServer = NorrelioApplication.getProxy()

        val proxyUrl = proxy.getProxyUrl(post.media?.url)

        holder.mVideoView.setVideoPath(proxyUrl)

    }

    /**
     * Sets the loading indicator, the video view, the mute control and the control bar to the same
     * visibility together. Binding calls it with GONE, and showVideo with VISIBLE once a video is
     * set up.
     */
    private fun hideVideoView(holder: PhotosViewHolder, visible: Int) {
        holder.loadingVideo.visibility = visible
        holder.mVideoView.visibility = visible
        holder.mMuteUnmuteView.visibility = visible
        holder.videoControls.visibility = visible
    }

    /**
     * Applies a change made elsewhere to the bound row. It acts only on a PhotosViewHolder from
     * the same club, and post.position indexes mPosts directly, so it must still point at the same
     * post. Comment removal sets the reaction total. Otherwise a like event sets the like count
     * and folds the type to 1 when above 0 or to 0 when not, so -1 becomes 0 and 2 becomes 1. The
     * counters are then redrawn.
     */
    fun updatePostAt(post: NewPostModified, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?) {
        if (viewHolder is PhotosViewHolder) {
            Timber.d("Is PhotoList ViewHolder")
        } else {
            Timber.d("Not PhotoList ViewHolder")
        }

        val holder: PhotosViewHolder?
        if (viewHolder is PhotosViewHolder) {
            holder = viewHolder
            if (mSubClubId == post.clubId) {
                // The cast assumes the entry at that index is a Post and that the index lies
                // within mPosts.
                val post1 = mPosts[post.position] as Post
                if (post.isCommentsRemoved) {
                    post1.totalComments = post.reactionCount
                }
                else if (post.isPostLiked) {
                    Timber.d("Inside update post at%s", post.position)
                    post1.quickReactCount = post.likeCount
                    if (post1.quickReactType > 0)
                        post1.quickReactType = 1
                    else
                        post1.quickReactType = 0

                }
                updateLikeAndComment(holder, post1)

            }
        }


    }

    /**
     * Same handling for PostModified events, such as the ones posted by animateLike and
     * animateLikeAlt.
     */
    fun updatePostAt(post: PostModified, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?) {
        if (viewHolder is PhotosViewHolder) {
            Timber.d("Is PhotoList ViewHolder")
        } else {
            Timber.d("Not PhotoList ViewHolder")
        }

        val holder: PhotosViewHolder?
        if (viewHolder is PhotosViewHolder) {
            holder = viewHolder
            if (mSubClubId == post.clubId) {
                val post1 = mPosts[post.position] as Post
                if (post.isCommentsRemoved) {
                    post1.totalComments = post.reactionCount
                }
                else if (post.isPostLiked) {
                    Timber.d("Inside update post at%s", post.position)
                    post1.quickReactCount = post.likeCount
                    if (post1.quickReactType > 0)
                        post1.quickReactType = 1
                    else
                        post1.quickReactType = 0

                }
                updateLikeAndComment(holder, post1)

            }
        }


    }

    private fun onBindCustomHeaderViewHolder() {

    }

    /**
     * The media type passed to the options listener is PHOTO when the type matches, and VIDEO for
     * everything else, including YouTube posts.
     */
    private fun onClickEditPost(holder: PhotosViewHolder, post: Post, position: Int) {

        val type: MediaType
        type = if (post.media?.type==MediaType.PHOTO.value.toLong()) {
            MediaType.PHOTO
        } else {
            MediaType.VIDEO
        }


        val optionsArr = ArrayList<CharSequence>()
        val isPostByOwner = post.owner?.id.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)

        // Owners get delete and save, and other users get report. An admin viewing someone else's
        // post also gets hide, and cancel is always last. For example, an admin on another user's
        // post sees Report, Hide, Cancel.
        if (isPostByOwner) {
            optionsArr.add(CommonUtils.getStringFromResource(mContext, R.string.delete_post))
            optionsArr.add(CommonUtils.getStringFromResource(mContext, R.string.save_to_gallery))
        }
        if (!isPostByOwner)
            optionsArr.add(CommonUtils.getStringFromResource(mContext, R.string.report_post))
        //only admins can hide someone else's post

        if (isAdmin && !isPostByOwner)
            optionsArr.add(CommonUtils.getStringFromResource(mContext, R.string.hide_post))

        optionsArr.add(CommonUtils.getStringFromResource(mContext, R.string.cancel_text))
        val options: Array<CharSequence>
        options = optionsArr.toTypedArray()
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(R.string.post_options)

        // The listener receives the same options array so it can map the chosen index back to an
        // option.
        builder.setItems(options, PhotoListEditPostOptionsListener(this, options, post, type, holder, position))
        builder.show()
    }

    /**
     * Creates the folder along with any missing parents; an existing folder is left as it is.
     */
    private fun createDir(dir: File) {
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * Pausing when a row leaves the window keeps off-screen rows silent.
     */
    override fun onViewDetachedFromWindow(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is PhotosViewHolder) {
            //see if playing, pause video
            pauseListVideo(holder)
        }
    }

    /**
     * Entry point used by PlayListVideoRunnable. Only posts whose media type is video are
     * prepared; any other post is left alone.
     */
    fun showVideo(holder: PhotosViewHolder, position: Int) {
        val post = mPosts[position] as Post
        val media = post.media
        if (media != null && media.type.toInt() == MediaType.VIDEO.value)
            showVideo(holder, post, position)
    }

    /**
     * Pauses whatever the row is playing. For YouTube it pauses, hides the bottom controls and
     * clears shouldPlay, so the next cueVideo passes false to loadOrCueVideo. For native video it
     * acts only while playing, pausing and putting the still image back over the video view. Null
     * or other holder types do nothing, and player exceptions are logged.
     */
    fun pauseListVideo(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder?) {
        val currentHolder = holder as? PhotosViewHolder
        try {
            if (currentHolder != null && currentHolder.youtubePlayer != null) {
                currentHolder.youtubePlayer!!.pause()
                currentHolder.youtubeView.playerUiController.showBottomControls(false)
                currentHolder.shouldPlay = false
            }
            if (currentHolder != null && currentHolder.mediaPlayer != null && currentHolder.mediaPlayer!!.isPlaying) {
                currentHolder.mVideoView.pause()
                currentHolder.mImageView.visibility = View.VISIBLE
                currentHolder.mVideoView.visibility = View.INVISIBLE
            }
        } catch (e: IllegalStateException) {
            Timber.d("pauseListVideo= %s", e.printStackTrace())
            e.printStackTrace()
        } catch (e: Exception) {
            Timber.d("pauseListVideo= %s", e.printStackTrace())
            e.printStackTrace()
        }

    }

    /**
     * Posts the work to the video view's message queue so it runs on the UI thread on a later
     * pass. A holder of another type is skipped, because the post only happens through a
     * PhotosViewHolder.
     */
    fun playListVideo(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, position: Int) {
        val currentHolder = holder as? PhotosViewHolder
        currentHolder?.mVideoView?.post(
                PlayListVideoRunnable(this, currentHolder, position, holder)
        )
    }

    /**
     * With a prepared player, it restarts from the beginning, resumes the UpdateTime ticker and
     * returns. Without one, it asks the adapter to prepare the video, marks the holder to play,
     * and cues the YouTube id if one is set, now with shouldPlay true.
     */
    internal class PlayListVideoRunnable constructor(private val photosListAdapter: PhotosListAdapter, val currentHolder: PhotosViewHolder?, val position: Int, val holder: androidx.recyclerview.widget.RecyclerView.ViewHolder?) : Runnable {
        override fun run() {
                // currentHolder is non-null here because playListVideo posts this runnable only
                // through it.
                if (currentHolder!!.mediaPlayer != null) {
                    currentHolder.shouldPlay = true
                    // seekTo(0) restarts the video from the beginning every time the row becomes
                    // the playing one.
                    currentHolder.mediaPlayer!!.seekTo(0)
                    currentHolder.mediaPlayer!!.start()
                    // Turns the shared ticker flag back on before posting a fresh UpdateTime,
                    // which replaces this holder's old loop.
                    photosListAdapter.shouldUpdateTime = true
                    photosListAdapter.handler.post(photosListAdapter.UpdateTime(currentHolder))
                    if (SharedData.isVideoMute) {
                        SharedData.isVideoMute = false
                        currentHolder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
                        currentHolder.mediaPlayer!!.setVolume(1f, 1f)
                    } else {
                        SharedData.isVideoMute = true
                        currentHolder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                        currentHolder.mediaPlayer!!.setVolume(0f, 0f)
                    }
                    return
                }
                // Prepares the native video if this is a video post; the resulting player is
                // started on a later call.
                photosListAdapter.showVideo(holder as PhotosViewHolder, position)
                currentHolder.shouldPlay = true
            val youtubeId = currentHolder.youtubeId
            if (youtubeId!=null) {
                currentHolder.cueVideo(youtubeId)
            }
        }
    }

    /**
     * Sets the seekbar range to the MediaPlayer duration in milliseconds and hands user seeks to
     * InitSeekbarListener.
     */
    private fun initSeekbar(duration: Int, holder: PhotosViewHolder) {
        holder.playerSeekbar.setMaxDuration(duration)
        holder.playerSeekbar.setSeekBarListener(InitSeekbarListener(this, holder))
    }

    /**
     * Re-posts itself every 200 ms for as long as shouldUpdateTime is true and the holder has a
     * player. A new one for a holder (from prepare, play or a seek) replaces that holder's earlier
     * loop. Exceptions from the player are swallowed and the loop continues.
     */
    internal inner class UpdateTime(val holder: PhotosViewHolder) : Runnable {

        /**
         * Cancels the holder's previous ticker and takes its slot, so at most one loop per holder
         * stays scheduled.
         */
        init {
            holder.updateTime?.let { handler.removeCallbacks(it) }
            holder.updateTime = this
        }

        override fun run() {
            // The loop ends when updates are switched off, when the player is gone, or when a
            // newer UpdateTime has taken over the holder.
            if (!shouldUpdateTime || holder.mediaPlayer == null || holder.updateTime !== this) {
                return
            }
            if (holder.mediaPlayer != null) {
                try {
                    // The position in milliseconds feeds both the time label and the seekbar
                    // progress.
                    val currentPosition = holder.mediaPlayer!!.currentPosition
                    //Set the current position
                    val timeString = CommonUtils.getTimeString(currentPosition)
                    holder.playerSeekbar.videoCurrentTimeTextView.text = timeString
                    holder.playerSeekbar.setCurrentProgress(currentPosition)
                } catch (e: Exception) {
                }

            }
            handler.postDelayed(this, 200) // 200 ms
        }
    }

    fun setVideoPreparedListener(listener: VideoPreparedListener) {
        this.listener = listener
    }

    /**
     * Stored in the companion object, so the value is shared by every adapter instance.
     */
    fun setViewPager(viewPager: CustomStreamViewPager?) {
        PhotosListAdapter.viewPager = viewPager
    }

    /**
     * Cancels any pending fade-out and runs it now. The shared fadeOut animation gets a
     * FadeOutAnimationListener for this holder, replacing any earlier listener.
     */
    internal fun fadeOutControls(holder: PhotosViewHolder) {
        holder.playBtn.removeCallbacks(holder.fadeOutHelper)
        fadeOut.setAnimationListener(FadeOutAnimationListener(holder))
        holder.videoControls.startAnimation(fadeOut)
        holder.playBtn.startAnimation(fadeOut)
    }

    /**
     * Counterpart of fadeOutControls: it fades the controls and the play button back in, with a
     * listener for this holder on the shared fadeIn animation.
     */
    internal fun fadeInControls(holder: PhotosViewHolder) {
        fadeIn.setAnimationListener(PhotolistFadeInAnimationListener(holder))
        holder.videoControls.startAnimation(fadeIn)
        holder.playBtn.startAnimation(fadeIn)
    }

    /**
     * Presenter callbacks are ignored, because the row was already updated before the request went
     * out.
     */
    override fun onQuickReactCallbackAPIFailure(error: String?, position: Int) {
    }

    override fun onQuickReactCallbackAPISuccess(position: Int, likeCount: Int, postId: String) {
    }

    override fun onQuickReactCallbackAPISuccess(parentPosition: Int, postPosition: Int, reactionType: Int, likeCount: Int) {}

    /**
     * Ids equal positions, so an item's id shifts when earlier items are removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private class CustomHeaderViewHolder(parent: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(Views.inflate(parent, R.layout.item_custom_header))

    /**
     * Footer row. progressBar refers to the layout with id footerLayout, which is shown or hidden
     * as a whole.
     */
    private inner class FooterViewHolder internal constructor(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(Views.inflate(view, R.layout.footer_layout)) {
        internal val progressBar: ConstraintLayout

        init {
            progressBar = Views.find(itemView, R.id.footerLayout)
        }
    }

    /**
     * Holds the views of one post row together with per-row playback state: the native MediaPlayer
     * once it is prepared, the YouTube player once it is ready, the pending YouTube id and last
     * position, and the active UpdateTime.
     */
    class PhotosViewHolder(internal val context: Context, internal val parent: ViewGroup) : androidx.recyclerview.widget.RecyclerView.ViewHolder(Views.inflate(parent, R.layout.listview_photos_list_item)) {

        internal val youtubeView: YouTubePlayerView
        internal var mImageView: ImageView
        internal val mPersonTextView: TextView
        internal val mLocationTextView: TextView
        internal val mDescriptionTextView: ReadMoreTextView
        internal val mVideoView: TextureVideoView
        internal val loadingVideo: ImageView
        internal val mReactImageView: ImageView
        internal val mLikeCount: TextView
        internal val mLikeImageView: ImageView
        internal val mUserPhoto: ImageView
        /**
         * Set by showVideo's prepared listener and cleared on each bind; null means no prepared
         * player.
         */
        internal var mediaPlayer: MediaPlayer? = null
        internal val playBtn: ImageView
        internal val videoControls: LinearLayout
        internal val fullScreenBtn: ImageView

        /**
         * Media URL of the post last bound, compared by showVideo.
         */
        internal var url: String? = null
        internal var fadeOutHelper: PhotosListAdapter.FadeOutHelper? = null
        internal var youtubePlayer: YouTubePlayer? = null
        /**
         * Passed to loadOrCueVideo; PlayListVideoRunnable sets it and pauseListVideo clears it.
         */
        internal var shouldPlay: Boolean = false
        internal val mPostEditOptions: ImageView
        internal val mMuteUnmuteView: RelativeLayout
        internal val mMuteUnmuteImageView: ImageView
        internal val loadingPost: ProgressBar
        internal val mPostTimeStamp: TextView
        internal var youtubeId: String? = null
        /**
         * Guards the one-time registration of the full-screen listener in onBindPhotoViewHolder.
         */
        internal var fullScreenListenerAdded: Boolean = false
        /**
         * The current UpdateTime for this row; a newer one cancels and replaces it.
         */
        internal var updateTime: Runnable? = null
        /**
         * Last second reported by the YouTube player, used as the start offset when the video is
         * cued again.
         */
        internal var currentDuration: Float = 0f
        internal val locationIcon: ImageView
        internal val locationHolder: RelativeLayout
        internal val playerSeekbar: YoutubeSeekbar

        internal val mReactionCount: TextView
        internal val clubName: TextView
        internal val contentHolder: RelativeLayout
        internal val heartImg: ImageView
        internal val commentText: TextView
        internal val likeText: TextView
        internal val likeLayout: RelativeLayout
        internal val commentLayout: RelativeLayout
        internal val dotText: TextView
        internal val inText: TextView
        internal val reactionHolder: RelativeLayout

        /**
         * Keeps the id even when the player is not ready, so that onReady can cue it later.
         */
        fun cueVideo(videoId: String) {
            youtubeId = videoId
            if (youtubePlayer == null)
                return
            YouTubePlayerUtils.loadOrCueVideo(
                youtubePlayer!!,
                shouldPlay,
                videoId,
                currentDuration
            )
        }

        init {
            mImageView = Views.find(itemView, R.id.post_image_view)
            mPersonTextView = Views.find(itemView, R.id.tv_person_name)
            mLocationTextView = Views.find(itemView, R.id.tv_location_name)
            mDescriptionTextView = Views.find(itemView, R.id.tv_description)
            mVideoView = Views.find(itemView, R.id.post_video_view)
            loadingVideo = Views.find(itemView, R.id.postVideo)
            mReactImageView = Views.find(itemView, R.id.photo_list_quick_react)
            mLikeImageView = Views.find(itemView, R.id.photo_list_like)
            mLikeCount = Views.find(itemView, R.id.photos_likeCount)
            mReactionCount = Views.find(itemView, R.id.photos_reactionCount)
            mUserPhoto = Views.find(itemView, R.id.iv_poster)
            mPostEditOptions = Views.find(itemView, R.id.post_options)
            mMuteUnmuteView = Views.find(itemView, R.id.muteView)
            loadingPost = Views.find(itemView, R.id.loadingPost)
            mPostTimeStamp = Views.find(itemView, R.id.post_timestamp)
            clubName = Views.find(itemView, R.id.club_name)
            commentText = Views.find(itemView, R.id.comment_text)
            likeText = Views.find(itemView, R.id.like_text)
            likeLayout = Views.find(itemView, R.id.likeLayout)
            commentLayout = Views.find(itemView, R.id.commentLayout)
            dotText = Views.find(itemView, R.id.dot)
            locationIcon = Views.find(itemView, R.id.locationIcon)
            inText = Views.find(itemView, R.id.in_club)
            reactionHolder = Views.find(itemView, R.id.reactionHolder)
            contentHolder = Views.find(itemView, R.id.contentHolder)
            heartImg = Views.find(itemView, R.id.heartImg)
            mMuteUnmuteImageView = Views.find(itemView, R.id.muteUnmute)
            locationHolder = Views.find(itemView, R.id.locationHolder)
            youtubeView = Views.find(itemView, R.id.youtubeVideoView)
            videoControls = Views.find(itemView, R.id.videoControls)
            playerSeekbar = Views.find(itemView, R.id.playerSeekbar)
            fullScreenBtn = Views.find(itemView, R.id.fullscreen_button)
            playBtn = Views.find(itemView, R.id.play_pause_button)

            // The fonts are read from assets each time a holder is created.
            val typeface = Typeface.createFromAsset(mPersonTextView.context.assets, "fonts/OpenSans_SemiBold.ttf")
            val typeface1 = Typeface.createFromAsset(mDescriptionTextView.context.assets, "fonts/OpenSans_Regular.ttf")
            mPersonTextView.typeface = typeface
            mLocationTextView.typeface = typeface
            mDescriptionTextView.typeface = typeface1
            mPostTimeStamp.typeface = typeface1
            mLikeCount.typeface = typeface
            mReactionCount.typeface = typeface
            clubName.typeface = typeface
            likeText.typeface = typeface
            commentText.typeface = typeface
            inText.typeface = typeface1
            // onReady stores the player and cues any id set before it was ready, at the saved
            // second. onCurrentSecond keeps currentDuration up to date, and the bottom controls
            // are shown only while the player is playing.
            youtubeView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    super.onReady(youTubePlayer)
                    youtubePlayer = youTubePlayer
                    if (youtubeId!=null && youtubePlayer!=null) {
                        youtubePlayer!!.cueVideo(youtubeId!!, currentDuration)
                    }
                }

                override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                    super.onCurrentSecond(youTubePlayer, second)
                    currentDuration = second
                }

                override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                    super.onStateChange(youTubePlayer, state)
                    if (state == PlayerConstants.PlayerState.PLAYING) {
                        youtubeView.playerUiController.showBottomControls(true)
                    } else {
                        youtubeView.playerUiController.showBottomControls(false)
                    }
                }
            })
        }
    }

    /**
     * Posted on playBtn two seconds after playback starts, and removed when playback stops or when
     * the controls fade out early.
     */
    inner class FadeOutHelper(private val holder: PhotosViewHolder) : Runnable {
        override fun run() {
            fadeOutControls(holder)
        }
    }

    /**
     * Reports that a video in the given club and row has been prepared.
     */
    interface VideoPreparedListener {
        fun onVideoPrepared(subClubId: String, position: Int)
    }

    /**
     * Host callbacks for the feed. loadMoreFromList receives the current post count from the
     * footer bind, to use as the offset.
     */
    interface HandlePostClickEvent {

        fun loadMoreFromList(position: Int)

        fun onClickPostDelete(clubId: String?, postId: String, position: Int)

        fun onClickPhoto(posts: List<Post>, itemPosition: Int, imagePosition: Int, totalPosts: Int)

        fun onClickPostEditClub(clubId: String?, postId: String, position: Int, thumbUrl: String)

        fun onClickPostHide(clubId: String?, postId: String, position: Int)

        fun onClickPostReport(clubId: String?, postId: String, position: Int)

        fun onClickPostSave(filePath: String?, mediaType: MediaType)

        fun onClickPostSharePost(url: String?, filePath: String?, mediaType: MediaType)

        fun onClickPostEditAndShare(filePath: String?, mediaType: MediaType)
    }

    companion object {
        /**
         * Static and shared by all instances; set through setViewPager.
         */
        var viewPager: CustomStreamViewPager? = null

        /**
         * Returns the post image view of a PhotosViewHolder, or null for a null holder or any
         * other holder type.
         */
        fun getImage(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?): View? {
            return if (viewHolder == null || viewHolder !is PhotosViewHolder) {
                null
            } else (viewHolder as? PhotosViewHolder)?.mImageView
        }
    }
}
