/*
 * Runs a pager of full-screen stories in which each page steps through posts as photos or videos,
 * with a segmented progress bar, quick reactions and an options menu. There are two layouts. In
 * people mode each page is one person's story: posts sit in posts by page index, and postPosition
 * holds each page's current post. In the user's own story every post is on page 0, in myPosts,
 * indexed by myStoryPosition. Binding a page asks a presenter for its posts; the presenter
 * callbacks store them, reset the page's indicator and call setData, which hands media to
 * showImage or showVideo and wires the page's controls. Taps on the two touch zones, indicator
 * callbacks and page changes then move the indexes. Seen state and unseen counts are written to
 * the database on an io thread and announced on EventBus. getCount reports pages only after
 * setActivated(true).
 */
package com.norrelio.adapter

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alexvasilkov.android.commons.ui.Views
import com.alexvasilkov.gestures.GestureController
import com.alexvasilkov.gestures.State
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.background.DownloadSinglePostMedia
import com.norrelio.constants.SharedData
import com.norrelio.enums.MediaType
import com.norrelio.enums.PersonType
import com.norrelio.fragments.WebLinkDialogFragment
import com.norrelio.glide.GlideHelper
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.StateModel
import com.norrelio.model.clubstreammodel.DateDetails
import com.norrelio.model.mystory.MyStory
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.quick_react_model.QuickReactItem
import com.norrelio.model.recent.story.Story
import com.norrelio.model.viewmore.UpdateStoryState
import com.norrelio.presenter.MyRecentFullStoryPresenter
import com.norrelio.presenter.QuickReactionPresenter
import com.norrelio.presenter.RecentPeopleFullStoryPresenter
import com.norrelio.storyIndicator.StoryProgressView
import com.norrelio.util.BitmapModel
import com.norrelio.util.BitmapSaver
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomViewPager
import com.norrelio.util.SaveImageFromUrl
import com.norrelio.util.TextureVideoView
import com.norrelio.view.LikeAllView
import com.norrelio.view.MyRecentFullStoryView
import com.norrelio.view.QuickReactCallback
import com.norrelio.view.RecentPeopleFullStoryView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.RejectedExecutionException

import org.apache.commons.io.FilenameUtils
import org.greenrobot.eventbus.EventBus
import org.ocpsoft.prettytime.PrettyTime

import timber.log.Timber

class StoryDetailPagerAdapter(private val mContext: Context, private val viewPager: CustomViewPager) : RecyclePagerAdapter<StoryDetailPagerAdapter.ViewHolder>(), RecentPeopleFullStoryView, GestureController.OnStateSourceChangeListener, MyRecentFullStoryView, GestureController.OnStateChangeListener, StoryProgressView.StoriesListener, LikeAllView, QuickReactCallback {

    /**
     * Club id that tags each video download; a finished download whose club id no longer matches
     * this value is dropped. cleanObject resets it to the empty string.
     */
    private var mSubClubId = ""

    /**
     * Maps a page index to the index of the post now shown from that page's list in posts.
     * Binding, setRecentPeopleStory and clearData set entries to 0; the tap handlers,
     * removeStoryItem and setRecentPeopleData move them. Many readers use !!, so a page needs an
     * entry before it plays.
     */
    private var postPosition: HashMap<Int, Int>
    /**
     * Posts given through setImages. Outside people mode, hideTopAndBottomControls and
     * showAllViews pick a post from it by the holder's position.
     */
    private var postList: MutableList<Post>? = null
    /**
     * Size of postList taken in setImages. A holder position at or past it makes those lookups use
     * index 0; for example, with 3 posts a holder at position 3 gets index 0's details.
     */
    private var mCurrentPostListSize: Int = 0
    private var mCurrentPost: Int = 0
    private var mSubClubName: String? = null
    private var isDetailViewVisible = true
    private var postCount: Int = 0
    private var isClicked: Boolean = false
    private var isFullScreen: Boolean = false
    internal var isAdmin: Boolean = false
    private var mListener: HandleClickEvent? = null
    /**
     * Length in milliseconds of a photo's progress segment, 10 seconds. A video replaces it with
     * the clip's own duration once prepared, and showImage sets it back.
     */
    private val storyDuration = 10000L
    private var rotationAnim: ObjectAnimator? = null
    private var bounceAnimY: ObjectAnimator? = null
    private var bounceAnimX: ObjectAnimator? = null
    private var count: Int = 0
    private var mDateDetails: DateDetails? = null
    /**
     * Raised by showNoPostAvailable, so that the next setData without media draws the no-post
     * image instead of a loading state. Outside people mode it also makes hideTopAndBottomControls
     * return at once.
     */
    private var isNoPostAvailable: Boolean = false
    private var isOtherProfile: Boolean = false
    private var isLocalDataShowing = false
    private var isClubStream = false
    private var isStoryResumed = false
    private var hasMoreData = true
    /**
     * Index into myPosts for the user's own story, which is all shown on page 0. onRightClick can
     * leave it equal to the list size after the last post; showAllViews, onComplete and
     * getRecordedPostIds pull it back to size - 1 before reading.
     */
    private var myStoryPosition = 0
    private var shareableLink: String? = null
    private var myPosts: MutableList<Post>? = null
    /**
     * Set when delete or report is picked in the options dialog. The dialog's dismiss listener
     * then leaves the story paused for the host's follow-up; any other way out resumes playback.
     */
    private var isProcessingRequest = false
    private var isViewMoreMyStory = false
    private var isRecentStory = false
    private var isRecentPeopleStory = false
    /**
     * One entry per page in people mode, and getCount returns its size while the adapter is
     * activated. Each page's posts are loaded for the owner of that entry's recent post.
     */
    private var storyList: MutableList<Story> = ArrayList<Story>()
    private var isMyRecentStory = false
    private var isViewMoreDateWise = false
    private var isViewMoreDateWiseFromMoments = false
    private var isComingFromNotification = false
    private var postId: String? = null
    private var accountId: String? = null
    var isKeyBoardOpenn: Boolean = false
    private var mRecentPeopleFullStoryPresenter: RecentPeopleFullStoryPresenter? = null
    private var mMyRecentFullStoryPresenter: MyRecentFullStoryPresenter? = null
    private var isFromNotification: Boolean = false
    private var currentPeopleId: String? = null
    /**
     * Per-page post lists filled by the presenter callbacks, keyed by the same page index as
     * postPosition.
     */
    private val posts = HashMap<Int, MutableList<Post>>()
    /**
     * Keys of posts whose reaction has already been counted in quickReactCount. Picking a second
     * reaction on the same post changes its type without counting it again.
     */
    private val isReactedList = HashMap<String, Boolean>()
    private var quickReactionPresenter: QuickReactionPresenter? = null
    private val myReactionsList = HashMap<Int, List<QuickReactItem>>()
    private val peopleReactionsList = HashMap<String, List<QuickReactItem>>()
    var showConfetti: Boolean = false
    private val reaction1: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.reaction_1)
    private val reaction2: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.reaction_2)
    private val reaction3: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.reaction_3)
    private val reaction4: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.reaction_4)
    private val reaction5: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.reaction_5)
    private val reaction6: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.reaction_6)
    /**
     * Drawables for the 14 reactions in the reaction strip. A reaction type is 1-based: tapping
     * strip item pos stores type pos + 1, and type t is drawn with element t - 1, so type 1 uses
     * the first entry.
     */
    private val reactionTypes = intArrayOf(
            R.drawable.reaction_1,
            R.drawable.reaction_2,
            R.drawable.reaction_3,
            R.drawable.reaction_4,
            R.drawable.reaction_5,
            R.drawable.reaction_6,
            R.drawable.reaction_7,
            R.drawable.reaction_8,
            R.drawable.reaction_9,
            R.drawable.reaction_10,
            R.drawable.reaction_11,
            R.drawable.reaction_12,
            R.drawable.reaction_13,
            R.drawable.reaction_14
    )
    private var activated: Boolean = false
    private var storyListener: StoryClickListener? = null
    private var mFilePath: String? = null
    /**
     * URL whose playback error has already caused one rebind; a second error on the same URL does
     * not rebind again.
     */
    private var retriedVideoUrl: String? = null
    /**
     * The pending long-press pause. It is cancelled on every touch up or cancel, on the next touch
     * down and on page change.
     */
    private var timer: Timer? = null
    /**
     * Cache folders under the app's private data directory. Media files are stored and looked up
     * there by the last path segment of their URL.
     */
    private val hiddenImageDir: File
    private val hiddenVideoDir: File
    /**
     * Profile photo URL last given to an avatar view. setData skips building a new image request
     * while the next post has the same non-empty URL.
     */
    private var userImageUrl: String? = null
    /**
     * Account id read from the application object at construction, and passed to the host with
     * profile and like taps.
     */
    private val mEncAccId: String
    /**
     * Longest press, in milliseconds, that still counts as a tap on a touch zone.
     */
    private val threshold = 800
    /**
     * Handler() with no argument uses the Looper of the thread that builds the adapter. The Timer
     * thread posts the long-press pause through it, so that the views are touched on that thread.
     */
    private val handler = Handler()
    /**
     * Ids of posts recorded as seen while still unseen in memory, with no duplicates;
     * getRecordedPostIds returns this list.
     */
    private val postIds = ArrayList<String>()

    /**
     * Database callback for one page's posts, acted on only in people mode. stopPlaying runs
     * before the list is replaced, so it pauses the post of the old list. The page's bar then gets
     * one segment per post and the 10-second default. setRecentPeopleData with startNormal false
     * picks the post to show: the one matching postId, else the first unseen. A null or empty
     * list, or a page with no live holder, changes nothing.
     */
    override fun onRecentPeopleFullStoryLoadedFromDB(postList: MutableList<Post>?, encId: String?, position: Int) {
        if (isRecentPeopleStory) {

            if (SharedData.DEBUG) {
                Timber.d(TAG, "in recent story response")
            }
            if (postList != null && postList.isNotEmpty()) {
                val holder = getViewHolder(position)
                if (holder != null) {
                    stopPlaying(position)
                    posts.put(position, postList)
                    holder.storyIndicator.setStoryStarted(false)
                    holder.storyIndicator.setStoriesCount(posts.get(position)!!.size)
                    holder.storyIndicator.setStoriesListener(this, position)
                    holder.storyIndicator.setStoryDuration(storyDuration)

                    setRecentPeopleData(holder, position, false)
                }
            }

        }
    }

    /**
     * The overload without a page index takes no action.
     */
    override fun onRecentPeopleFullStoryLoadedFromDB(postList: MutableList<Post>?, encId: String?) {

    }

    /**
     * Network callback used on the notification path. It always fills page 0 and takes the same
     * reset steps as the database callback. A null or empty list shows the no-post image on the
     * current page instead.
     */
    override fun onRecentPeopleFullStoryAPISuccess(postList: MutableList<Post>?, encId: String?) {
        if (isRecentPeopleStory) {
            if (SharedData.DEBUG) {
                Timber.d(TAG, "in recent story response")
            }
            if (postList != null && !postList.isEmpty()) {
                val holder = getViewHolder(0)
                if (holder != null) {
                    stopPlaying(0)
                    posts.put(0, postList)
                    holder.storyIndicator.setStoryStarted(false)
                    holder.storyIndicator.setStoriesCount(posts.get(0)!!.size)
                    holder.storyIndicator.setStoriesListener(this, 0)
                    holder.storyIndicator.setStoryDuration(storyDuration)

                    setRecentPeopleData(holder, 0, false)
                }

            } else {
                showNoPostAvailable()
            }

        }
    }

    /**
     * Any failure of the network load shows the no-post image on the current page.
     */
    override fun onRecentPeopleFullStoryAPIFailure(error: String?) {
        showNoPostAvailable()
    }

    override fun onQuickReactCallbackAPISuccess(position: Int, likeCount: Int, postId: String) {

    }

    override fun onQuickReactCallbackAPISuccess(parentPosition: Int, postPosition: Int, reactionType: Int, likeCount: Int) {

    }

    /**
     * Writes the reaction count label. For 1500 the first branch applies CommonUtils.coolFormat
     * with 0 decimals and appends the plural label, keeping the view's current visibility. A count
     * of 1 uses the singular label. A count of 0 hides the view and keeps its old text. Any other
     * count, such as 5, shows "5" and the plural label. A null count changes nothing.
     */
    private fun updateLikeCount(count: Int?, holder: ViewHolder) {
        count?.let {
            if (count > 999) {
                val reactions = CommonUtils.getStringFromResource(mContext, R.string.reactions_text)
                val c = CommonUtils.coolFormat(count.toDouble(), 0)
                holder.likeCount.text = c.toString() + " " + reactions
            } else if (count == 1) {
                val reactions = CommonUtils.getStringFromResource(mContext, R.string.reaction_text)
                holder.likeCount.visibility = View.VISIBLE
                holder.likeCount.text = count.toString() + " " + reactions

            } else if (count == 0) {
                holder.likeCount.visibility = View.INVISIBLE
            } else {
                val reactions = CommonUtils.getStringFromResource(mContext, R.string.reactions_text)
                holder.likeCount.visibility = View.VISIBLE
                holder.likeCount.text = count.toString() + " " + reactions
            }
        }
    }

    override fun onQuickReactCallbackAPIFailure(error: String?, position: Int) {
        Toast.makeText(mContext, "failed:$error", Toast.LENGTH_SHORT).show()
    }

    override fun onLikeAllAPISuccess(quickReactBase: MutableList<QuickReactItem>?, position: Int, parentPosition: Int) {
        showConfetti = false
        val holder = getViewHolder(parentPosition)
        if (holder != null && quickReactBase != null) {
            ReactionItem(quickReactBase, position, holder, parentPosition)
        }
    }

    private fun getConfettiBubble(profileUrl: String?, reactionType: Int): Bitmap? {
        var defaultBitmap: Bitmap? = null
        var profileBitmap: Bitmap? = when {
            profileUrl != null && profileUrl.isNotBlank() -> {
                val profileUrlFormatted = URL(profileUrl)
                BitmapFactory.decodeStream(profileUrlFormatted.openStream())
            }
            else -> {
                BitmapFactory.decodeResource(mContext.resources, R.drawable.user_placeholder)
            }
        }
        var widthInDp = 100
        var heightInDp = 100

        var widthInDp2 = 50
        var heightInDp2 = 50
        profileBitmap?.let {
            profileBitmap = Bitmap.createScaledBitmap(it, widthInDp, heightInDp, false)
            it.recycle()
        }
        profileBitmap?.let {
            when (reactionType) {
                1 -> defaultBitmap = reaction1
                2 -> defaultBitmap = reaction2
                3 -> defaultBitmap = reaction3
                4 -> defaultBitmap = reaction4
                5 -> defaultBitmap = reaction5
                6 -> defaultBitmap = reaction6
                else -> defaultBitmap = null
            }
            defaultBitmap?.let {
                defaultBitmap = Bitmap.createScaledBitmap(it, widthInDp2, heightInDp2, false)
            }
            val outputProfileBitmap = Bitmap.createBitmap(widthInDp, heightInDp, Bitmap.Config.ARGB_8888)
            val outputDefaultBitmap = Bitmap.createBitmap(widthInDp2, heightInDp2, Bitmap.Config.ARGB_8888)
            val outputBitmap = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(outputProfileBitmap)
            val canvasDefault = Canvas(outputDefaultBitmap)
            val finalBitmap = Canvas(outputBitmap)
            val paint = Paint()
            paint.isAntiAlias = true
            val rect = Rect(0, 0, 100, 100)
            val rectFile = RectF(rect)
            canvas.drawOval(rectFile, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(it, 0F, 0F, paint)
            it.recycle()

            val rectDefFile = Rect(0, 0, 50, 50)
            val rectFDef = RectF(rectDefFile)
            val paintDef = Paint()
            paintDef.isAntiAlias = true
            paintDef.color = ContextCompat.getColor(mContext, R.color.blue)
            canvasDefault.drawOval(rectFDef, paintDef)
            paintDef.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvasDefault.drawBitmap(defaultBitmap, 0F, 0F, paintDef)
            defaultBitmap?.recycle()

            val paintFinal = Paint(Paint.FILTER_BITMAP_FLAG)
            finalBitmap.drawBitmap(outputProfileBitmap, Matrix(), null)
            finalBitmap.drawBitmap(outputDefaultBitmap, 70F, 70F, paintFinal)
            return outputBitmap
        }
        return null
    }

    fun setClickListener(mListener: HandleClickEvent?) {
        this.mListener = mListener
    }

    fun setStoryListener(storyListener: StoryClickListener) {
        this.storyListener = storyListener
    }

    /**
     * Clears the current page and both neighbours, since the pager keeps adjacent pages bound.
     */
    private fun clearHolder() {
        val currentItem = viewPager.currentItem
        val holder = getViewHolder(currentItem - 1)
        val currentHolder = getViewHolder(currentItem)
        val nextHolder = getViewHolder(currentItem + 1)
        clearData(holder)
        clearData(currentHolder)
        clearData(nextHolder)
    }

    /**
     * Stops, releases and drops the page's player, then clears the image and hides the header
     * views. MediaPlayer.stop throws IllegalStateException in states that don't allow it; that is
     * caught. The finally block still drops the videoView reference, which onBindViewHolder looks
     * up again.
     */
    private fun clearData(holder: ViewHolder?) {
        try {
            if (holder != null) {
                holder.mediaPlayer?.stop()
            }
            if (holder != null) {
                holder.mediaPlayer?.release()
            }
            if (holder != null) {
                holder.mediaPlayer = null
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (holder != null) {
                holder.videoView = null
            }
        }
        if (holder != null) {
            GlideHelper.clear(holder.detailImageView)
            holder.detailImageView.setImageBitmap(null)
        }
        holder?.postEditOptions?.setVisibility(View.INVISIBLE)
        holder?.personName?.setVisibility(View.INVISIBLE)
        holder?.urlImageView?.setVisibility(View.INVISIBLE)
        holder?.dateTime?.setVisibility(View.INVISIBLE)
    }

    fun setClubId(clubId: String) {
        mSubClubId = clubId
    }

    fun getClubId(): String {
        return mSubClubId
    }

    fun setClubName(clubName: String?) {
        mSubClubName = clubName
    }

    fun setShareableLink(shareable_link: String?) {
        shareableLink = shareable_link
    }

    /**
     * Enters single-list mode. postList must be non-null and non-empty, since the first post is
     * read at once. That post, when unseen and with a positive id, is marked seen in memory and
     * then recorded in the database.
     */
    fun setImages(images: MutableList<Post>?) {
        isDetailViewVisible = true
        isRecentPeopleStory = false
        postList = images
        mCurrentPostListSize = postList!!.size
        notifyDataSetChanged()
        val post = postList!![0]
        if (!post.isSeen) {
            if (post.id > 0) {
                post.isSeen = true
                recordSeenStatus(post, 0)
            }
        }
    }

    /**
     * Appends to postList when one exists. With no list the new posts are dropped, though the
     * pager is still refreshed.
     */
    fun addItems(postList: MutableList<Post>) {
        if (this.postList != null) {
            this.postList?.addAll(postList)
        }
        notifyDataSetChanged()
    }

    fun setDateDetails(dateDetails: DateDetails) {
        mDateDetails = dateDetails
    }

    fun setIsOtherProfile(isOtherProfile: Boolean) {
        this.isOtherProfile = isOtherProfile
    }

    fun getIsOtherProfile(): Boolean {
        return isOtherProfile
    }

    /**
     * Removes from postList without notifying the pager.
     */
    fun removeItem(position: Int) {
        postList!!.removeAt(position)
    }

    /**
     * setData with a null post takes its no-media branch, which draws the no-post image because
     * the flag is raised first. Nothing is drawn when the current page has no live holder.
     */
    private fun showNoPostAvailable() {
        isNoPostAvailable = true
        val holder = getViewHolder(viewPager.currentItem)
        if (holder != null) {
            setData(null, holder, 0)
        }
    }

    /**
     * Pauses the bar of the given page and of both neighbours, since adjacent pages stay bound
     * while the pager shows one.
     */
    fun pauseStory(position: Int) {
        val previousHolder = getViewHolder(position - 1)
        val currentHolder = getViewHolder(position)
        val nextHolder = getViewHolder(position + 1)
        previousHolder?.storyIndicator?.pause()
        currentHolder?.storyIndicator?.pause()
        nextHolder?.storyIndicator?.pause()
    }

    /**
     * Turning the adapter off in people mode destroys the bound pages' indicators and zeroes every
     * page index; in every mode cleanObject then resets the mode fields and club data. The adapter
     * is refreshed whether or not the value changed, so getCount is read again and drops to 0
     * while inactive.
     */
    fun setActivated(activated: Boolean) {
        if (this.activated != activated) {
            this.activated = activated
            notifyDataSetChanged()
        }
        if (!activated) {
            if (isRecentPeopleStory) {
                clearData()
            }

            cleanObject()
        }

        notifyDataSetChanged()

    }

    /**
     * A page change cancels any pending long-press pause, both the Timer and a pause already
     * posted to the handler, so it can't freeze the page just shown. The position argument is not
     * used.
     */
    fun onPageChange(position: Int) {
        if (timer != null) {
            timer?.cancel()
            timer = null
            handler.removeCallbacks(task)
        }
    }

    /**
     * Resets mode and club state for the next opening. isRecentPeopleStory, isMyRecentStory, the
     * post lists and the page indexes are not touched here. clearHolder runs first, while the
     * pages are still bound, so their players can be released.
     */
    private fun cleanObject() {
        hasMoreData = true
        clearHolder()
        mSubClubId = ""

        isNoPostAvailable = false
        isRecentStory = false
        isViewMoreDateWise = false
        isClubStream = false
        isViewMoreMyStory = false
        isViewMoreDateWiseFromMoments = false
        shareableLink = null
        isFullScreen = false
        isLocalDataShowing = false
        mRecentPeopleFullStoryPresenter = null
        mMyRecentFullStoryPresenter = null
    }

    fun isActivated(): Boolean {
        return activated
    }

    /**
     * No pages while inactive. In people mode there is one page per story entry, so 4 entries give
     * 4 pages; every other mode shows all its posts on a single page.
     */
    override fun getCount(): Int {
        if (isRecentPeopleStory) {
            return if (!activated) 0 else storyList.size
        } else {
            return if (!activated) 0 else 1
        }
    }

    override fun onCreateViewHolder(container: ViewGroup): ViewHolder = ViewHolder(container)

    /**
     * Creates the hidden cache folders once, before showImage or showVideo looks for files in
     * them. Context.getDir creates the private directory when it is missing.
     */
    init {
        postPosition = HashMap()

        val cw = ContextWrapper(mContext)
        val directory = cw.getDir("data", Context.MODE_PRIVATE)
        hiddenImageDir = File(directory, ".images")
        hiddenVideoDir = File(directory, ".videos")
        createDir(hiddenImageDir)
        createDir(hiddenVideoDir)
        mEncAccId = NorrelioApplication.encryptedAccountId
    }

    /**
     * Copies the stories into the adapter's own list and puts every known page back at its first
     * post. It also turns off the notification path, so binding loads each page's posts from the
     * database instead of the network.
     */
    fun setRecentPeopleStory(storyList: List<Story>) {
        this.storyList.clear()
        this.storyList.addAll(storyList)
        for (item in postPosition) {
            postPosition[item.key] = 0
        }
        isRecentPeopleStory = true
        isComingFromNotification = false
    }

    fun setIsRecentPeopleStory(isRecent: Boolean) {
        isRecentPeopleStory = isRecent
    }

    fun setComingFromNotification(isNotification: Boolean) {
        this.isComingFromNotification = isNotification
    }

    fun setPostId(postId: String?) {
        this.postId = postId
    }

    /**
     * Opens people mode for one account from a notification. The caller's list itself becomes
     * storyList. storyCount is passed to the presenter's network load on each bind, and postId
     * makes setRecentPeopleData start at that post.
     */
    fun showStoryFromNotification(postId: String?, accountId: String?, storyCount: Int, storyList: MutableList<Story>) {
        this.postId = postId
        this.accountId = accountId
        this.postCount = storyCount
        this.storyList = storyList
        isComingFromNotification = true
        isRecentPeopleStory = true
    }

    /**
     * Told when a page has no more posts in the tapped direction, so the host can move the pager
     * to the next or previous person.
     */
    interface StoryClickListener {
        fun onRightClick(position: Int)
        fun onLeftClick(position: Int)
    }

    /**
     * Runs on the Timer's own thread, so it only hands the pause to the handler. Removing first
     * keeps at most one pause queued.
     */
    private fun createTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                handler.removeCallbacks(task)
                handler.post(task)
            }
        }
    }

    /**
     * The long-press pause: it stops the current page's progress bar and posts StateModel(true) on
     * EventBus. The touch listeners post StateModel(false) when the finger lifts.
     */
    val task = Runnable {
        val holder = getViewHolder(viewPager.currentItem)
        if (holder != null) {
            holder.storyIndicator.pause()
            EventBus.getDefault().post(StateModel(true))
        }
    }

    // A long press pauses the story; a short tap goes back to the previous post.
    private val leftTouchListener = object : View.OnTouchListener {
        // Time of the last press, compared against threshold on lift.
        private var touchTime: Long = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // Each press replaces any pending pause and schedules a new one 250 ms later.
                // Pressing at 0 and lifting at 500 ms lets the pause fire at 250 ms, and since 500
                // is below 800 the lift also steps back a post. Lifting at 900 ms only pauses and
                // resumes.
                MotionEvent.ACTION_DOWN -> {
                    touchTime = System.currentTimeMillis()
                    if (timer != null) {
                        timer?.cancel()
                        timer = null
                        handler.removeCallbacks(task)
                    }
                    timer = Timer()
                    timer?.schedule(createTimerTask(), 250L)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (timer != null) {
                        timer?.cancel()
                        timer = null
                        handler.removeCallbacks(task)
                    }
                    // Lifting, or a swipe taking the finger over (a cancel), always resumes the
                    // indicator and the video, even when the long-press pause never fired. Only a
                    // lift counts as a tap.
                    getViewHolder(viewPager.currentItem)?.storyIndicator?.resume()
                    onVideoPlay()
                    EventBus.getDefault().post(StateModel(false))
                    val currentTimeMillis = System.currentTimeMillis()
                    if (event.action == MotionEvent.ACTION_UP && currentTimeMillis - touchTime < threshold) {
                        showConfetti = false
                        onLeftClick(viewPager.currentItem)
                    }
                    touchTime = currentTimeMillis
                }
            }
            return true
        }
    }

    // A long press pauses the story; a short tap goes on to the next post.
    private val rightTouchListener = object : View.OnTouchListener {
        private var touchTime: Long = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // Same timing as the left zone: a pause 250 ms after the press, and a lift within
                // 800 ms of the press steps on to the next post.
                MotionEvent.ACTION_DOWN -> {
                    touchTime = System.currentTimeMillis()
                    if (timer != null) {
                        timer?.cancel()
                        timer = null
                        handler.removeCallbacks(task)
                    }
                    timer = Timer()
                    timer?.schedule(createTimerTask(), 250L)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (timer != null) {
                        timer?.cancel()
                        timer = null
                        handler.removeCallbacks(task)
                    }
                    getViewHolder(viewPager.currentItem)?.storyIndicator?.resume()
                    onVideoPlay()
                    EventBus.getDefault().post(StateModel(false))
                    val currentTimeMillis = System.currentTimeMillis()
                    if (event.action == MotionEvent.ACTION_UP && currentTimeMillis - touchTime < threshold) {
                        showConfetti = false
                        onRightClick(viewPager.currentItem)
                    }
                    touchTime = currentTimeMillis
                }
            }
            return true
        }
    }

    /**
     * Binding starts an asynchronous load and wires the touch zones; the posts are drawn later by
     * the presenter callbacks. In people mode a notification opening fetches the account's posts
     * from the network, and other openings read the page owner's posts from the database. The
     * user's own story gets a new presenter on each bind. Both paths answer through the view
     * callbacks above.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Timber.d(TAG, "Inside onBindViewHolder $mCurrentPost")
        holder.blurredView.visibility = View.GONE
        // Stays set until showImage's load succeeds.
        holder.gesturesDisabled = true
        // Looked up again on each bind, because clearData drops the holder's reference.
        holder.videoView = Views.find(holder.itemView, R.id.video_view)
        if (isRecentPeopleStory) {
            // Each bind puts the page back at its first post. setRecentPeopleData moves it to
            // postId or to the first unseen post once the data arrives.
            postPosition[position] = 0
            if (isComingFromNotification) {
                if (accountId != null) {
                    val presenter = RecentPeopleFullStoryPresenter(mContext, this)
                    presenter.start(accountId!!, postCount)
                }
            } else {
                // The page's posts are read for the owner of this entry's recent post. The answer
                // arrives in onRecentPeopleFullStoryLoadedFromDB with this page's index.
                currentPeopleId = storyList[position].recentPost?.owner?.id
                if (currentPeopleId != null) {
                    val presenter = RecentPeopleFullStoryPresenter(mContext, this)
                    presenter.loadFromDB(currentPeopleId!!, position)
                }
            }
        } else if (isMyRecentStory) {
            // Kept in a field so cleanObject can drop it. Its answers go to
            // onMyRecentFullStoryLoadedFromDB or onMyRecentFullStoryAPISuccess, which always
            // target page 0.
            mMyRecentFullStoryPresenter = MyRecentFullStoryPresenter(mContext, this)
            if (isFromNotification) {
                mMyRecentFullStoryPresenter?.start(50)
            } else {
                mMyRecentFullStoryPresenter?.loadFromDB()
            }
        }
        holder.storyIndicator.visibility = View.VISIBLE
        holder.rightListener.visibility = View.VISIBLE
        holder.leftListener.visibility = View.VISIBLE
        // Both zones share this adapter's single timer, so a press on either one replaces the
        // other's pending pause.
        holder.rightListener.setOnTouchListener(rightTouchListener)
        holder.leftListener.setOnTouchListener(leftTouchListener)
    }

    /**
     * Starts the page's progress bar at the current post, then shows its video: from the cache
     * folder when the file is there, else after downloading it into that folder. Playback begins
     * in the prepared listener, once the player is ready.
     */
    private fun showVideo(holder: ViewHolder, post: Post, position: Int) {
        var positionp = 0
        if (isMyRecentStory) {
            positionp = myStoryPosition
        } else {
            positionp = postPosition[position]!!
        }
        holder.storyIndicator.startStories(positionp)

        // setData stores the post's URL on the holder before calling here, so a mismatch means the
        // holder now shows another post; the player is only stopped.
        if (holder.url != post.media?.url) {
            try {
                holder.videoView?.visibility = View.GONE
                holder.videoView?.stopPlayback()
                holder.mediaPlayer?.release()
                holder.mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }
        // Fires when the video is ready. The player is kept on the holder for later pause and
        // resume. The view, hidden with alpha 0 before the URI was set, becomes visible, so no
        // blank frame shows while it prepares. Only the current page starts playing; a neighbour
        // prepares and waits.
        holder.videoView?.setOnPreparedListener { mediaPlayer ->
            holder.mediaPlayer = mediaPlayer
            holder.videoView?.alpha = 1f
            holder.loadingPost.visibility = View.INVISIBLE
            // The page's bar fills over the clip, so the story steps on when it has played.
            holder.storyIndicator.setStoryDuration(mediaPlayer.duration.toLong())
            if (position == viewPager.currentItem) {
                mediaPlayer.start()
                holder.storyIndicator.resume()
            }
        }
        // Playback errors are retried only on page 0, and only once per URL. The URL is remembered
        // and the whole pager rebinds, which reloads the page's posts. Returning true reports the
        // error as handled.
        holder.videoView?.setOnErrorListener { mediaPlayer, i, i1 ->
            val currentItem = viewPager.currentItem
            if (SharedData.DEBUG) {
                Timber.e(TAG, "*********** setOnErrorListener *************")
                Timber.e(TAG, "Error occurred while playing video")
                Timber.e(TAG, "position=$currentItem")
                Timber.e(TAG, mediaPlayer.toString())
                Timber.e(TAG, i.toString())
                Timber.e(TAG, i1.toString())
                Timber.e(TAG, "********************************************")
            }

            if (currentItem == 0 && retriedVideoUrl != post.media?.url) {
                retriedVideoUrl = post.media?.url
                //Notify that it is not able to load video and try again
                notifyDataSetChanged()
            }
            return@setOnErrorListener true
        }

        // The cached copy is found by the URL's file name alone, inside the hidden video folder.
        val filename = FilenameUtils.getName(post.media?.url)
        val file = File(hiddenVideoDir.path + File.separator + filename)
        if (SharedData.DEBUG) {
            Timber.d(TAG, "position=$position")
            Timber.d(TAG, "getCurrentItem=%s", viewPager.currentItem)
        }
        mFilePath = file.absolutePath
        // Not cached yet: the image view stays up with the loading animation while any player is
        // stopped and the file is downloaded on the shared thread pool.
        if (!file.exists()) {
            holder.detailImageView.visibility = View.VISIBLE
            holder.videoView?.visibility = View.GONE
            holder.loadingPost.visibility = View.VISIBLE
            if (SharedData.DEBUG) {
                Timber.d(TAG, "Video does not exists path=%s", file.absolutePath)
            }

            try {
                holder.videoView?.visibility = View.GONE
                holder.videoView?.stopPlayback()
                holder.mediaPlayer?.release()
                holder.mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                DownloadSinglePostMedia(post.media?.url,
                        object : DownloadSinglePostMedia.DownloadListener {
                            // A result for a club other than the current one is ignored. When the
                            // file exists it is set on the view with alpha 0, and the prepared
                            // listener above starts it. If the file is still missing, the loading
                            // animation stays up.
                            override fun onDownloadCompleted(i: Int, clubId: String) {
                                if (mSubClubId != clubId) {
                                    return
                                }
                                val videoFile = File(hiddenVideoDir.path + File.separator + filename)
                                if (videoFile.exists()) {
                                    if (SharedData.DEBUG) {
                                        Timber.d(TAG, "After downloading Video exists path=%s", videoFile.absolutePath)
                                    }
                                    holder.detailImageView.visibility = View.GONE
                                    holder.videoView?.visibility = View.VISIBLE
                                    holder.videoView?.alpha = 0f
                                    holder.loadingPost.visibility = View.VISIBLE
                                    holder.videoView?.setVideoURI(Uri.fromFile(videoFile))
                                } else {
                                    if (SharedData.DEBUG) {
                                        Timber.d(TAG, "After downloading Video does not exists path=%s", videoFile.absolutePath)
                                    }
                                }
                            }
                        }, -1, mSubClubId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (ree: RejectedExecutionException) {
                if (SharedData.DEBUG) {
                    Timber.e(TAG, "Rejected by OS because can not run more than 128 AsyncTask at a time.")
                    ree.printStackTrace()
                }
            } catch (e: Exception) {
                if (SharedData.DEBUG) {
                    Timber.e(TAG, "Rejected by OS because can not run more than 128 AsyncTask at a time.")
                    e.printStackTrace()
                }
            }
            return
        }

        if (SharedData.DEBUG) {
            Timber.d(TAG, "Video exists path=%s", file.absolutePath)
        }

        // Cached: the video view replaces the image at once and stays hidden until the player is
        // prepared.
        holder.detailImageView.visibility = View.GONE
        holder.videoView?.visibility = View.VISIBLE
        holder.videoView?.alpha = 0f
        holder.loadingPost.visibility = View.INVISIBLE
        holder.videoView?.setVideoURI(Uri.fromFile(file))
    }

    /**
     * Builds the options dialog for a post. It first finds a local file for saving: the cached
     * full file, else the path SaveImageFromUrl.getImagePath gives for it, else, when the full
     * file is still absent, the cached thumbnail's path. The entries depend on the mode: delete
     * and save for the user's own story, report in people mode, and cancel in every mode.
     */
    private fun onClickEditMoment(holder: ViewHolder, post: Post, position: Int) {
        val filename = FilenameUtils.getName(post.media?.url)
        val fullImageFile: File?
        val type: MediaType = if (post.media?.type == MediaType.PHOTO.value.toLong()) MediaType.PHOTO else MediaType.VIDEO
        fullImageFile = if (type == MediaType.PHOTO) {
            File(hiddenImageDir.path + File.separator + filename)
        } else if (type == MediaType.VIDEO) {
            File(hiddenVideoDir.path + File.separator + filename)
        } else {
            null
        }

        var filepath: String? = if (!fullImageFile!!.exists()) {
            if (type == MediaType.PHOTO) {
                SaveImageFromUrl.getImagePath(post.media?.url, fullImageFile).absolutePath
            } else if (type == MediaType.VIDEO) {
                SaveImageFromUrl.getImagePath(post.media?.url, fullImageFile).absolutePath
            } else {
                null
            }
        } else {
            fullImageFile.absolutePath
        }

        if (!fullImageFile.exists()) {
            val thumbfilename = FilenameUtils.getName(post.media?.thumbUrl)
            filepath = File(hiddenImageDir.path + File.separator + thumbfilename).absolutePath
        }

        val optionEdtor = ArrayList<CharSequence>()
        if (isMyRecentStory) {
            optionEdtor.add(CommonUtils.getStringFromResource(mContext, R.string.delete_post))
            optionEdtor.add(CommonUtils.getStringFromResource(mContext, R.string.save_to_gallery))
        } else if (isRecentPeopleStory) {
            optionEdtor.add(CommonUtils.getStringFromResource(mContext, R.string.report_post))
        }
        optionEdtor.add(CommonUtils.getStringFromResource(mContext, R.string.cancel_text))
        val optionsEditor: Array<CharSequence> = optionEdtor.toTypedArray()

        val builderEditor = AlertDialog.Builder(viewPager.context)
        builderEditor.setTitle(R.string.post_options)
        // The chosen entry is matched by its label text, so the labels have to differ from one
        // another.
        builderEditor.setItems(optionsEditor) { dialog, which ->
            when (optionsEditor[which].toString()) {
                CommonUtils.getStringFromResource(mContext, R.string.delete_post) -> {
                    isProcessingRequest = true
                    mListener?.onClickDeletePost(mSubClubId, post, position)
                }
                CommonUtils.getStringFromResource(mContext, R.string.save_to_gallery) -> {
                    filepath?.let {
                        mListener?.onClickSavePost(it, type)
                    }
                }
                CommonUtils.getStringFromResource(mContext, R.string.report_post) -> {
                    isProcessingRequest = true
                    mListener?.onClickReportPost(mSubClubId, post, position)
                }
                else -> dialog.dismiss()
            }
        }
        val editor = builderEditor.create()
        editor.setCanceledOnTouchOutside(true)
        // Cleared before showing. The item handler runs before the dialog dismisses, so delete or
        // report raise the flag in time to keep the story paused.
        isProcessingRequest = false
        editor.setOnDismissListener {
            if (!isProcessingRequest) {
                resumeVideo(holder)
            }
        }
        editor.show()
    }

    override fun onStateSourceChanged(source: GestureController.StateSource) {
        Timber.d(TAG, "onStateSourceChanged: $source.name")
    }

    /**
     * Takes a deleted or reported post out of the list on screen and shows whatever now sits at
     * its index. With 3 posts, removing index 0 leaves 2 and shows the new index 0 with a
     * restarted two-segment bar. Removing index 2 leaves nothing at that index, so the host is
     * told to close, as it is when the list empties. My-story mode works on myPosts and page 0;
     * other modes work on the current page's list.
     */
    fun removeStoryItem(position: Int) {
        if (isMyRecentStory) {
            if (myPosts != null) {
                if (!myPosts!!.isEmpty()) {
                    // The unseen count is lowered while the index still points at the post being
                    // removed.
                    updateStoryCount(myPosts!!.get(position), true)
                }
            }
            myPosts?.removeAt(position)
            notifyDataSetChanged()

            if (myPosts != null && myPosts!!.isEmpty()) {
                mListener?.close()
            } else if (position <= myPosts!!.size - 1) {
                myStoryPosition = position
                val holder = getViewHolder(0)
                if (holder != null) {
                    stopPlaying(0)
                    holder.storyIndicator.setStoryStarted(false)
                    holder.storyIndicator.setStoriesCount(myPosts!!.size)
                    holder.storyIndicator.setStoriesListener(this, 0)
                    holder.storyIndicator.setStoryDuration(storyDuration)
                    setRecentStoryData(holder, true)
                }
                resumeVideo()
            } else {
                mListener?.close()
            }
        } else {

            val pos = viewPager.getCurrentItem()

            val posList = posts.get(pos)
            posList?.let {
                if (!posList.isEmpty()) {
                    updateStoryCount(posList.get(position), false)
                }
            }

            posList?.removeAt(position)
            // The page's index stays at this slot, where the next post has moved.
            postPosition[pos] = position
            notifyDataSetChanged()

            if (posList != null && posList.isEmpty()) {
                mListener?.close()
            } else if (position <= posList!!.size - 1) {
                val holder = getViewHolder(pos)
                if (holder != null) {
                    stopPlaying(pos)
                    holder.storyIndicator.setStoryStarted(false)
                    holder.storyIndicator.setStoriesCount(posList.size)
                    holder.storyIndicator.setStoriesListener(this, pos)
                    holder.storyIndicator.setStoryDuration(storyDuration)
                    setRecentPeopleData(holder, pos, true)
                }
                resumeVideo()
            } else {
                mListener?.close()
            }
        }
    }

    fun resumeVideo() {
        val holder = getViewHolder(viewPager.currentItem)
        if (holder != null) {
            resumeVideo(holder)
        }
    }

    /**
     * Restarts the current page. The indicator is resumed only while isStoryResumed is unset, and
     * this method sets it. A player that isn't playing is rewound to the start and played; one
     * already playing is left alone.
     */
    private fun playVideo() {
        val holder = getViewHolder(viewPager.currentItem)
        if (holder != null) {
            if (!isStoryResumed) {
                holder.storyIndicator.resume()
                isStoryResumed = true
            }
            try {
                if (holder.mediaPlayer != null) {
                    if (!holder.mediaPlayer!!.isPlaying) {
                        holder.mediaPlayer?.pause()
                        holder.mediaPlayer?.seekTo(0)
                        holder.mediaPlayer?.start()
                    }
                }
                isDetailViewVisible = false
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (holder.loadingPost.visibility == View.VISIBLE) {
                holder.loadingPost.visibility = View.GONE
            }
        }
    }

    fun pauseVideo() {
        val holder = getViewHolder(viewPager.currentItem)
        if (holder != null) {
            pauseVideo(holder)
        }
    }

    fun hideDetails(shouldHideStory: Boolean) {
        val holder = getViewHolder(viewPager.currentItem)
        if (holder != null) {
            hideAllViews(holder, shouldHideStory)
        }
    }

    fun showDetails() {
        val holder = getViewHolder(viewPager.currentItem)
        if (holder != null) {
            showAllViews(holder)
        }
    }

    /**
     * Hides the page's overlays and pauses playback. The indicator is hidden through post, so that
     * change waits for work already queued on the view's thread.
     */
    private fun hideAllViews(holder: ViewHolder, shouldHideStory: Boolean) {
        showConfetti = false
        holder.blurredView.visibility = View.INVISIBLE
        holder.dateTime.visibility = View.INVISIBLE
        holder.loadingPost.visibility = View.INVISIBLE
        holder.personName.visibility = View.INVISIBLE
        holder.postEditOptions.visibility = View.INVISIBLE
        holder.myReaction.visibility = View.INVISIBLE
        holder.urlImageView.visibility = View.INVISIBLE
        holder.reactions.visibility = View.INVISIBLE
        pauseVideo(holder)
        if (shouldHideStory) {
            holder.storyIndicator.post {
                holder.storyIndicator.visibility = View.INVISIBLE
            }
        }
        holder.userImage.visibility = View.INVISIBLE
        holder.likeCount.visibility = View.INVISIBLE
    }

    /**
     * Undoes hideAllViews and resumes playback. The like count comes back only when it has text.
     * The link icon is worked out again for the post on screen: from postList by holder position
     * outside my-story mode, or from myPosts with the index pulled into range, so index 3 of 3
     * posts becomes 2.
     */
    private fun showAllViews(holder: ViewHolder) {
        holder.blurredView.visibility = View.GONE
        holder.loadingPost.visibility = View.GONE
        holder.dateTime.visibility = View.VISIBLE
        holder.personName.visibility = View.VISIBLE
        holder.postEditOptions.visibility = View.VISIBLE
        holder.myReaction.visibility = View.INVISIBLE
        holder.storyIndicator.visibility = View.VISIBLE
        holder.urlImageView.visibility = View.GONE
        holder.reactions.visibility = View.VISIBLE
        resumeVideo(holder)
        holder.userImage.visibility = View.VISIBLE
        if (holder.likeCount.text.toString().isNotEmpty()) {
            holder.likeCount.visibility = View.VISIBLE
        } else {
            holder.likeCount.visibility = View.INVISIBLE
        }

        val currentHolder = getViewHolder(viewPager.currentItem)
        if (currentHolder != null) {
            var post: Post? = null
            if (!isMyRecentStory) {
                post = if (postList != null && !postList!!.isEmpty()) {
                    if (currentHolder.position < mCurrentPostListSize) {
                        postList!![currentHolder.position]
                    } else {
                        postList!![0]
                    }
                } else {
                    null
                }
            } else {
                if (myPosts != null) {
                    if (myStoryPosition < 0) {
                        myStoryPosition = 0
                    } else if (myStoryPosition == myPosts!!.size) {
                        myStoryPosition = myPosts!!.size - 1
                    }
                    post = myPosts!![myStoryPosition]
                }
            }
            if (post != null) {
                if (post.link != null && post.link!!.isNotEmpty()) {
                    currentHolder.urlImageView.visibility = View.VISIBLE
                } else {
                    currentHolder.urlImageView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Starts the page's progress bar at its current post and resumes it from there. Outside
     * my-story mode the page needs an entry in postPosition, or the !! throws.
     */
    fun startPlaying(position: Int) {
        val defaultPosition: Int?
        if (!isMyRecentStory) {
            defaultPosition = postPosition[position]
        } else {
            defaultPosition = myStoryPosition
        }
        val holder = getViewHolder(position)
        if (holder != null) {
            holder.blurredView.visibility = View.GONE
            holder.storyIndicator.startStories(defaultPosition!!)
            holder.storyIndicator.resumeProgress(defaultPosition)
        }
    }

    /**
     * Destroys the indicators of the current page and its neighbours, puts every page back at its
     * first post and turns the adapter off. The refresh then reports no pages.
     */
    private fun clearData() {
        val holder = getViewHolder(viewPager.currentItem - 1)
        val currentHolder = getViewHolder(viewPager.currentItem)
        val nextHolder = getViewHolder(viewPager.currentItem + 1)
        holder?.storyIndicator?.destroy()
        currentHolder?.storyIndicator?.destroy()
        nextHolder?.storyIndicator?.destroy()
        for (item in postPosition) {
            postPosition[item.key] = 0
        }
        activated = false
        notifyDataSetChanged()
    }

    /**
     * Pauses the player of the post the page is on. Outside my-story mode, once postPosition has
     * any entries the page must have one; nothing happens when its list is absent or empty. If
     * pause throws and the post is a video, showVideo runs again for it, which either stops the
     * player or sets the clip up anew.
     */
    fun stopPlaying(position: Int) {
        var post: Post? = null
        if (!isMyRecentStory) {
            if (!postPosition.isEmpty()) {
                val defaultPostion: Int = postPosition[position]!!
                if (posts[position] != null && !posts[position]!!.isEmpty()) {
                    post = posts[position]!![defaultPostion]
                }
            }
        } else {
            if (myPosts != null && !myPosts!!.isEmpty()) {
                if (myStoryPosition < myPosts!!.size && myStoryPosition >= 0) {
                    post = myPosts!![myStoryPosition]
                }
            }
        }
        if (post != null) {
            val holder = getViewHolder(position)
            if (holder != null) {
                try {
                    holder.mediaPlayer?.pause()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    if (post.media != null && post.media!!.type == MediaType.VIDEO.value.toLong()) {
                        showVideo(holder, post, position)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (post.media != null && post.media!!.type == MediaType.VIDEO.value.toLong()) {
                        showVideo(holder, post, position)
                    }
                }
            }

        }
    }

    /**
     * Resumes the current page after a touch. Here the indicator is resumed only in people mode;
     * the touch listeners resume it themselves before calling this.
     */
    fun onVideoPlay() {
        val currentHolder = getViewHolder(viewPager.currentItem)
        if (isRecentPeopleStory) {
            currentHolder?.storyIndicator?.resume()
        }
        try {
            currentHolder?.mediaPlayer?.start()
            isDetailViewVisible = true
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posted to the handler, so the step runs after the indicator's own callback has returned
     * instead of inside it.
     */
    override fun onNext(position: Int) {
        handler.post {
            onRightClick(position)
        }

    }

    /**
     * Unlike onNext, a step back runs at once.
     */
    override fun onPrev(position: Int) {
        onLeftClick(position)
    }

    /**
     * The bar has finished its last segment. The post on screen is recorded as seen, and
     * storyListener is told to move on. In my-story mode an index equal to the list size is first
     * pulled back to the last post, so with 3 posts index 3 records post 2; myPosts must be set
     * here.
     */
    override fun onComplete(position: Int) {
        showConfetti = false
        if (isRecentPeopleStory) {
            val resolvedPosition = postPosition[position]
            var post: Post? = null
            if (resolvedPosition != null) {
                val posArray = posts[position]
                if (posArray != null) {
                    post = posArray[resolvedPosition]
                }
                if (post != null) {
                    recordSeenStatus(post, position)
                }
            }

            storyListener?.onRightClick(position)
        } else {
            if (myStoryPosition == myPosts!!.size) {
                myStoryPosition--
            }
            var post: Post? = null
            if (myPosts != null) {
                post = myPosts!![myStoryPosition]
            }
            if (post != null) {
                recordSeenStatus(post, position)
            }
            storyListener?.onRightClick(position)
        }
    }

    /**
     * Steps to the next post. In people mode it acts only on the page on screen: it pauses and
     * records the current post, then moves the index on by one. With 3 posts, index 1 becomes 2,
     * that post is shown and the next one is preloaded. At index 2 the new index 3 is past the
     * end, so storyListener moves to the next page and the stored index stays. A missing or empty
     * list also hands over to storyListener.
     */
    private fun onRightClick(position: Int) {
        if (isRecentPeopleStory) {
            if (viewPager.currentItem == position) {
                stopPlaying(position)
                val resolvedPosition = postPosition[position]
                if (resolvedPosition != null) {
                    val postArray: Post? = posts[position]?.get(resolvedPosition)
                    if (postArray != null) {
                        recordSeenStatus(postArray, position)
                    }

                    val newResolvedPosition = resolvedPosition + 1
                    if (posts.isNotEmpty()) {
                        if (posts[position] != null && !posts[position]!!.isEmpty()) {
                            if (newResolvedPosition < posts[position]!!.size) {
                                val post = posts[position]?.get(newResolvedPosition)
                                postPosition[position] = newResolvedPosition
                                val holder = getViewHolder(position)
                                post?.let {
                                    holder?.let {
                                        setData(post, holder, position)
                                    }

                                }
                                // Warms the cache with the post after the one now shown.
                                preloadData(newResolvedPosition, position)
                            } else {
                                storyListener?.onRightClick(position)
                            }
                        } else {
                            storyListener?.onRightClick(position)
                        }
                    } else {
                        storyListener?.onRightClick(position)
                    }
                }

            }

        } else {
            // The user's own story lives on page 0, so page 0 is paused whatever position was
            // passed.
            stopPlaying(0)
            if (myStoryPosition < 0) {
                myStoryPosition = 0
            }
            val post: Post? = myPosts?.get(myStoryPosition)
            if (post != null) {
                recordSeenStatus(post, position)
            }
            // The index can reach the list size here. That value marks the end, and later readers
            // pull it back.
            myStoryPosition++
            if (myPosts != null && !myPosts!!.isEmpty()) {

                if (myStoryPosition < myPosts!!.size) {
                    val myPostData = myPosts?.get(myStoryPosition)
                    val holder = getViewHolder(position)
                    if (myPostData != null && holder != null) {
                        setData(myPostData, holder, position)
                    }
                } else {
                    storyListener?.onRightClick(position)
                }

            } else {
                storyListener?.onRightClick(position)
            }
        }
    }


    /**
     * Preloads the post after pos on page parentPos, as a photo or a video by its type. Showing
     * index 1 of 4 preloads index 2; showing the last post preloads nothing. posts must hold a
     * list for parentPos, or the !! throws.
     */
    private fun preloadData(pos: Int, parentPos: Int) {
        val nextPosition = pos + 1
        if (posts.isNotEmpty()) {
            if (nextPosition < posts[parentPos]!!.size) {
                val post = posts[parentPos]?.get(nextPosition)
                if (post != null) {
                    if (post.media != null && post.media!!.type == MediaType.PHOTO.value.toLong()) {
                        CommonUtils.preloadImage(mContext, post.media?.url!!)
                    } else if (post.media != null && post.media!!.type == MediaType.VIDEO.value.toLong()) {
                        CommonUtils.preloadVideo(post.media?.url!!)
                    }
                }
            }
        }
    }


    /**
     * Steps back a post. In people mode it acts only on the page on screen. At the first post it
     * asks storyListener for the previous page, except on page 0, where nothing happens. Otherwise
     * the index drops by one and setRecentPeopleData shows it with startNormal true, so it doesn't
     * jump ahead to an unseen post. My-story mode does the same on page 0 with myStoryPosition,
     * which is reset to 0 after asking for the previous page.
     */
    private fun onLeftClick(position: Int) {
        if (isRecentPeopleStory) {
            if (viewPager.currentItem == position) {
                val holder = getViewHolder(position)
                val resolvedPosition = postPosition[position]!!
                val newResolvedPosition = resolvedPosition - 1

                if (newResolvedPosition < 0) {
                    if (position > 0) {
                        storyListener?.onLeftClick(position)
                    }
                } else if (newResolvedPosition >= 0) {
                    stopPlaying(position)
                    postPosition[position] = newResolvedPosition
                    holder?.let { setRecentPeopleData(it, position, true) }
                }
            }
        } else {
            val holder = getViewHolder(0)
            myStoryPosition--
            if (myStoryPosition < 0) {
                storyListener?.onLeftClick(position)
                myStoryPosition = 0
            } else if (myStoryPosition >= 0) {
                stopPlaying(position)
                holder?.let { setRecentStoryData(it, true) }
            }
        }
    }

    /**
     * One page view: it inflates the story detail layout, keeps references to its parts, and holds
     * the page's player and the post it is showing.
     */
    class ViewHolder(parent: ViewGroup) : RecyclePagerAdapter.ViewHolder(Views.inflate(parent, R.layout.story_post_detail)) {

        internal val detailViewParentLayout: RelativeLayout = Views.find(itemView, R.id.detailview_parent_layout)
        internal val detailImageView: ImageView = Views.find(itemView, R.id.detailImageView)
        internal var videoView: TextureVideoView? = Views.find(itemView, R.id.video_view)
        internal val loadingPost: LottieAnimationView = Views.find(itemView, R.id.loadingPost)
        internal val postEditOptions: ImageView = Views.find(itemView, R.id.postEditOptions)
        internal val personName: TextView = Views.find(itemView, R.id.personName)
        internal val dateTime: TextView = Views.find(itemView, R.id.dateTime)
        internal val constraintLayout: ConstraintLayout = Views.find(itemView, R.id.constraintLayout)
        internal val likeCount: TextView = Views.find(itemView, R.id.likeCount)
        internal val myReaction: AppCompatImageView = Views.find(itemView, R.id.myReaction)
        internal val userImage: SimpleDraweeView = Views.find(itemView, R.id.userImage)

        /**
         * Set in the video's prepared listener and cleared by showImage and clearData; pause and
         * resume act on it.
         */
        internal var mediaPlayer: MediaPlayer? = null
        internal val resetZoomView: View = Views.find(itemView, R.id.reset_zoom)
        internal val noPostText: TextView = Views.find(itemView, R.id.noPostTextDetail)
        internal val reactions: RecyclerView = Views.find(itemView, R.id.reactions)
        internal val blurredView: View = Views.find(itemView, R.id.detail_blurred_view)
        internal val urlImageView: ImageView = Views.find(itemView, R.id.url_imageview)
        internal val pagerNavBar: View = Views.find(itemView, R.id.pagerNavBar)
        internal val dummyView: View = Views.find(itemView, R.id.dummyAbove)
        internal val rightListener: View = Views.find(itemView, R.id.right_listener)
        internal val leftListener: View = Views.find(itemView, R.id.left_listener)
        internal val storyIndicator: StoryProgressView = Views.find(itemView, R.id.story_indicator)

        /**
         * Media URL of the post last passed to setData; showVideo compares against it.
         */
        internal var url: String? = null
        /**
         * Page index set by setData; outside people mode it picks the post from postList.
         */
        internal var position: Int = 0
        /**
         * Set on every bind and cleared once showImage's load succeeds.
         */
        internal var gesturesDisabled = false


        /**
         * Sets fonts from the app's assets and makes the name field half the screen width. Without
         * a navigation bar the bottom spacer is removed and the reaction strip is pinned 15 dp
         * above the layout's bottom. With one, the spacer takes the height that
         * CommonUtils.getBottomPadding returns.
         */
        init {
            val typeface = Typeface.createFromAsset(detailImageView.context.assets, "fonts/OpenSans_SemiBold.ttf")
            val typeface1 = Typeface.createFromAsset(detailImageView.context.assets, "fonts/OpenSans_Bold.ttf")
            dateTime.setTypeface(Typeface.createFromAsset(detailImageView.context.assets, "fonts/OpenSans_Regular.ttf"))
            personName.setTypeface(typeface1)

            noPostText.setTypeface(typeface)
            likeCount.setTypeface(typeface1)
            loadingPost.playAnimation()

            personName.layoutParams.width = (detailImageView.context.resources.displayMetrics.widthPixels / 2)

            val isNavigationBarPresent = CommonUtils.isNavigationBarPresent(detailImageView.context)
            val bottomPadding = CommonUtils.getBottomPadding(detailImageView.context)
            val bottomMarginForNoNavbar = CommonUtils.convertDpToPx(detailImageView.context, 65)
            val heightForNavBar = CommonUtils.convertDpToPx(detailImageView.context, 10)
            if (!isNavigationBarPresent) {
                pagerNavBar.visibility = View.GONE


                val hes = reactions.layoutParams as ConstraintLayout.LayoutParams
                hes.bottomToBottom = R.id.constraintLayout
                hes.startToStart = R.id.constraintLayout
                hes.bottomMargin = CommonUtils.convertDpToPx(reactions.context, 15)
                reactions.layoutParams = hes

            } else {

                val params = pagerNavBar.layoutParams as ConstraintLayout.LayoutParams
                params.height = bottomPadding
                pagerNavBar.layoutParams = params

            }
        }


    }

    /**
     * A null holder means the current page. The indicator and the player are paused; an exception
     * from the player is logged and ignored.
     */
    private fun pauseVideo(holder: ViewHolder?) {
        var currentHolder = holder
        if (currentHolder == null) {
            currentHolder = getViewHolder(viewPager.currentItem)
        }
        if (currentHolder != null) {
            currentHolder.storyIndicator?.pause()
        }
        try {
            currentHolder?.mediaPlayer?.pause()
            isDetailViewVisible = false
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Mirror of pauseVideo. The loading animation is hidden only when a holder was passed in, not
     * when the current page had to be looked up.
     */
    private fun resumeVideo(holder: ViewHolder?) {
        var currentHolder = holder
        if (currentHolder == null) {
            currentHolder = getViewHolder(viewPager.currentItem)
        }
        if (currentHolder != null) {
            currentHolder.storyIndicator?.resume()
        }
        try {
            currentHolder?.mediaPlayer?.start()
            isDetailViewVisible = false
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (holder != null && holder.loadingPost.visibility == View.VISIBLE) {
            holder.loadingPost.visibility = View.GONE
        }
    }

    companion object {

        private val TAG = StoryDetailPagerAdapter::class.java.simpleName
    }

    /**
     * Opens WebLinkDialogFragment as an activity for a result, passing the URL under coming_from,
     * with a stay and slide-out transition. mContext must be an Activity, or the cast throws
     * ClassCastException. A null or empty URL does nothing.
     */
    private fun openLink(url: String?) {
        if (url != null) {
            if (url.isNotEmpty()) {
                val context = mContext as Activity
                val intent = Intent(context, WebLinkDialogFragment::class.java)
                intent.putExtra("coming_from", url)
                (mContext as Activity).startActivityForResult(intent, 10102)
                (mContext as Activity).overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
            }
        }
    }

    /**
     * Writes the post's seen state to the database, then adds its id to postIds once, and only
     * while the post is still unseen in memory. The position is not used.
     */
    private fun recordSeenStatus(post: Post, position: Int) {
        setSeenStatus(post, false)
        if (!postIds.contains(post.id.toString())) {
            if (!post.isSeen) {
                postIds.add(post.id.toString())
            }
        }
    }

    /**
     * Also records the post on screen, with onResponse true so the database write's event asks for
     * an update, and returns the live list of recorded ids. In people mode the page needs a
     * postPosition entry. In my-story mode an index equal to the list size is pulled back to the
     * last post.
     */
    fun getRecordedPostIds(): List<String> {
        val position: Int = viewPager.currentItem
        var post: Post? = null
        if (isRecentPeopleStory && !storyList.isEmpty() && posts.isNotEmpty() && postPosition.isNotEmpty()) {
            if (posts[position] != null && !posts[position]!!.isEmpty()) {
                val resolvedPosition = postPosition[position]
                post = posts[position]!![resolvedPosition!!]
            }
        }
        if (isMyRecentStory) {
            if (myPosts != null && !myPosts!!.isEmpty()) {
                if (myStoryPosition == myPosts!!.size) {
                    myStoryPosition--
                }
                post = myPosts!![myStoryPosition]
            }
        }

        if (post != null) {
            setSeenStatus(post, true)
            if (!postIds.contains(post.id.toString())) {
                if (!post.isSeen) {
                    postIds.add(post.id.toString())
                }
            }
        }

        return postIds
    }

    /**
     * On an io thread, marks the post seen in the post table. In people mode it also lowers the
     * owner's unseen story count in the row for stories from the past day. The result reaches the
     * main thread, where UpdateStoryState carries onResponse as its first flag. Any error,
     * including a missing owner id hitting the !!, is only logged.
     */
    private fun setSeenStatus(post: Post, onResponse: Boolean) {
        Observable.fromCallable {
            val accountType: Int = PersonType.FOLLOWING.value
            if (isRecentPeopleStory) {
                val currentTime = System.currentTimeMillis() / 1000
                // A window of the last 86400 seconds, one day, with timestamps in seconds.
                val startTime = currentTime - 86400
                val endTime = currentTime
                val personRecentEntity = NorrelioAppDatabaseManager.getDb().personDao().getPersonRecentStory(post.owner?.id!!, startTime, endTime)
                if (personRecentEntity != null) {
                    var unseenStoriesCount = personRecentEntity.unseenStoriesCount
                    // The count never drops below 0: 1 becomes 0 and 0 stays 0.
                    if (unseenStoriesCount > 0) {
                        unseenStoriesCount = unseenStoriesCount - 1
                    }
                    NorrelioAppDatabaseManager.getDb().personDao().updateUnseenStoriesCount(post.owner?.id!!, accountType, unseenStoriesCount)
                }
            } else {
                val accountType = PersonType.MYSELF.value
                getMyStory(post.owner?.id!!)
            }
            NorrelioAppDatabaseManager.getDb().postDao().updateSeenStatus(1, post.id.toString())
            onResponse
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            onSuccessOfDBInsertion(it)
        }, {
            onErrorOfDBInsertion(it)
        })
    }

    private fun onSuccessOfDBInsertion(shouldUpdate: Boolean) {
        EventBus.getDefault().post(UpdateStoryState(shouldUpdate, false))
    }

    private fun onErrorOfDBInsertion(t: Throwable) {
        Timber.e(t)
    }

    /**
     * Builds a story summary for the user's own account from the stored entity, flagged as loaded
     * from the database. When the entity's timestamp is outside the window, an empty summary is
     * returned.
     */
    private fun getMyStory(accountId: String): MyStory {
        var myStory = MyStory()
        myStory.isLoadFromDB = true

        val personEntity = NorrelioAppDatabaseManager.getDb().personDao().findStoryByAccountId(accountId, PersonType.MYSELF.value)
        // Times here are in milliseconds, unlike the seconds in setSeenStatus. The +1 and -1 below
        // make both ends exclusive: a timestamp of exactly endTime - 86400000 or exactly endTime
        // is left out, while endTime - 1000 is taken.
        val endTime = System.currentTimeMillis()
        val startTime = endTime - 86400000
        // Only a story from the last 24 hours is taken from the stored entity.
        if (startTime + 1 <= personEntity.timestamp && endTime - 1 >= personEntity.timestamp) {
            myStory = MyStory(personEntity.recentMediaUrl, personEntity.storiesCount, personEntity.timestamp)
        }
        return myStory
    }

    /**
     * When a still unseen post is removed, lowers the owner's unseen count by one, never below 0.
     * The MYSELF or FOLLOWING row is picked by isMyStory, and a post without an owner id changes
     * nothing. The result reaches completed on the main thread.
     */
    private fun updateStoryCount(post: Post, isMyStory: Boolean) {
        Observable.fromCallable {
            val ownerId = post.owner?.id
            if (ownerId != null && !post.isSeen) {
                val accountType = if (isMyStory) PersonType.MYSELF.value else PersonType.FOLLOWING.value
                val personEntity = NorrelioAppDatabaseManager.getDb().personDao().findStoryByAccountId(ownerId, accountType)
                if (personEntity.unseenStoriesCount > 0) {
                    NorrelioAppDatabaseManager.getDb().personDao().updateUnseenStoriesCount(ownerId, accountType, personEntity.unseenStoriesCount - 1)
                }
            }
            isMyStory
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::completed, this::error)
    }

    /**
     * Posts UpdateStoryState with the two flags swapped by mode: a removal from the user's own
     * story sends false then true, and any other removal sends true then false.
     */
    private fun completed(result: Boolean) {
        Timber.d("success decrementing count")
        EventBus.getDefault().post(UpdateStoryState(!result, result))
    }

    private fun error(t: Throwable) {
        t.printStackTrace()
    }

    private fun updateMyStoryUnseenCount(post: Post) {
        Observable.fromCallable {
            NorrelioAppDatabaseManager.getDb().postDao().updateSeenStatus(1, post.id.toString())
            true
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Shows the user's own post at myStoryPosition on page 0. With startNormal false it first
     * moves the index to the post whose id equals postId, or, when postId is null or empty, to the
     * first unseen post; with no match the index stays. For example, posts seen, seen, unseen
     * start at index 2.
     */
    private fun setRecentStoryData(holder: ViewHolder, startNormal: Boolean) {
        if (!startNormal) {
            if (postId != null && !postId!!.isEmpty()) {
                for ((index, item) in myPosts!!.withIndex()) {
                    if (item.id.toString() == postId) {
                        myStoryPosition = index
                        break
                    }
                }
            } else {
                if (myPosts != null) {
                    for ((index, item) in myPosts!!.withIndex()) {
                        if (!item.isSeen) {
                            myStoryPosition = index
                            break
                        }
                    }
                }
            }

        }

        val item = myPosts?.get(myStoryPosition)
        item?.let {
            setData(it, holder, 0)
        }
    }

    /**
     * Shows this page's post at its index in postPosition, which must have an entry. With
     * startNormal false the index first moves to the post matching postId, or else to the first
     * unseen one, and is stored back; with no match it stays as it was. A page with no list shows
     * nothing.
     */
    private fun setRecentPeopleData(holder: ViewHolder, position: Int, startNormal: Boolean) {
        val postsArray = posts[position]
        var index: Int? = postPosition[position]
        if (!startNormal) {
            if (postsArray != null) {

                if (postId != null && !postId!!.isEmpty()) {
                    for ((postIndex, item) in postsArray.withIndex()) {
                        if (item.id.toString() == postId) {
                            index = postIndex
                            postPosition[position] = index
                            break
                        }
                    }
                } else {
                    for ((postIndexs, item) in postsArray.withIndex()) {
                        if (!item.isSeen) {
                            index = postIndexs
                            postPosition[position] = index
                            break
                        }
                    }
                }

            }
        }
        val post: Post? = postsArray?.get(index!!)
        post?.let {
            setData(it, holder, position)
        }
    }

    override fun onLikeAllAPIFailure(error: String?, position: Int) {
    }

    private fun onError(error: Throwable) {
        Timber.e(TAG, error.localizedMessage)
    }

    private fun onErrorOfReaction(t: Throwable) {
    }

    /**
     * Renders a post into a page: media through showImage or showVideo, then the owner's name and
     * avatar, the relative time, the link icon, the reaction strip and count, and the click
     * handlers. Every call replaces the listeners, so a holder reused for another post acts on the
     * new one.
     */
    private fun setData(post: Post?, holder: ViewHolder, position: Int) {
        try {
            // No media: the no-post image when the flag is raised, else a blank loading state with
            // the header hidden.
            if (post?.media == null) {
                if (isNoPostAvailable) {
                    holder.loadingPost.visibility = View.INVISIBLE
                    holder.detailImageView.visibility = View.VISIBLE
                    holder.videoView?.visibility = View.INVISIBLE
                    GlideHelper.loadResource(R.drawable.ic_no_post, holder.detailImageView)
                    // The flag is lowered for this one call, because hideTopAndBottomControls
                    // returns at once while it is set outside people mode. It is raised again
                    // afterwards.
                    isNoPostAvailable = false
                    hideTopAndBottomControls(holder, isFullScreen)
                    isNoPostAvailable = true
                    noPost(holder)
                } else {
                    holder.loadingPost.visibility = View.VISIBLE
                    holder.detailImageView.visibility = View.VISIBLE
                    holder.detailImageView.setImageBitmap(null)
                    holder.videoView?.stopPlayback()
                    holder.videoView?.visibility = View.INVISIBLE
                    holder.dateTime.visibility = View.INVISIBLE
                    holder.postEditOptions.visibility = View.INVISIBLE
                    holder.urlImageView.visibility = View.INVISIBLE
                }
                return
            }

            // Stored before showVideo, which compares it with the post's URL.
            holder.url = post.media?.url
            holder.position = position
            if (post.media?.type == MediaType.PHOTO.value.toLong()) {
                showImage(holder, post, position)
            } else if (post.media?.type == MediaType.VIDEO.value.toLong()) {
                showVideo(holder, post, position)
            }

            // Another profile uses first and last name with a trailing space; otherwise the full
            // name is used. The first letters of the whole name and of its second word are raised.
            // "john smith " becomes "John Smith": the trailing space falls away because only the
            // first two words are joined again.
            var name: String? = null
            if (isOtherProfile) {
                name = "${post.owner?.firstName} ${post.owner?.lastName} "
            } else {
                name = post.owner?.fullName
            }

            val fontCamelCase = name?.substring(1)
            val firstCharCaps = name?.substring(0, 1)?.toUpperCase()
            if (!(firstCharCaps.isNullOrEmpty() || fontCamelCase.isNullOrEmpty())) {
                name = firstCharCaps + fontCamelCase
            }
            val splitName: List<String>? = name?.split(" ")
            if (splitName != null && splitName.size > 1 && splitName[1].isNotEmpty()) {
                val lastName = splitName[1]
                val lastNameCamelcase = lastName.substring(1)
                val lastNameFirstChar = lastName.substring(0, 1).toUpperCase()
                if (!lastNameFirstChar.isNullOrEmpty() && !lastNameCamelcase.isNullOrEmpty()) {
                    val firstName = splitName[0]
                    name = firstName + " " + lastNameFirstChar + lastNameCamelcase
                }
            }

            holder.personName.text = name ?: ""
            val prettyTime = PrettyTime()
            // dateTime holds seconds, while Date needs milliseconds. PrettyTime turns the date
            // into a relative phrase, which CommonUtils.getTimeStringForLocale then processes.
            val msg_date = Date(post.dateTime * 1000)
            val time = prettyTime.format(msg_date)
            val timeFormatted = CommonUtils.getTimeStringForLocale(mContext, time)
            holder.dateTime.text = timeFormatted

            holder.postEditOptions.visibility = View.VISIBLE
            holder.personName.visibility = View.VISIBLE
            holder.dateTime.visibility = View.VISIBLE
            holder.urlImageView.visibility = View.VISIBLE

            if (post.link != null && !post.link!!.isEmpty()) {
                holder.urlImageView.visibility = View.VISIBLE
            } else {
                holder.urlImageView.visibility = View.INVISIBLE
            }

            holder.postEditOptions.setOnClickListener {
                pauseVideo(holder)
                onClickEditMoment(holder, post, position)
            }

            holder.likeCount.setOnClickListener {
                pauseVideo(holder)
                mListener?.onClickLikes(post.id.toString(), position, post.owner?.id.toString(), mEncAccId, post.media?.thumbUrl!!)
            }

            // Page 2 at post index 3 gives the key "23", and the user's own story at index 4 gives
            // "04". A post that already carries a counted reaction is marked, so a new pick won't
            // count it again.
            if (post.quickReactType > 0) {
                val key: String
                if (isMyRecentStory) {
                    key = "0" + (myStoryPosition.toString())
                } else {
                    key = (position.toString()) + postPosition[position].toString()
                }
                if (post.quickReactCount >= 1) {
                    isReactedList[key] = true
                }
            }

            // A new layout manager and reaction adapter are set on every call, so the strip's
            // click listener belongs to this post.
            val mLinearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

            holder.reactions.layoutManager = mLinearLayoutManager
            holder.reactions.addOnScrollListener(object : RecyclerView.OnScrollListener() {})


            // The strip returns false so its own scrolling handles touches, while the two spacer
            // views consume every touch.
            holder.reactions.setOnTouchListener { _, _ -> false }

            holder.dummyView.setOnTouchListener { _, _ -> true }

            holder.pagerNavBar.setOnTouchListener { _, _ -> true }


            val adapter = NewReactionsAdapter(mContext, reactionTypes)

            adapter.setClickListener(object : NewReactionsAdapter.ReactionViewListener {
                override fun onClick(pos: Int) {
                    // Stores the picked type on the post at once, 1-based, and raises the count
                    // only for the first reaction under this post's key. The presenter then sends
                    // the type, the index, the post id, the constant "2" and the new count. The
                    // icon and label update without waiting for the reply.
                    post.quickReactType = (pos + 1)
                    var key: String
                    var result: Boolean
                    if (isMyRecentStory) {
                        key = "0" + (myStoryPosition.toString())
                        result = isReactedList.containsKey(key)
                        if (!result) {
                            post.quickReactCount = post.quickReactCount + 1
                            isReactedList[key] = true
                        }
                        quickReactionPresenter = QuickReactionPresenter(mContext, this@StoryDetailPagerAdapter)
                        quickReactionPresenter!!.startForMyStory(pos + 1, myStoryPosition, post.id.toString(), "2", post.quickReactCount)
                    } else {
                        key = (position.toString()) + postPosition[position].toString()
                        result = isReactedList.containsKey(key)
                        if (!result) {
                            post.quickReactCount = post.quickReactCount + 1
                            isReactedList[key] = true
                        }
                        quickReactionPresenter = QuickReactionPresenter(mContext, this@StoryDetailPagerAdapter)
                        quickReactionPresenter!!.startForOtherStory(pos + 1, position, postPosition[position]!!, post.id.toString(), "2", post.quickReactCount)
                    }
                    updateMyReaction(holder, position, post)
                    val reactionDrawable = reactionTypes[pos]
                    holder.myReaction.setImageResource(reactionDrawable)

                    holder.myReaction.visibility = View.VISIBLE
                }
            })
            holder.reactions.adapter = adapter
            holder.reactions.setHasFixedSize(true)
            // A post already reacted to shows its reaction icon; type 3, for example, draws
            // reactionTypes[2].
            if (post.quickReactType > 0) {
                val reactionDrawable = reactionTypes[post.quickReactType - 1]
                holder.myReaction.setImageResource(reactionDrawable)
                holder.myReaction.visibility = View.VISIBLE
            } else {
                holder.myReaction.visibility = View.GONE
            }
            updateLikeCount(post.quickReactCount, holder)

            holder.myReaction.setOnClickListener { }
            // Round avatar; the photo request is decoded at 60 by 60 pixels.
            val params = RoundingParams.fromCornersRadius(5f)
            params.roundAsCircle = true
            val mHierarchy = holder.userImage.hierarchy
            mHierarchy.roundingParams = params

            if (!(userImageUrl == post.owner?.profilePhotoUrl && userImageUrl != null && userImageUrl!!.isNotEmpty())) {
                userImageUrl = post.owner?.profilePhotoUrl

                val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(userImageUrl))
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(ResizeOptions(60, 60))
                val controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request.build())
                        .build()
                holder.userImage.controller = controller
            }

            // The name, the avatar and the date all open the owner's profile after pausing the
            // story. The owner id must be present, or the !! throws.
            holder.personName.setOnClickListener {
                pauseVideo(holder)
                mListener?.onClickPersonName(post.owner?.id!!, mEncAccId)
            }

            holder.userImage.setOnClickListener {
                pauseVideo(holder)
                mListener?.onClickPersonName(post.owner?.id!!, mEncAccId)
            }

            holder.dateTime.setOnClickListener {
                pauseVideo(holder)
                mListener?.onClickPersonName(post.owner?.id!!, mEncAccId)
            }

            // Resets the zoom counter and shows or hides the header according to isFullScreen.
            holder.resetZoomView.setOnClickListener {
                holder.resetZoomView.visibility = View.GONE
                count = 0
                hideTopAndBottomControls(holder, isFullScreen)

            }

            holder.blurredView.setOnClickListener { }

            // Opens the post's link on lift. Returning true consumes every event of the gesture.
            holder.urlImageView.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    pauseVideo(holder)
                    openLink(post.link)
                }
                true
            }
            hideTopAndBottomControls(holder, isFullScreen)

        } catch (e: IndexOutOfBoundsException) {

            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refreshes the count label after a reaction pick.
     */
    private fun updateMyReaction(holder: ViewHolder, position: Int, post: Post) {
        val key = if (isMyRecentStory) {
            myStoryPosition
        } else {
            postPosition[position]
        }
        updateLikeCount(post.quickReactCount, holder)
    }

    /**
     * Hides the player and the header, leaving the no-post image showing.
     */
    private fun noPost(holder: ViewHolder) {
        holder.videoView?.stopPlayback()
        holder.videoView?.visibility = View.INVISIBLE
        holder.dateTime.visibility = View.INVISIBLE
        holder.postEditOptions.visibility = View.INVISIBLE
        holder.urlImageView.visibility = View.INVISIBLE
        holder.personName.visibility = View.INVISIBLE
    }

    /**
     * Follows the zoom of the current page. A zoom outside 0.95 to 1.05, such as 1.5, hides the
     * header. Coming back inside, such as 1.02, shows it once, and only if it was hidden for zoom.
     * The state must not be null while a holder exists.
     */
    override fun onStateChanged(state: State?) {
        val currentHolder = getViewHolder(viewPager.currentItem)

        if (currentHolder != null) {
            val currentZoom = state!!.zoom
            if (currentZoom in 0.95f..1.05f) {
                if (isZoomed) {
                    hideTopAndBottomControls(currentHolder, false)
                    isZoomed = false
                }
            } else {
                isZoomed = true
                hideTopAndBottomControls(currentHolder, true)
            }
        }
    }

    /**
     * Whether the header is hidden because of zoom, so it is shown again only once when the zoom
     * returns near 1.
     */
    private var isZoomed: Boolean = false

    /**
     * Hides or shows the page header. Outside people mode the post comes from postList by holder
     * position. In people mode it comes from the current page's list. Hiding needs no post.
     * Showing needs one, and sets the like count from quickReactCount and the link icon from the
     * post's link.
     */
    private fun hideTopAndBottomControls(currentHolder: ViewHolder, hide: Boolean) {

        var post: Post? = null

        if (!isRecentPeopleStory) {
            post = if (postList != null && !postList!!.isEmpty()) {
                if ((currentHolder.position) < mCurrentPostListSize) {
                    postList!![currentHolder.position]
                } else {
                    postList!![0]
                }
            } else {
                null
            }

            // Either condition ends the call with the header unchanged.
            if ((isNoPostAvailable or (post?.media == null))) {
                return
            }

        } else {
            val pos = viewPager.getCurrentItem()
            val resPos = postPosition.get(pos)
            if (resPos != null) {
                val postArray = posts.get(pos)
                if (postArray != null) {
                    post = postArray[resPos]
                }
            }
        }

        if (hide) {
            currentHolder.postEditOptions.visibility = View.INVISIBLE
            currentHolder.personName.visibility = View.INVISIBLE
            currentHolder.urlImageView.visibility = View.GONE
            currentHolder.dateTime.visibility = View.INVISIBLE
        } else {
            if (post != null) {
                currentHolder.postEditOptions.visibility = View.VISIBLE
                currentHolder.personName.visibility = View.VISIBLE
                currentHolder.dateTime.visibility = View.VISIBLE
                currentHolder.urlImageView.visibility = View.VISIBLE
                if (post.quickReactCount == 0) {
                    currentHolder.likeCount.visibility = View.INVISIBLE
                } else {
                    currentHolder.likeCount.visibility = View.VISIBLE
                }
                if (post.link != null && !post.link!!.isEmpty()) {
                    currentHolder.urlImageView.visibility = View.VISIBLE
                } else {
                    currentHolder.urlImageView.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Receives the user's own posts for page 0. With a live holder it pauses the old post, keeps
     * the new list and gives the bar one segment per post. It then shows the post matching postId,
     * or else the first unseen one, starting from index 0. With no holder the list is not kept. An
     * empty list shows the no-post image and clears hasMoreData.
     */
    override fun onMyRecentFullStoryLoadedFromDB(postList: MutableList<Post>, encId: String) {
        if (isMyRecentStory) {
            if (!postList.isEmpty()) {

                if (SharedData.DEBUG) {
                    Timber.d("In recent story response")
                }
                val holder = getViewHolder(0)
                if (holder != null) {
                    stopPlaying(0)
                    myPosts = postList
                    holder.storyIndicator.setStoryStarted(false)
                    holder.storyIndicator.setStoriesCount(myPosts!!.size)
                    holder.storyIndicator.setStoriesListener(this, 0)
                    holder.storyIndicator.setStoryDuration(storyDuration)
                    myStoryPosition = 0
                    setRecentStoryData(holder, false)
                }
            } else {
                showNoPostAvailable()
                hasMoreData = false

            }
        }
    }

    /**
     * Same handling as the database callback, for the network load made when the story opens from
     * a notification.
     */
    override fun onMyRecentFullStoryAPISuccess(postList: MutableList<Post>, encId: String) {
        if (isMyRecentStory) {
            if (!postList.isEmpty()) {

                if (SharedData.DEBUG) {
                    Timber.d("In recent story response")
                }
                val holder = getViewHolder(0)
                if (holder != null) {
                    stopPlaying(0)
                    myPosts = postList
                    holder.storyIndicator.setStoryStarted(false)
                    holder.storyIndicator.setStoriesCount(myPosts!!.size)
                    holder.storyIndicator.setStoriesListener(this, 0)
                    holder.storyIndicator.setStoryDuration(storyDuration)
                    myStoryPosition = 0
                    setRecentStoryData(holder, false)
                }
            } else {
                showNoPostAvailable()
                hasMoreData = false

            }
        }
    }

    /**
     * Shows the no-post image only when postList holds exactly one post with no media. postList
     * must already be set, or the !! throws.
     */
    override fun onMyRecentFullStoryAPIFailure(error: String) {

        if (isMyRecentStory) {
            if (postList!![0].media == null && mCurrentPostListSize == 1) {
                showNoPostAvailable()
            }
        }
    }

    /**
     * Applies a change reported for a post. Removed comments set totalComments from reactionCount
     * unless it is -1. A like sets quickReactCount unless likeCount is -1: on myPosts at
     * myStoryPosition, or on the page given by post.position at its current index. It then
     * rewrites the current page's label: 0 hides it, 1 reads "1" and the singular reaction text,
     * and 3 reads "3" and the likes text.
     */
    fun updatePostAt(post: PostModified) {
        val currentHolder = getViewHolder(viewPager.currentItem)
        if (post.isCommentsRemoved) {
            if (post.reactionCount != -1) {
                postList!![post.position].totalComments = post.reactionCount
            }
        } else if (post.isPostLiked) {
            Timber.d(TAG, "Inside update post at%s", post.position)
            if (post.likeCount != -1) {
                if (isMyRecentStory) {
                    myPosts!![myStoryPosition].quickReactCount = post.likeCount
                } else {
                    posts[post.position]!![postPosition[post.position]!!].quickReactCount = post.likeCount
                }
            }
            if (post.likeCount == 0) {
                currentHolder?.likeCount?.visibility = View.INVISIBLE
            } else {
                val reaction = CommonUtils.getStringFromResource(mContext, R.string.reaction)
                currentHolder?.likeCount?.visibility = View.VISIBLE
                val label = if (post.likeCount > 1) CommonUtils.getStringFromResource(mContext, R.string.likes) else reaction
                currentHolder?.likeCount?.text = post.likeCount.toString() + " " + label
            }
        }
    }

    /**
     * Shows a photo, from the cache folder when the full file is there, else from its URL.
     */
    private fun showImage(holder: ViewHolder, post: Post, position: Int) {
        // Dropped so that pause and resume don't act on an earlier video's player.
        holder.mediaPlayer = null
        val filename = FilenameUtils.getName(post.media?.url)
        val filelocalThumb = FilenameUtils.getName(post.media?.thumbUrl)

        val fullImageFile = File(hiddenImageDir.path + File.separator + filename)
        val thumbFullImageFile = File(hiddenImageDir.path + File.separator + filelocalThumb)
        mFilePath = fullImageFile.absolutePath
        holder.storyIndicator.setStoryDuration(storyDuration)

        // Only the page on screen starts its bar, at its current post. The bar resumes only when
        // the image has loaded.
        if (isRecentPeopleStory && position == viewPager.currentItem) {
            val startPosition = postPosition[position]!!
            holder.storyIndicator.startStories(startPosition)
        } else if (viewPager.currentItem == position) {
            holder.storyIndicator.startStories(myStoryPosition)
        }

        // Cleared first, so the previous post's image doesn't show while this one loads.
        holder.detailImageView.setImageDrawable(null)

        if (!fullImageFile.exists()) {
            holder.loadingPost.visibility = View.VISIBLE
            holder.videoView?.visibility = View.GONE
            holder.detailImageView.visibility = View.INVISIBLE
            // Not cached: the image view stays invisible behind the loading animation while the
            // full image loads from its URL, with the cached thumbnail file passed along. Progress
            // resumes only on success, so the bar doesn't run during the download.
            GlideHelper.loadNorrelioFullImageWithoutCaching(thumbFullImageFile, post.media?.url, holder.detailImageView, object : GlideHelper.LoadingListener {
                override fun onSuccess(resource: Drawable) {
                    holder.loadingPost.visibility = View.INVISIBLE
                    holder.detailImageView.visibility = View.VISIBLE
                    if (isRecentPeopleStory && position == viewPager.currentItem) {
                        val resToPos = postPosition[position]!!
                        holder.storyIndicator.resumeProgress(resToPos)
                    } else if (viewPager.currentItem == position) {
                        holder.storyIndicator.resumeProgress(myStoryPosition)
                    }
                    if (holder.gesturesDisabled) {
                        holder.gesturesDisabled = false
                    }
                    // A loaded BitmapDrawable is written to the cache file so the next showing
                    // finds it there. Other drawable types are not saved.
                    try {
                        val drawable = resource as? BitmapDrawable
                        val bitmap = drawable?.bitmap
                        bitmap?.let {
                            BitmapSaver.saveBitmap(BitmapModel(it, fullImageFile, false))
                        }
                    } catch (e: TypeCastException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onError() {
                    holder.loadingPost.visibility = View.INVISIBLE
                }

            })
        } else {
            holder.loadingPost.visibility = View.INVISIBLE
            holder.videoView?.visibility = View.GONE
            holder.detailImageView.visibility = View.VISIBLE
            // Cached: the file is loaded with the thumbnail file passed along, and the bar resumes
            // on success as above.
            GlideHelper.loadNorrelioFullImage(thumbFullImageFile, fullImageFile, holder.detailImageView, object : GlideHelper.LoadingListener {
                override fun onSuccess(resource: Drawable) {
                    holder.loadingPost.visibility = View.INVISIBLE
                    if (isRecentPeopleStory && position == viewPager.currentItem) {
                        val resToPos = postPosition[position]!!
                        holder.storyIndicator.resumeProgress(resToPos)
                    } else if (viewPager.currentItem == position) {
                        holder.storyIndicator.resumeProgress(myStoryPosition)
                    }
                    if (holder.gesturesDisabled) {
                        holder.gesturesDisabled = false
                    }
                }

                override fun onError() {
                    holder.loadingPost.visibility = View.INVISIBLE
                }

            })

        }
    }

    /**
     * Returns the page's image view. The holder must come from this adapter, or the cast throws.
     */
    fun getImage(holder: RecyclePagerAdapter.ViewHolder): View {
        return (holder as StoryDetailPagerAdapter.ViewHolder).detailImageView
    }

    override fun onStateReset(oldState: State?, newState: State?) {
    }

    fun enableClickEvent() {
        isClicked = false
    }

    /**
     * dir must not be null; mkdirs also creates any missing parent folders.
     */
    private fun createDir(dir: File?) {
        if (!dir!!.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * True puts the current page behind the blurred overlay: paging off, playback paused, header
     * and reactions hidden. False brings them back and resumes, showing the like count only when
     * it has text. The indicator stays visible in both cases.
     */
    fun hideViews(value: Boolean) {
        val currentHolder = getViewHolder(viewPager.currentItem)
        if (currentHolder != null) {
            if (value) {
                showConfetti = false
                viewPager.setPagingEnabled(false)
                pauseVideo()
                currentHolder.storyIndicator.visibility = View.VISIBLE
                currentHolder.userImage.visibility = View.GONE
                currentHolder.likeCount.visibility = View.INVISIBLE
                currentHolder.personName.visibility = View.INVISIBLE
                currentHolder.dateTime.visibility = View.INVISIBLE
                currentHolder.postEditOptions.visibility = View.INVISIBLE
                currentHolder.blurredView.visibility = View.VISIBLE
                currentHolder.reactions.visibility = View.GONE
                currentHolder.myReaction.visibility = View.INVISIBLE
            } else {
                viewPager.setPagingEnabled(true)
                resumeVideo()
                currentHolder.storyIndicator.visibility = View.VISIBLE
                currentHolder.personName.visibility = View.VISIBLE
                currentHolder.dateTime.visibility = View.VISIBLE
                currentHolder.userImage.visibility = View.VISIBLE
                currentHolder.postEditOptions.visibility = View.VISIBLE
                currentHolder.blurredView.visibility = View.GONE
                currentHolder.reactions.visibility = View.VISIBLE
                currentHolder.myReaction.visibility = View.VISIBLE
                if (currentHolder.likeCount.text.isNotEmpty()) {
                    currentHolder.likeCount.visibility = View.VISIBLE
                } else {
                    currentHolder.likeCount.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Same overlay switch with the flag reversed. Its resume goes through playVideo, which rewinds
     * and restarts a player that isn't playing instead of continuing from where it stopped.
     */
    fun showDetailsAndPlay(value: Boolean) {
        val currentHolder = getViewHolder(viewPager.currentItem)
        if (currentHolder != null) {
            if (!value) {
                showConfetti = false
                viewPager.setPagingEnabled(false)
                pauseVideo()
                currentHolder.storyIndicator.visibility = View.VISIBLE
                currentHolder.userImage.visibility = View.GONE
                currentHolder.likeCount.visibility = View.INVISIBLE
                currentHolder.personName.visibility = View.INVISIBLE
                currentHolder.dateTime.visibility = View.INVISIBLE
                currentHolder.postEditOptions.visibility = View.INVISIBLE
                currentHolder.blurredView.visibility = View.VISIBLE
                currentHolder.reactions.visibility = View.GONE
                currentHolder.myReaction.visibility = View.INVISIBLE
            } else {
                viewPager.setPagingEnabled(true)
                playVideo()
                currentHolder.storyIndicator.visibility = View.VISIBLE
                currentHolder.personName.visibility = View.VISIBLE
                currentHolder.dateTime.visibility = View.VISIBLE
                currentHolder.userImage.visibility = View.VISIBLE
                currentHolder.postEditOptions.visibility = View.VISIBLE
                currentHolder.blurredView.visibility = View.GONE
                currentHolder.reactions.visibility = View.VISIBLE
                currentHolder.myReaction.visibility = View.VISIBLE
                if (currentHolder.likeCount.text.isNotEmpty()) {
                    currentHolder.likeCount.visibility = View.VISIBLE
                } else {
                    currentHolder.likeCount.visibility = View.INVISIBLE
                }
            }
        }
    }


    /**
     * Callbacks to the host for actions the adapter leaves to it, such as deleting, reporting or
     * saving a post, opening a profile or the likes list, and closing when no posts remain.
     */
    interface HandleClickEvent {
        fun onClickDeletePost(clubId: String, post: Post, position: Int)

        fun onClickHidePost(clubId: String, postId: String, position: Int)

        fun onClickReportPost(clubId: String, post: Post, position: Int)

        fun onClickEditAndShare(filePath: String, mediaType: MediaType)

        fun onClickSharePost(filePath: String, mediaType: MediaType)

        fun onClickSharedWithClub(position: Int, post: Post)

        fun onClickEditClub(clubId: String, postId: String, position: Int, thumbUrl: String)

        fun onClickPersonName(postOwnerEncId: String, loggedInUserEncId: String)
        fun onClickSavePost(filePath: String, mediaType: MediaType)
        fun close()
        fun onClickLikes(postId: String, position: Int, encryptedId: String, ownerId: String, thumbUrl: String)
        fun loadMore(position: Int)
        fun onClickReaction(clubId: String, postId: String, thumbUrl: String, position: Int, postOwnerId: String, postIsReadOnly: Boolean)
    }

    /**
     * Switches to the user's own story. When the page binds, the posts come from the network if
     * opened from a notification, otherwise from the database.
     */
    fun setMyRecentStory(isFromNotification: Boolean) {
        this.isFromNotification = isFromNotification
        isMyRecentStory = true
    }

    private class ReactionItem(val quickReactBase: List<QuickReactItem>, val position: Int, val holder: ViewHolder, val parentPosition: Int)
}
