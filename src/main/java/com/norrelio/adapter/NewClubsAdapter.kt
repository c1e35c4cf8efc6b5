/*
 * Drives a RecyclerView that mixes an optional upload-progress row, a stories strip, and a section
 * holding either a paged post feed or a two-column grid of recent clubs, plus a section under key
 * 2 that hideFeaturedClubs can empty. Callers push data into a sorted map keyed by section, and
 * updateList flattens that map into list, which then drives item counts, view types and binding.
 * Each row model reports a view-type number that onCreateViewHolder maps to a holder class, and
 * onBindViewHolder then dispatches on that holder class. Feed rows host a photo, a looping native
 * video or a YouTube player. Their like, location, profile and options actions report back through
 * HandleOnClick, HandlePostClickEvent, EventBus, QuickReactionPresenter and the global flags in
 * SharedData.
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
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.location.Geocoder
import android.media.MediaPlayer
import android.os.Handler
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ablanco.zoomy.DoubleTapListener
import com.ablanco.zoomy.TapListener
import com.ablanco.zoomy.Zoomy
import com.airbnb.lottie.LottieAnimationView
import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.generic.RoundingParams
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import com.norrelio.R
import com.norrelio.activity.ClubBaseActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.activity.VideoFullScreenViewer
import com.norrelio.activity.YoutubeFullScreenViewer
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.constants.SharedData.IS_POSTING_IN_PROGRESS
import com.norrelio.constants.SharedData.IS_POST_FAILED
import com.norrelio.constants.SharedData.POSTING_COUNT
import com.norrelio.constants.SharedData.isVideoMute
import com.norrelio.enums.MediaType
import com.norrelio.fragments.ClubsFragment
import com.norrelio.fragments.ShowLocationFragment
import com.norrelio.glide.GlideApp
import com.norrelio.model.FeedFooterModel
import com.norrelio.model.FooterModel
import com.norrelio.model.HeaderModel
import com.norrelio.model.club.Club
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.mystory.MyStory
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.recent.story.Story
import com.norrelio.model.viewmore.CustomHeaderModel
import com.norrelio.presenter.QuickReactionPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.util.CommonUtils.convertDpToPx
import com.norrelio.util.CommonUtils.getStringFromResource
import com.norrelio.util.CommonUtils.isNetworkIsConnected
import com.norrelio.util.CustomViewHolderType
import com.norrelio.util.CustomViewPager
import com.norrelio.util.ReadMoreTextView
import com.norrelio.util.SaveImageFromUrl
import android.view.ScaleGestureDetector
import com.norrelio.util.TextureVideoView
import com.norrelio.youtubeplayer.player.PlayerConstants
import com.norrelio.youtubeplayer.player.YouTubePlayer
import com.norrelio.youtubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.norrelio.youtubeplayer.player.listeners.YouTubePlayerFullScreenListener
import com.norrelio.youtubeplayer.player.views.YouTubePlayerView
import com.norrelio.youtubeplayer.ui.views.SeekBarListener
import com.norrelio.youtubeplayer.ui.views.YoutubeSeekbar

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.Callable

import org.apache.commons.io.FilenameUtils
import org.greenrobot.eventbus.EventBus
import org.ocpsoft.prettytime.PrettyTime

import timber.log.Timber

/**
 * Several paths cast context to Activity: profile, zoom and full-screen video. The location dialog
 * casts it to AppCompatActivity. Binding the stories strip casts clickHandler to ClubsFragment.
 * lifeCycle receives each bound YouTubePlayerView as an observer.
 */
class NewClubsAdapter(
    internal val context: Context,
    internal val clickHandler: HandleOnClick?,
    internal val feedListener: HandlePostClickEvent,
    private val lifeCycle: Lifecycle
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Compared with the state that TextureVideoView passes to onStateChanged in showVideo. Every
     * other state is handled as the paused case.
     */
    private val STATE_PLAYING = 3
    private var isClubsAvailable = false
    private var isStoriesAvailable = false
    /**
     * Receives the adapter position once a native video is prepared. When a YouTube video is cued
     * it receives 0 instead.
     */
    private var listener: VideoPreparedListener? = null
    /**
     * Held so that each bind of the stories strip can pass it on to the nested story adapter.
     */
    private var myStory: MyStory? = null
    /**
     * Remembers the stories strip's RecyclerView only weakly, so the adapter does not keep a
     * detached row alive. The reference is replaced as soon as the old view has been collected.
     */
    private var otherPeopleRecentStoryRecyclerViewWeakRef: WeakReference<RecyclerView>? = null
    /**
     * Section storage, iterated in ascending key order. Key 0 holds stories, and key 1 holds the
     * feed or the clubs (whichever was written last). Key 2 is the section that hideFeaturedClubs
     * empties.
     */
    private var map = sortedMapOf<Int, MutableList<CustomViewHolderType>>()
    /**
     * Flattened rows that the RecyclerView actually shows. It is rebuilt from map by updateList,
     * and every position-based lookup in this adapter indexes it.
     */
    internal var list: MutableList<CustomViewHolderType> = mutableListOf()
    /**
     * Only controls whether the club footer is visible. The footer bind still calls loadMoreClubs
     * when the footer's position is above 4.
     */
    var isMoreClubAvailable = true
    /**
     * Told about each location tap. The same object is also cast to
     * ShowLocationFragment.DismissListener, so it must implement that interface or be null.
     */
    private var locationListener: LocationListener? = null
    /**
     * The three typefaces are loaded from assets once per adapter and reused by the header and
     * club binds.
     */
    val bold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    val regular = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
    val extraBold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Bold.ttf")
    /**
     * Copy of the last story list, taken before addRecentStory inserts its blank Story.
     */
    private var storyItems = mutableListOf<Story?>()
    /**
     * A single instance marks the progress row. UploadPostProgress does not override equals, so
     * list.contains finds only this exact object.
     */
    internal var uploadPostProgress = UploadPostProgress()
    /**
     * Holds the latest page passed to addRecentFeed or updateRecentFeed. It is not the accumulated
     * feed.
     */
    private var feedPosts: List<Post> = mutableListOf()
    private var clubs = mutableListOf<NewClubParent>()
    /**
     * fadeIn and fadeOut are single Animation objects shared by every row. Each fadeInControls or
     * fadeOutControls call replaces the shared listener before starting the animation.
     */
    private val fadeIn: Animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in)
    private val fadeOut: Animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out)
    /**
     * Set in init to .images and .videos inside the app's private data directory. onClickEditPost
     * looks for media files there, named after the last segment of the media URL.
     */
    private var hiddenImageDir: File?
    private var hiddenVideoDir: File?
    private var quickReaction: QuickReactionPresenter?
    private var mScreenWidth: Int

    /**
     * Posted on the play button so the controls fade after a delay. removeCallbacks in
     * fadeOutControls and in the pause branch cancels only the instance currently stored on the
     * holder.
     */
    inner class FadeOutHelper(private val holder: RecentFeedViewHolder) : Runnable {
        override fun run() {
            fadeOutControls(holder)
        }
    }

    fun setLocationClickListener(locationListener: LocationListener?) {
        this.locationListener = locationListener
    }

    /**
     * Bundles what onClickEditPost needs, so the options button can pass it through
     * onRelationSuccess.
     */
    internal class EditPostResponse(
        val holder: RecentFeedViewHolder,
        val post: Post,
        val position: Int,
        var isAdmin: Boolean
    )

    /**
     * getDir creates the private "data" directory if it is missing. The .images and .videos files
     * are only path objects; nothing here creates them.
     */
    init {
        val directory = ContextWrapper(context).getDir("data", Context.MODE_PRIVATE)
        hiddenImageDir = File(directory, ".images")
        hiddenVideoDir = File(directory, ".videos")
        quickReaction = QuickReactionPresenter(context, null)
        val metrics = context.resources.displayMetrics
        mScreenWidth = metrics.widthPixels
    }

    /**
     * Writes the companion field, so one pager is shared by every adapter instance.
     */
    fun setViewPager(viewPager: CustomViewPager?) {
        pager = viewPager
    }

    /**
     * Removes the row from list only. map still holds the item, so the next updateList brings it
     * back. The caller must notify the RecyclerView itself.
     */
    fun removeItem(position: Int) {
        list.removeAt(position)
    }

    /**
     * updatePosting already calls notifyDataSetChanged. The extra notifyItemChanged(0) rebinds
     * position 0, which holds the progress row whenever it is present.
     */
    fun updatePostUploadingCount() {
        updatePosting()
        notifyItemChanged(0)
    }

    /**
     * Builds section 0 as [header, blank Story, stories...], stores it under key 0 and rebuilds
     * list. The header title is the stories string, which onBindHeaderViewHolder hides.
     */
    fun addRecentStory(items: MutableList<Story>) {
        storyItems.clear()
        storyItems.addAll(items)
        isStoriesAvailable = true
        val temp: MutableList<CustomViewHolderType> = mutableListOf()
        temp.clear()
        val headerModel = HeaderModel()
        val resources = context.resources
        headerModel.title = resources?.getString(R.string.title_stories)
        temp.add(headerModel)
        // This insertion changes the caller's own list too, so the caller's list gains a blank
        // Story at index 0.
        items.add(
            0, Story()
        )
        // An unchecked cast: Story must implement CustomViewHolderType, or the later row lookups
        // fail.
        temp.addAll(items as Collection<CustomViewHolderType>)
        map[0] = temp
        updateList()
    }

    fun updateMyStory(story: MyStory?) {
        myStory = story
        notifyDataSetChanged()
    }

    fun updateProfilePhoto() {
        notifyDataSetChanged()
    }

    /**
     * Cuts list back to the progress row plus one row when the progress row is present, and to one
     * row otherwise. updateList then clears list and rebuilds it entirely from map.
     */
    private fun toggleFeedAndClub() {
        if (list.contains(uploadPostProgress)) {
            list = list.subList(0, minOf(2, list.size))
        } else {
            list = list.subList(0, minOf(1, list.size))
        }
        updateList()
    }

    /**
     * Replaces section 1 with this page of posts, so any clubs stored there are dropped. An empty
     * page leaves everything untouched.
     */
    fun addRecentFeed(posts: List<Post>, isMorePostsAvailable: Boolean) {
        if (posts.isNotEmpty()) {
            feedPosts = posts
            var temp = map[1]
            if (temp == null) {
                temp = mutableListOf()
            }
            val headerModel = HeaderModel()
            headerModel.title = ""

            // The existing list under key 1 is reused and emptied, so feed and clubs never share
            // the section.
            temp.clear()
            temp.addAll(feedPosts as Collection<CustomViewHolderType>)
            // A trailing FeedFooterModel appears only when more pages exist. Binding it is what
            // asks for the next page.
            if (isMorePostsAvailable) temp.add(FeedFooterModel())
            map[1] = temp
            updateList()
        }
    }

    /**
     * Appends a page to section 1. A page of 3 posts on top of [p1, p2, footer] gives [p1, p2, p3,
     * p4, p5, footer] when more pages exist. An empty page does nothing.
     */
    fun updateRecentFeed(posts: List<Post>, isMorePostsAvailable: Boolean) {
        if (posts.isNotEmpty()) {
            feedPosts = posts
            var temp = map[1]
            if (temp == null) {
                temp = mutableListOf()
            }
            if (temp.isEmpty()) {
                val headerModel = HeaderModel()
                headerModel.title = ""
                temp.addAll(feedPosts as Collection<CustomViewHolderType>)
                if (isMorePostsAvailable) temp.add(FeedFooterModel())
            } else {
                // Removal works by equality with a fresh FeedFooterModel, so it only finds the old
                // footer if FeedFooterModel's equals matches new instances.
                if (temp.contains(FeedFooterModel())) temp.remove(
                    FeedFooterModel()
                )

                temp.addAll(feedPosts as Collection<CustomViewHolderType>)
                if (isMorePostsAvailable) temp.add(FeedFooterModel())
            }
            map[1] = temp
            toggleFeedAndClub()
        }
    }

    /**
     * Replaces section 1 with [CustomHeaderModel, clubs..., FooterModel], which displaces any feed
     * posts. A null or empty list leaves the section as it was.
     */
    fun addRecentClubs(items: MutableList<NewClubParent>?) {
        if (items != null && items.isNotEmpty()) {
            clubs = items
            var temp = map[1]
            if (temp == null) {
                temp = mutableListOf()
            }

            temp.clear()
            val headerModel = CustomHeaderModel()
            headerModel.title = ""
            temp.add(headerModel as CustomViewHolderType)
            temp.addAll(clubs as Collection<CustomViewHolderType>)
            val footerModel: CustomViewHolderType = FooterModel()
            temp.add(footerModel)
            map[1] = temp
            updateList()
        }
    }

    /**
     * Pages recent clubs into section 1. Page 1 restarts the section; later pages are added before
     * its last element.
     */
    fun refreshRecentClubs(
        items: List<NewClubParent>,
        page: Int
    ) {
        isClubsAvailable = true
        var temp = map[1]
        if (temp == null) {
            temp = mutableListOf()
        }
        if (items.isNotEmpty()) {
            // Page 1 clears whatever section 1 held, feed posts included, and then rebuilds it
            // with a header and a footer below.
            if (page == 1) {
                temp.clear()
            }
            if (temp.isEmpty()) {
                val headerModel = CustomHeaderModel()
                headerModel.title = ""
                temp.add(headerModel as CustomViewHolderType)
                temp.addAll(items as Collection<CustomViewHolderType>)
                val footerModel: CustomViewHolderType = FooterModel()
                temp.add(footerModel)
            } else {
                // Inserts before the last element, which is normally the footer. For [H, c1, c2,
                // F] and two new clubs, size - 1 = 3 gives [H, c1, c2, n1, n2, F].
                temp.addAll(temp.size - 1, items as Collection<CustomViewHolderType>)
            }
            map[1] = temp
            updateList()
        } else {
            val footerModel: CustomViewHolderType = FooterModel()
            temp.remove(footerModel)
            map.set(1, temp)
            updateList()
        }
    }

    /**
     * Empties the list under key 2 but keeps the key, so updateList adds nothing for it.
     */
    fun hideFeaturedClubs() {
        val temp = map[2]
        temp?.clear()
        updateList()
    }

    /**
     * Keeps the progress row at index 0 in step with SharedData.IS_POSTING_IN_PROGRESS without
     * rebuilding the sections. Removal assumes the row is at index 0.
     */
    private fun updatePosting() {
        if (IS_POSTING_IN_PROGRESS) {
            if (!list.contains(uploadPostProgress)) {
                list.add(0, uploadPostProgress as CustomViewHolderType)
            }
        } else {
            if (list.contains(uploadPostProgress)) {
                list.removeAt(0)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Rebuilds list from scratch. The progress row comes first while posting is in progress, then
     * every section in key order, followed by a full notifyDataSetChanged.
     */
    private fun updateList() {
        list.clear()

        if (IS_POSTING_IN_PROGRESS) {
            if (!list.contains(uploadPostProgress)) {
                list.add(uploadPostProgress as CustomViewHolderType)
            }
        } else {
            if (list.contains(uploadPostProgress)) {
                list.removeAt(0)
            }
        }

        // sortedMapOf keeps keys in ascending order, so stories always come before the feed or
        // clubs, whatever order the callers wrote them in.
        for (entry in map.entries) {
            if (entry.key == 0 && !entry.value.isNullOrEmpty()) {
                // Only the first two entries of a non-empty section 0 enter list; for [header,
                // blank Story, s1, s2] that is the header and the blank Story. The remaining
                // stories reach the screen only through map[0], which the strip bind reads
                // directly. subList needs at least two entries, and addRecentStory always stores
                // them.
                list.addAll(entry.value.subList(0, 2))
            } else {
                entry.value?.let { list.addAll(it) }
            }
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each model reports its own type number. A position past the end reuses the last row's type,
     * which still needs list to be non-empty.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < list.size) {
            list[position].customViewHolderType
        } else {
            list[list.size - 1].customViewHolderType
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The progress row reports 20 and gets UploadPostProgressViewHolder. Any type number not
        // listed falls back to RecentClubViewHolder, whose bind casts the row to NewClubParent.
        return when (viewType) {
            21 -> RecentFeedViewHolder(parent)
            3 -> RecentClubViewHolder(parent)
            8 -> OtherPeopleRecentStoryViewHolder(parent)
            2 -> HeaderViewHolder(parent)
            25 -> CustomHeaderViewHolder(parent)
            19 -> FooterViewHolder(parent)
            26 -> FeedFooterViewHolder(parent)
            20 -> UploadPostProgressViewHolder(parent)
            else -> RecentClubViewHolder(parent)
        }
    }

    /**
     * Dispatches on the holder's class, not on the view type. None of these holder classes extends
     * another, so the order of the checks does not change the result.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is UploadPostProgressViewHolder) {
            onBindUploadPostProgressViewHolder(holder)
        } else if (holder is OtherPeopleRecentStoryViewHolder) {
            onBindViewHolderOtherPeopleRecentStory(holder)
        } else if (holder is HeaderViewHolder) {
            onBindHeaderViewHolder(holder, position)
        } else if (holder is CustomHeaderViewHolder) {
            onBindCustomHeaderViewHolder()
        } else if (holder is RecentClubViewHolder) {
            onBindRecentClubViewHolder(holder, position)
        } else if (holder is FooterViewHolder) {
            onBindFooterViewModel(holder, position)
        } else if (holder is FeedFooterViewHolder) {
            onBindFeedFooterViewModel(holder, position)
        } else if (holder is RecentFeedViewHolder) {
            onBindViewHolderRecentFeed(holder, position)
        }
    }

    /**
     * Reads the global SharedData posting flags rather than the row model. A failed post shows
     * only the failure text; an active post shows the spinner, the texts and the remaining count.
     */
    private fun onBindUploadPostProgressViewHolder(holder: UploadPostProgressViewHolder) {
        if (IS_POSTING_IN_PROGRESS) {
            if (IS_POST_FAILED) {
                holder.uploadingPostMainLayout.visibility = View.VISIBLE
                holder.progressBar.visibility = View.GONE
                holder.uploadingCount.visibility = View.GONE
                holder.uploading.visibility = View.GONE
                holder.uploadingFailed.visibility = View.VISIBLE
            } else {
                // With POSTING_COUNT 3 the text is "3 " followed by the uploading_left string. A
                // count of 0 or less leaves the text empty.
                holder.uploadingCount.text = if (POSTING_COUNT > 0) "$POSTING_COUNT ${context.getString(
                    R.string.uploading_left)}" else ""
                holder.uploadingPostMainLayout.visibility = View.VISIBLE
                holder.progressBar.visibility = View.VISIBLE
                holder.uploadingCount.visibility = View.VISIBLE
                holder.uploadingFailed.visibility = View.GONE
                holder.uploading.visibility = View.VISIBLE
            }
        } else {
            // When posting has stopped, a count other than -1 or 0 keeps the row on screen only if
            // the post failed. Otherwise the row is hidden.
            if (POSTING_COUNT != -1 && POSTING_COUNT != 0) {
                if (IS_POST_FAILED) {
                    holder.uploadingPostMainLayout.visibility = View.VISIBLE
                    holder.progressBar.visibility = View.GONE
                    holder.uploadingCount.visibility = View.GONE
                    holder.uploading.visibility = View.GONE
                    holder.uploadingFailed.visibility = View.VISIBLE
                }
            } else holder.uploadingPostMainLayout.visibility = View.GONE
        }
        // Tapping any state of the row reports onClickUploadingPost, for example so a failed
        // upload can be handled.
        holder.uploadingPostMainLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (clickHandler != null) {
                    clickHandler.onClickUploadingPost()
                }
            }
        })
    }

    /**
     * The club footer works as a paging trigger: each bind at a position above 4 calls
     * loadMoreClubs. A short grid whose footer sits at position 4 or lower never asks for more.
     */
    private fun onBindFooterViewModel(holder: FooterViewHolder, position: Int) {
        Timber.d("footer==$position")
        if (isMoreClubAvailable) holder.footerView.visibility = View.VISIBLE else holder.footerView.visibility =
            View.GONE
        if (position > 4) if (clickHandler != null) {
            clickHandler.loadMoreClubs()
        }
    }

    /**
     * Same paging trigger for the feed. A feed footer bound at a position above 4 calls
     * loadMorePosts, and the footer spinner is always shown.
     */
    private fun onBindFeedFooterViewModel(holder: FeedFooterViewHolder, position: Int) {
        Timber.d("feed footer==$position")
        holder.footerView.visibility = View.VISIBLE
        if (position > 4) {
            if (clickHandler != null) {
                clickHandler.loadMorePosts()
            }
        }
    }

    /**
     * The payloads are ignored, so a partial update rebinds the whole row. CustomHeaderViewHolder
     * is not dispatched here, and its bind is empty anyway.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder is UploadPostProgressViewHolder) {
            onBindUploadPostProgressViewHolder(holder)
        } else if (holder is OtherPeopleRecentStoryViewHolder) {
            onBindViewHolderOtherPeopleRecentStory(holder)
        } else if (holder is HeaderViewHolder) {
            onBindHeaderViewHolder(holder, position)
        } else if (holder is RecentClubViewHolder) {
            onBindRecentClubViewHolder(holder, position)
        } else if (holder is FooterViewHolder) {
            onBindFooterViewModel(holder, position)
        } else if (holder is FeedFooterViewHolder) {
            onBindFeedFooterViewModel(holder, position)
        } else if (holder is RecentFeedViewHolder) {
            onBindViewHolderRecentFeed(holder, position)
        }
    }

    /**
     * Feeds the nested horizontal story adapter from map[0] on every bind, then passes it myStory
     * and asks it to refresh the profile photo.
     */
    private fun onBindViewHolderOtherPeopleRecentStory(holder: OtherPeopleRecentStoryViewHolder) {
        if (otherPeopleRecentStoryRecyclerViewWeakRef == null || otherPeopleRecentStoryRecyclerViewWeakRef!!.get() == null) otherPeopleRecentStoryRecyclerViewWeakRef =
            WeakReference(holder.otherPeopleStoryRecyclerView)

        if (holder.otherPeopleRecentStoryAdapter != null) {
            // The cast needs clickHandler to be a ClubsFragment whenever the strip is bound.
            holder.otherPeopleRecentStoryAdapter!!.setListener(clickHandler as ClubsFragment)
        }
        var recentStoryData = map[0]
        if (recentStoryData == null) {
            recentStoryData = mutableListOf()
        }
        // An unchecked cast. Element 0 is the HeaderModel, so only the sublist from index 1 is
        // handed on as stories.
        val storyToRefresh = recentStoryData as MutableList<Story>
        if (holder.otherPeopleRecentStoryAdapter != null) {
            // For [header, blank Story, s1, s2] the nested adapter receives [blank Story, s1, s2].
            // This row is only bound when map[0] is non-empty, which keeps subList(1, size) valid.
            holder.otherPeopleRecentStoryAdapter!!.refreshAdapter(
                storyToRefresh.subList(1, storyToRefresh.size)
            )
        }
        if (holder.otherPeopleRecentStoryAdapter != null) {
            holder.otherPeopleRecentStoryAdapter!!.updateMyStory(myStory)
        }
        if (holder.otherPeopleRecentStoryAdapter != null) {
            holder.otherPeopleRecentStoryAdapter!!.updateProfilePhoto()
        }
    }

    /**
     * Cancels any Glide load still pending for the photo view, so a recycled row cannot receive a
     * late image from its previous post.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is RecentFeedViewHolder) {
            GlideApp.with(holder.mImageView).clear(holder.mImageView)
        }
    }

    /**
     * Binds one post row: timestamp, names, club link, counts and location. It then configures the
     * media area for a photo, a native video or a YouTube video, based on post.media.type.
     */
    private fun onBindViewHolderRecentFeed(
        holder: RecentFeedViewHolder,
        position: Int
    ) {
        // This row's model must be a Post. The same position is captured by every listener set
        // below.
        val post = list[position] as Post
        holder.loadingPost.visibility = View.GONE
        // Recorded before showVideo runs. showVideo compares it with the media URL to choose its
        // branch.
        holder.url = post.media?.url
        val time = PrettyTime()
        // post.dateTime is treated as seconds, hence the conversion to milliseconds for Date.
        val date = Date(post.dateTime * 1000)
        val duration = time.approximateDuration(date)
        var temp = ""
        // PrettyTime's text is cut at the first space plus four characters. With English output,
        // "3 days ago" becomes "3 day" and "12 hours ago" becomes "12 hou". A zero delta that is
        // not in the past becomes "now".
        temp = if (duration.delta != 0L || time.approximateDuration(date).isInPast) {
            val t = time.format(date)
            val index = t.indexOf(" ")
            t.substring(0, index + 4)
        } else {
            "now"
        }
        // Months are shown as weeks at four per month, so "2 mon" gives 2 * 4 and the label "8w".
        if (temp.contains("mon")) {
            val index = temp.indexOf(" ")
            var month = temp.substring(0, index)
            month = (month.toInt() * 4).toString()
            holder.mPostTimeStamp.text = "${month}w"
        } else if (!temp.contains("now")) {
            // Keeps the number and the first letter of the unit with the space removed: "3 day"
            // becomes "3d" and "12 hou" becomes "12h". Text containing "moments" is shown as
            // "now".
            val dummy: List<String> = temp.split(" ")
            if (!dummy.isNullOrEmpty()) {
                if (temp.contains("moments")) {
                    holder.mPostTimeStamp.text = "now"
                } else {
                    if (dummy.size > 1)
                        holder.mPostTimeStamp.text =
                            "${dummy[0]} ${dummy[1].substring(0, 1)}".replace(" ", "")
                    else
                        holder.mPostTimeStamp.text = "${dummy[0]}"
                }
            } else
                holder.mPostTimeStamp.text = temp
        } else {
            holder.mPostTimeStamp.text = temp
        }


        // The heart overlay always starts hidden on bind.
        holder.heartImg.setVisibility(View.INVISIBLE)
        // The grey fill covers any image left from the recycled row until the new media loads.
        holder.mImageView.setImageResource(R.color.new_norrelio_grey)
        holder.mPersonTextView.text = post.owner?.firstName + " " + post.owner?.lastName
        val clubName = post.clubName
        // The club name is underlined across its whole length to show that it is a link. An empty
        // name leaves the previous text in place.
        if (clubName != null && clubName.isNotEmpty()) {
            val mSpannableString = SpannableString(clubName)
            val mUnderlineSpan = UnderlineSpan()
            mSpannableString.setSpan(mUnderlineSpan, 0, mSpannableString.length, 0)
            holder.clubName.text = mSpannableString
        }
        // Reports the post's club id together with the adapter position captured at bind time.
        holder.clubName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (clickHandler != null) {
                    clickHandler.onClickClub(post.clubId, position)
                }
            }
        })
        // Loads the poster's photo with a 20% size thumbnail first. No request is made when the
        // URL is null or empty.
        if (!post.owner?.profilePhotoUrl.isNullOrEmpty()) {
            GlideApp.with(context).load(post.owner?.profilePhotoUrl)
                .thumbnail(0.2f)
                .placeholder(R.drawable.user_placeholder)
                .into(holder.mUserPhoto)
        }
        updateLikeAndComment(holder, post)
        holder.youtubeId = post.youtubeId
        // Location Click listener
        holder.locationHolder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showLocation(post)
            }
        })
        // Empty or null descriptions collapse the text view entirely, so no blank gap remains.
        if (post.description != null && post.description!!.isNotEmpty()) {
            holder.mDescriptionTextView.visibility = View.VISIBLE
            holder.mDescriptionTextView.text = post.description
        } else {
            holder.mDescriptionTextView.visibility = View.GONE
        }
        // The location row and its icon are shown only when a non-empty place name exists. Tapping
        // the row still calls showLocation in every case.
        if (post.location != null && post.location?.placename != null && post.location?.placename.toString()
                .isNotEmpty()
        ) {
            holder.mLocationTextView.visibility = View.VISIBLE
            holder.locationIcon.visibility = View.VISIBLE
            holder.mLocationTextView.text = post.location?.placename
        } else {
            holder.mLocationTextView.visibility = View.GONE
            holder.locationIcon.visibility = View.GONE
        }
        // Double taps on the content area like the post through animateLikeAlt, which only ever
        // likes and never unlikes.
        val detector = GestureDetector(
            holder.mImageView.context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true from onDown is required: without it GestureDetector drops the
                // rest of the gesture and onDoubleTap never fires.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    animateLikeAlt(holder, post, position)
                    return true
                }
            }
        )
        // The detector's result is returned, so the content area consumes the touches it handles.
        holder.contentHolder.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
        // A fresh helper is made on every bind, so later fade-out callbacks target this holder's
        // current controls.
        holder.fadeOutHelper = FadeOutHelper(holder)
        // Photo branch: any native player is dropped, the image is sized to the media's aspect
        // ratio, the video widgets are hidden and Zoomy is attached for pinch-zoom.
        if (post.media?.type?.toInt() == MediaType.PHOTO.value) {
            // Exceptions from a player left in an unusable state are swallowed, and the reference
            // is cleared either way.
            try {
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
            // Height keeps the media's aspect ratio at full screen width. For a 1080 px screen and
            // 1200x800 media, 1080 * 800 / 1200 = 720. A height of 0 gives a square image.
            var height = mScreenWidth
            if (post.media!!.height != 0L) {
                height = ((mScreenWidth * post.media!!.height!!) / post.media!!.width!!).toInt()
            }
            // Without a URL the image stays a grey square at screen width.
            if (post.media?.url.isNullOrEmpty()) {
                holder.mImageView.layoutParams.width = mScreenWidth
                holder.mImageView.layoutParams.height = mScreenWidth
                holder.mImageView.setImageResource(R.color.new_norrelio_grey)
            } else {
                holder.mImageView.layoutParams.width = mScreenWidth
                holder.mImageView.layoutParams.height = height
                GlideApp
                    .with(holder.mImageView.context)
                    .load(post.media?.url)
                    .thumbnail(0.2f)
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .dontAnimate()
                            .placeholder(R.color.new_norrelio_grey)
                            .error(R.color.new_norrelio_grey)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    )
                    .into(holder.mImageView)
            }
            // Hides the native video widgets; hideVideoView also always hides the YouTube view.
            hideVideoView(holder, View.GONE)

            // Zoom Listener
            registerZoomyListener(false, holder, post, position)
            // The grey backdrop exists only for videos, so it is hidden for photos.
            holder.background.visibility = View.GONE
            holder.youtubeView.visibility = View.GONE
            holder.mediaPlayer = null
        } else if (post.media?.type?.toInt() == MediaType.VIDEO.value) {
            // Video branch: the photo view's image and any pending Glide request are cleared
            // before showVideo lays out and loads the native player.
            holder.youtubeView.visibility = View.GONE
            holder.mImageView.setImageResource(R.color.new_norrelio_grey)
            GlideApp.with(holder.mReactImageView.context).clear(holder.mImageView)
            showVideo(holder, post, position)
        } else {
            // Any type that is neither photo nor video is treated as YouTube: every native media
            // widget is hidden and the YouTube view is shown.
            Timber.d("Media type: %s", post.media?.type)
            GlideApp.with(holder.mReactImageView.context).clear(holder.mImageView)
            holder.mImageView.visibility = View.GONE
            holder.mVideoView.visibility = View.GONE
            holder.videoControls.visibility = View.GONE
            holder.playBtn.visibility = View.GONE
            holder.loadingVideo.visibility = View.GONE
            holder.background.visibility = View.GONE
            holder.mMuteUnmuteView.visibility = View.GONE

            holder.youtubeView.visibility = View.VISIBLE
            holder.mediaPlayer = null
            holder.youtubeId = post.youtubeId
            Timber.d("Youtube id for position: %s is %s", position, post.youtubeId)

            // A LifecycleRegistry ignores an observer that is already added, so rebinding the same
            // holder does not register it twice.
            lifeCycle.addObserver(holder.youtubeView)

            // cueVideo stores the id even before the player is ready, and the holder's onReady
            // cues it later. Bottom controls start hidden and appear once playback starts.
            if (post.youtubeId != null) {
                holder.youtubeView.playerUiController.showBottomControls(false)
                holder.cueVideo(post.youtubeId!!)
                // Reports position 0 for YouTube rows, not the adapter position.
                if (listener != null) listener!!.onVideoPrepared(0)
                // The flag keeps rebinds from stacking several full-screen listeners on one view.
                // The listener reads holder.youtubeId when it fires, so it follows whichever post
                // is bound at that moment.
                if (!holder.fullScreenListenerAdded) holder.youtubeView.addFullScreenListener(object :
                    YouTubePlayerFullScreenListener {
                    // Pauses the inline player, opens YoutubeFullScreenViewer with the current id,
                    // and leaves inline full-screen mode at once.
                    override fun onYouTubePlayerEnterFullScreen() {
                        holder.youtubePlayer?.pause()
                        val intent =
                            Intent(context, YoutubeFullScreenViewer::class.java)
                        intent.putExtra("videoId", holder.youtubeId)
                        context.startActivity(intent)
                        holder.youtubeView.exitFullScreen()
                    }

                    override fun onYouTubePlayerExitFullScreen() {}
                })
                holder.fullScreenListenerAdded = true
            } else {
                holder.youtubeId = null
            }
        }
        // Empty listeners make these views clickable, so taps on them are consumed without any
        // action.
        holder.commentLayout.setOnClickListener(View.OnClickListener { })
        // Tapping the like area toggles the like through animateLike, unlike the double tap, which
        // only likes.
        holder.likeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                animateLike(holder, post, position)
            }
        })
        holder.mLikeCount.setOnClickListener(View.OnClickListener { })
        holder.mReactionCount.setOnClickListener(View.OnClickListener { })
        holder.commentLayout.setOnClickListener(View.OnClickListener { })
        holder.mUserPhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showProfile(holder, post)
            }
        })
        holder.mPersonTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showProfile(holder, post)
            }
        })
        holder.mPostTimeStamp.setOnClickListener(View.OnClickListener { })
        // This path always passes isAdmin as false, so the hide option is never offered from the
        // options button.
        holder.mPostEditOptions.setOnClickListener(View.OnClickListener {
            onRelationSuccess(EditPostResponse(holder, post, position, false))
        })
    }

    /**
     * Cancels any pending delayed fade first, then fades the controls and the play button. Both
     * are set to GONE only when the fade-out ends.
     */
    internal fun fadeOutControls(holder: RecentFeedViewHolder) {
        holder.playBtn.removeCallbacks(holder.fadeOutHelper)
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                holder.videoControls.visibility = View.GONE
                holder.playBtn.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        holder.videoControls.startAnimation(fadeOut)
        holder.playBtn.startAnimation(fadeOut)
    }

    /**
     * Makes the controls and the play button visible as the fade-in starts, so the animation is
     * visible from its first frame.
     */
    internal fun fadeInControls(holder: RecentFeedViewHolder) {
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                holder.videoControls.visibility = View.VISIBLE
                holder.playBtn.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        holder.videoControls.startAnimation(fadeIn)
        holder.playBtn.startAnimation(fadeIn)
    }

    /**
     * Pauses inline video before leaving the screen. Any exception from the video view is ignored
     * so that navigation still happens.
     */
    private fun showProfile(holder: RecentFeedViewHolder, post: Post) {
        try {
            holder.mVideoView.pause()
            holder.playBtn.visibility = View.VISIBLE
            holder.videoControls.visibility = View.GONE
        } catch (e: Exception) {
        }
        val intent: Intent
        // A case-insensitive match with the signed-in account id opens the user's own profile. Any
        // other owner opens the other-profile screen with that owner's id.
        if (post.owner?.id.equals(NorrelioApplication.encryptedAccountId, true)) {
            intent = Intent(context, NewProfileStreamActivity::class.java)
        } else {
            intent = Intent(context, NewOtherProfileStreamActivity::class.java)
            intent.putExtra("encryptedAccountId", post.owner?.id)
        }
        // context must be an Activity for the slide transition to apply.
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /**
     * Logs the admin flag and opens the options dialog for the bundled holder, post and position.
     */
    internal fun onRelationSuccess(response: EditPostResponse) {
        Timber.d("isAdmin: " + response.isAdmin)
        onClickEditPost(response.holder, response.post, response.position, response.isAdmin)
    }

    /**
     * Only logs the error. Nothing is shown to the user.
     */
    internal fun onError(t: Throwable) {
        Timber.d(t)
    }

    class LocationFetchResponse(
        val lat: Double,
        val lng: Double,
        val name: String?
    )

    /**
     * Coordinates stored on the post are used directly. Otherwise the place name is geocoded off
     * the main thread and the dialog is opened with the result.
     */
    private fun showLocation(post: Post) {
        val lat = post.location?.latitude
        val lng = post.location?.longitude
        /**
         * Shortcut taken only when both coordinates exist and differ. Equal values, such as 0 and
         * 0, fall through to geocoding.
         */
        if (lat != null && lng != null && lat != lng) {
            val response: LocationFetchResponse = LocationFetchResponse(
                lat.toDouble(), lng.toDouble(),
                post.location?.placename
            )
            onLocationResult(response)
            return
        }
        /**
         * Runs on an io scheduler and delivers on the main thread. Geocoder failures are caught
         * inside, so an unresolved name yields 0.0, 0.0 rather than an error.
         */
        val observable = Observable.fromCallable(object : Callable<LocationFetchResponse> {
            override fun call(): LocationFetchResponse {
                val geocoder = Geocoder(context)
                var latitude = 0.0
                var longitude = 0.0
                try {
                    // Asks for at most one match for the place name.
                    val address = geocoder.getFromLocationName(post.location?.placename, 1)
                    if (!address.isEmpty()) {
                        latitude = address!![0]!!.latitude
                        longitude = address[0]!!.longitude
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
                return LocationFetchResponse(
                    latitude, longitude,
                    post.location?.placename
                )
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        /**
         * onLocationError runs only for errors that escape the callable; geocoder exceptions are
         * handled inside it.
         */
        observable.subscribe(
            { t -> onLocationResult(t!!) }
        ) { t -> onLocationError(t) }
    }

    /**
     * Notifies the listener first, then shows ShowLocationFragment with the coordinates and place
     * name.
     */
    private fun onLocationResult(response: LocationFetchResponse) {
        if (locationListener != null) {
            locationListener!!.onLocationClicked(response)
        }
        val fragment: ShowLocationFragment =
            ShowLocationFragment.Companion.getInstance(response.lat, response.lng, response.name)
        fragment.setDismissListener(locationListener as ShowLocationFragment.DismissListener?)
        // context must be an AppCompatActivity for the fragment manager lookup.
        val fragmentTransaction =
            (context as AppCompatActivity).supportFragmentManager.beginTransaction()
        fragment.show(fragmentTransaction, "LocationDialog")
    }

    /**
     * Logs the message and shows a short toast saying the location could not be found.
     */
    private fun onLocationError(t: Throwable) {
        Timber.e(t.localizedMessage)
        Toast.makeText(context, R.string.unable_to_find_location, Toast.LENGTH_SHORT).show()
    }

    /**
     * Attaches Zoomy pinch-zoom to the photo view, with double tap wired to animateLikeAlt. For
     * videos it also adds pinch scaling on the video view and makes a single tap press the play
     * button.
     */
    private fun registerZoomyListener(
        isVideo: Boolean,
        holder: RecentFeedViewHolder,
        post: Post,
        position: Int
    ) {
        val targetView = holder.mImageView
        // Pinch scaling multiplies the current scale by each step's factor: steps of 1.2 and 1.1
        // give 1.32.
        if (isVideo) {
            val detectorListener = object : ScaleGestureDetector.OnScaleGestureListener {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    holder.mVideoView.scaleX *= detector.scaleFactor
                    holder.mVideoView.scaleY *= detector.scaleFactor
                    return true
                }

                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    return true
                }

                // The video snaps back to its normal size as soon as the pinch ends.
                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    holder.mVideoView.scaleX = 1f
                    holder.mVideoView.scaleY = 1f
                }
            }
            val mScaleDetector = ScaleGestureDetector(
                context, detectorListener
            )
            // Returning false lets the touch continue to other handlers after the scale detector
            // has seen it.
            holder.mVideoView.setOnTouchListener { _, event ->
                mScaleDetector.onTouchEvent(
                    event
                )
                false
            }
        }
        // Zoomy always targets mImageView, even when isVideo is true. Immersive mode is turned
        // off.
        val builder = Zoomy.Builder(context as Activity)
            .target(targetView)
            .enableImmersiveMode(false)
            .doubleTapListener(
                DoubleTapListener { animateLikeAlt(holder, post, position) }
            )
        if (isVideo) {
            builder.tapListener(TapListener { holder.playBtn.performClick() })
        }
        builder.register()
    }

    /**
     * Applies a change reported elsewhere to the Post in list at post.position and redraws that
     * row's counts. It only acts when the holder is a RecentFeedViewHolder.
     */
    fun updatePostAt(post: PostModified, holder: RecyclerView.ViewHolder?) {
        if (holder is PhotosListAdapter.PhotosViewHolder) {
            Timber.d("Is PhotoList ViewHolder")
        } else {
            Timber.d("Not PhotoList ViewHolder")
        }
        if (holder is RecentFeedViewHolder) {
            val viewHolder = holder as RecentFeedViewHolder
            // Takes the index from the event rather than from the holder, so list must still hold
            // that post at the same position.
            val item: Post? = list[post.position] as Post
            // A comment change copies reactionCount into totalComments. A like change copies
            // likeCount into quickReactCount.
            if (post.isCommentsRemoved) {
                item!!.totalComments = post.reactionCount
            } else if (post.isPostLiked) {
                Timber.d("Inside update post at%s", post.position)
                item!!.quickReactCount = post.likeCount
                // Normalises the react type: any positive value becomes 1, and zero or negative
                // becomes 0.
                if (item.quickReactType > 0) item.quickReactType = 1 else item.quickReactType = 0
            }
            updateLikeAndComment(viewHolder, item!!)
        }
    }

    /**
     * Renders both counters and the like state from the post, then adjusts spacing. Counts above
     * 999 use CommonUtils.coolFormat instead of the exact number.
     */
    private fun updateLikeAndComment(
        holder: RecentFeedViewHolder,
        post: Post
    ) {
        val commentCount = post.totalComments
        val reactCount = post.quickReactCount
        // For comments: exactly 1 uses the singular reaction string, 0 hides the counter and the
        // dot, and any other count up to 999 uses the plural.
        if (commentCount > 999) {
            var count = CommonUtils.coolFormat(post.totalComments.toDouble(), 0)
            holder.mReactionCount.text = count + " " + context.resources
                .getString(R.string.reactions)
        } else if (post.totalComments == 1) {
            holder.mReactionCount.visibility = View.VISIBLE
            holder.mReactionCount.text = post.totalComments.toString() + " " + getStringFromResource(
                context,
                R.string.reaction
            )
        } else if (post.totalComments == 0) {
            holder.mReactionCount.visibility = View.GONE
            holder.dotText.visibility = View.GONE
        } else {
            holder.mReactionCount.visibility = View.VISIBLE
            holder.mReactionCount.text = post.totalComments.toString() + " " + getStringFromResource(
                context,
                R.string.reactions
            )
        }
        // The like branches are chosen by quickReactType: 0 or -1 shows the unliked icon and 1
        // shows the liked icon. A count above 999 skips the icon and label updates.
        if (reactCount > 999) {
            var count = CommonUtils.coolFormat(post.quickReactCount.toDouble(), 0)
            holder.mLikeCount.text = count.toString() + context.resources
                .getString(R.string.likes)
        } else if (post.quickReactType == 0 || post.quickReactType == -1) {
            // Unliked state: 5 gives "5 " plus the plural string, 1 gives the singular, and 0
            // hides the counter.
            holder.mLikeImageView.setImageResource(R.drawable.ic_like)
            if (post.quickReactCount > 1) {
                holder.mLikeCount.visibility = View.VISIBLE
                holder.mLikeCount.text = post.quickReactCount.toString() + " " + getStringFromResource(
                    context,
                    R.string.likes
                )
            } else if (post.quickReactCount == 1) {
                holder.mLikeCount.visibility = View.VISIBLE
                holder.mLikeCount.text = post.quickReactCount.toString() + " " + getStringFromResource(
                    context,
                    R.string.like
                )
            } else {
                holder.mLikeCount.visibility = View.GONE
                holder.mLikeCount.text = ""
            }
            holder.likeText.setText(R.string.like)
            holder.likeText.setTextColor(ContextCompat.getColor(context, R.color.new_darker_gray))
        } else if (post.quickReactType == 1) {
            // Liked state: the counter is always visible, and the label turns red with the liked
            // text.
            holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
            holder.mLikeCount.visibility = View.VISIBLE
            if (post.quickReactCount > 1) {
                holder.mLikeCount.text = post.quickReactCount.toString() + " " + getStringFromResource(
                    context,
                    R.string.likes
                )
            } else if (post.quickReactCount == 1) {
                holder.mLikeCount.text = post.quickReactCount.toString() + " " + getStringFromResource(
                    context,
                    R.string.like
                )
            }
            holder.likeText.setText(R.string.liked)
            holder.likeText.setTextColor(Color.RED)
        }
        // The separator dot appears only when both counts are above zero. INVISIBLE keeps its
        // space in the layout.
        if (reactCount > 0 && commentCount > 0) {
            holder.dotText.visibility = View.VISIBLE
        } else {
            holder.dotText.visibility = View.INVISIBLE
        }
        // The description's top margin follows the reaction row: 15 dp when both counts are 0 or
        // less and the row is hidden, otherwise 5 dp.
        val params = holder.mDescriptionTextView.layoutParams as LinearLayout.LayoutParams
        if (reactCount <= 0 && commentCount <= 0) {
            holder.reactionHolder.visibility = View.GONE
            params.topMargin = convertDpToPx(context, 15)
        } else {
            holder.reactionHolder.visibility = View.VISIBLE
            params.topMargin = convertDpToPx(context, 5)
        }
    }

    /**
     * Sets one visibility on all native-video widgets together. The YouTube view is hidden
     * whatever value is passed.
     */
    private fun hideVideoView(holder: RecentFeedViewHolder, visibility: Int) {
        holder.loadingVideo.visibility = visibility
        holder.mVideoView.visibility = visibility
        holder.videoControls.visibility = visibility
        holder.playBtn.visibility = visibility
        holder.mMuteUnmuteView.visibility = visibility
        holder.youtubeView.visibility = View.GONE
    }

    /**
     * Toggles the like. The icon and label flip immediately, but the post's count and type change
     * only after the bounce animation ends, and only when the network is connected.
     */
    private fun animateLike(
        holder: RecentFeedViewHolder,
        post: Post,
        position: Int
    ) {
        if (post.quickReactType > 0) {
            holder.mLikeImageView.setImageResource(R.drawable.ic_like)
            holder.likeText.setText(R.string.like)
            holder.likeText.setTextColor(ContextCompat.getColor(context, R.color.new_darker_gray))
        } else {
            holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
            holder.likeText.setText(R.string.liked)
            holder.likeText.setTextColor(Color.RED)
        }
        // Both axes scale from 0.2 to 1 over 200 ms with an overshoot, so the icon pops slightly
        // past full size.
        val animatorSet = AnimatorSet()
        val bounceAnimX: ObjectAnimator? = ObjectAnimator.ofFloat(
            holder.mLikeImageView, "scaleX", 0.2f, 1f
        )?.apply {
            duration = 200
            interpolator = OvershootInterpolator()
        }
        val bounceAnimY: ObjectAnimator? = ObjectAnimator.ofFloat(
            holder.mLikeImageView, "scaleY", 0.2f, 1f
        )?.apply {
            duration = 200
            interpolator = OvershootInterpolator()
            addListener(object : AnimatorListenerAdapter() {})
        }
        // Plays the X and Y scaling together as one animation.
        bounceAnimY?.let { bounceAnimX?.let { it1 -> animatorSet.play(it1).with(it) } }
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                holder.mLikeImageView.clearAnimation()
                // While offline the toast is shown and the post model stays unchanged.
                if (!isNetworkIsConnected(context)) {
                    Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                val reactCount: Int
                // An already-liked post loses one like and returns to type 0. Otherwise it gains
                // one and becomes type 1. A count of 4 becomes 3 or 5.
                if (post.quickReactType > 0) {
                    post.quickReactCount--
                    reactCount = post.quickReactCount
                    holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                    holder.likeText.setText(R.string.like)
                    holder.likeText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.new_darker_gray
                        )
                    )
                    post.quickReactType = 0
                } else {
                    post.quickReactCount++
                    reactCount = post.quickReactCount
                    holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
                    holder.likeText.setText(R.string.liked)
                    holder.likeText.setTextColor(Color.RED)
                    post.quickReactType = 1
                }
                // Broadcasts the new count for this position on the default EventBus, so other
                // screens can mirror it.
                EventBus.getDefault().post(
                    PostModified(
                        false,
                        false,
                        true,
                        -1,
                        -1,
                        position,
                        reactCount,
                        null,
                        post.clubId,
                        false
                    )
                )
                // Sends the new count and type to QuickReactionPresenter. post.clubId must be
                // non-null here.
                quickReaction?.start(
                    reactCount,
                    post.quickReactType,
                    post.quickReactType,
                    post.id.toString(),
                    post.clubId!!
                )
                // Redraws the counters so they match the updated post.
                updateLikeAndComment(holder, post)
            }
        })
        animatorSet.start()
    }

    /**
     * Like-only variant used by double taps. It checks the network up front and always ends with
     * the liked icon, the updated counters and a bounce.
     */
    internal fun animateLikeAlt(
        holder: RecentFeedViewHolder,
        post: Post,
        position: Int
    ) {
        if (!isNetworkIsConnected(context)) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT)
                .show()
            return
        }
        var reactCount = post.quickReactCount
        // Only a post that is not yet liked gains a like and triggers the presenter call.
        // Double-tapping a liked post sends the unchanged count.
        if (post.quickReactType <= 0) {
            post.quickReactCount++
            reactCount = post.quickReactCount
            post.quickReactType = 1
            post.quickReactCount = reactCount
            quickReaction?.start(
                reactCount,
                post.quickReactType,
                post.quickReactType,
                post.id.toString(),
                post.clubId!!
            )
        }
        // The liked look is applied whether or not the count changed.
        holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
        holder.likeText.setText(R.string.liked)
        holder.likeText.setTextColor(Color.RED)
        // Broadcast on every double tap, including repeats on an already-liked post.
        EventBus.getDefault().post(
            PostModified(
                false,
                false,
                true,
                -1,
                -1,
                position,
                reactCount,
                null,
                post.clubId,
                false
            )
        )
        updateLikeAndComment(holder, post)
        val animatorSet = AnimatorSet()
        val bounceAnimX: ObjectAnimator? = ObjectAnimator.ofFloat(
            holder.mLikeImageView, "scaleX", 0.2f, 1f
        )?.apply {
            duration = 200
            interpolator = OvershootInterpolator()
        }
        val bounceAnimY: ObjectAnimator? = ObjectAnimator.ofFloat(
            holder.mLikeImageView, "scaleY", 0.2f, 1f
        )?.apply {
            duration = 200
            interpolator = OvershootInterpolator()
            addListener(object : AnimatorListenerAdapter() {})
        }
        bounceAnimY?.let { bounceAnimX?.let { it1 -> animatorSet.play(it1).with(it) } }
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                holder.mLikeImageView.clearAnimation()
            }
        })
        animatorSet.start()
    }

    /**
     * Sizes and prepares the native video for a post, wiring its mute, play, seek, full-screen and
     * progress-loop behaviour. When the holder's url differs from the media URL, it stops and
     * releases playback instead.
     */
    private fun showVideo(
        holder: RecentFeedViewHolder,
        post: Post,
        position: Int
    ) {
        holder.loadingVideo.visibility = View.VISIBLE
        // onBindViewHolderRecentFeed sets holder.url to this URL just before calling, so that bind
        // always takes this branch.
        if (holder.url == post.media?.url) {
            // Unlike photos, a video with zero height or width gets a fixed 100 px.
            var height = 100
            if (post.media!!.height != 0L && post.media!!.width != 0L) {
                // For a 1080 px screen and 1080x1920 media, 1080 * 1920 / 1080 = 1920 px of
                // height.
                height = ((mScreenWidth * post.media!!.height!!) / post.media!!.width!!).toInt()
            }
            holder.mVideoView.layoutParams.width = mScreenWidth
            holder.mVideoView.layoutParams.height = height
            holder.background.layoutParams.width = mScreenWidth
            holder.background.layoutParams.height = height
            holder.mImageView.visibility = View.GONE
            holder.youtubeView.visibility = View.GONE
            holder.loadingVideo.visibility = View.VISIBLE
            holder.background.visibility = View.VISIBLE
            // INVISIBLE keeps the video view's size in the layout while the grey backdrop and
            // spinner show.
            holder.mVideoView.visibility = View.INVISIBLE
            holder.videoControls.visibility = View.GONE
            holder.playBtn.visibility = View.GONE
            // Flips the global mute flag, which every row reads when it prepares or resumes. Only
            // this row's player is changed right away.
            holder.mMuteUnmuteImageView.setOnClickListener(View.OnClickListener {
                SharedData.isVideoMute = !SharedData.isVideoMute
                if (SharedData.isVideoMute) {
                    holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
                    holder.mediaPlayer?.setVolume(0f, 0f)
                } else {
                    holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                    holder.mediaPlayer?.setVolume(1f, 1f)
                }
            })
            // Shows the pause icon and controls while playing, and schedules their fade 2000 ms
            // later. Any other state cancels the pending fade and shows only the play icon.
            holder.mVideoView.setPlaybackStateListener(object :
                TextureVideoView.PlaybackListener {
                override fun onStateChanged(state: Int) {
                    if (state == STATE_PLAYING) {
                        holder.playBtn.setImageResource(
                            R.drawable.ayp_ic_pause_36dp
                        )
                        // Show video controls
                        holder.playBtn.visibility = View.VISIBLE
                        holder.videoControls.visibility = View.VISIBLE
                        holder.playBtn.postDelayed(holder.fadeOutHelper, 2000)
                    } else {
                        holder.playBtn.removeCallbacks(holder.fadeOutHelper)
                        holder.playBtn.setImageResource(
                            R.drawable.ayp_ic_play_36dp
                        )
                        // Show play button on pause
                        holder.playBtn.visibility = View.VISIBLE
                        holder.videoControls.visibility = View.GONE
                    }
                }
            })
            // The play button toggles on the player's own isPlaying. Before onPrepared there is no
            // player, so a tap calls start.
            holder.playBtn.setOnClickListener(View.OnClickListener {
                if (holder.mediaPlayer?.isPlaying == true) {
                    holder.mVideoView.pause()
                } else {
                    holder.mVideoView.start()
                }
            })
            // Once ready, the spinner and backdrop are hidden, the player is kept on the holder
            // and set to loop, and the global mute flag is applied.
            holder.mVideoView.setOnPreparedListener(object :
                MediaPlayer.OnPreparedListener {
                override fun onPrepared(mediaPlayer: MediaPlayer) {
                    holder.loadingVideo.visibility = View.GONE
                    holder.background.visibility = View.GONE
                    holder.videoControls.visibility = View.GONE
                    holder.playBtn.visibility = View.VISIBLE
                    holder.mediaPlayer = mediaPlayer
                    mediaPlayer.isLooping = true
                    if (isVideoMute) {
                        holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
                        holder.mediaPlayer?.setVolume(0f, 0f)
                    } else {
                        holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                        holder.mediaPlayer?.setVolume(1f, 1f)
                    }
                    // Seeks to 1 ms; playback is not started here.
                    holder.mVideoView.seekTo(1)
                    if (listener != null) listener!!.onVideoPrepared(position)
                    val duration = mediaPlayer.duration
                    holder.youtubeSeekbar.videoDurationTextView
                        .text = CommonUtils.getTimeString(duration)
                    // The seekbar gets the duration in milliseconds, and dragging it seeks the
                    // video view.
                    initSeekbar(duration, holder)
                    // Each prepare replaces this holder's UpdateTime loop with a new one.
                    holder.updateTime?.let { handler.removeCallbacks(it) }
                    val updateTime = Companion.UpdateTime(holder)
                    holder.updateTime = updateTime
                    handler.post(updateTime)
                }
            })
            // Runs after the GONE and INVISIBLE settings above, so the spinner, video view,
            // controls, play button and mute view are all visible until onPrepared hides the
            // spinner and controls.
            hideVideoView(holder, View.VISIBLE)
            // Pauses the inline video and opens VideoFullScreenViewer with the URL and the media
            // size as Int extras, which are null when unknown.
            holder.fullScreenBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    pauseListVideo(holder)
                    val intent =
                        Intent(context, VideoFullScreenViewer::class.java)
                    intent.putExtra("videoUrl", post.media?.url)
                    intent.putExtra("width", post.media?.width?.toInt() as Serializable?)
                    intent.putExtra("height", post.media?.height?.toInt() as Serializable?)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.slide_up, 0)
                    holder.youtubeView.exitFullScreen()
                }
            })
            // Stops any earlier playback on the reused view before the new path is set.
            try {
                holder.mVideoView.stopPlayback()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The view plays through the application's proxy URL for the media, not the raw URL.
            val proxy = NorrelioApplication.getProxy()
            val proxyUrl = proxy.getProxyUrl(post.media?.url)
            holder.mVideoView.setVideoPath(proxyUrl)
            Timber.d("Proxy Url: %s", proxyUrl)
            Timber.d("Url: %s", post.media?.url)
        } else {
            // Tears down the row's playback. Errors from a player already stopped or released are
            // only logged.
            try {
                holder.mVideoView.visibility = View.GONE
                holder.videoControls.visibility = View.GONE
                holder.playBtn.visibility = View.GONE
                holder.mVideoView.stopPlayback()
                if (holder.mediaPlayer != null) {
                    holder.mediaPlayer!!.stop()
                }
                if (holder.mediaPlayer != null) {
                    holder.mediaPlayer!!.release()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Gives the seekbar the video length and seeks the video view to each time the user picks.
     */
    private fun initSeekbar(duration: Int, holder: RecentFeedViewHolder) {
        holder.youtubeSeekbar.maxDuration = duration
        holder.youtubeSeekbar.seekBarListener = object : SeekBarListener {
            override fun onSeek(time: Int) {
                holder.mVideoView.seekTo(time)
            }
            override fun onSeekStarted() {}
        }
    }

    /**
     * Shows the header text in the bold face. Titles that match the stories or recents strings,
     * ignoring case, collapse the header entirely.
     */
    private fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        holder.headerView.typeface = bold
        val headerModel = list[position] as HeaderModel
        holder.headerView.text = headerModel.title

        // the header is hidden for recent clubs and stories
        if (headerModel.title.equals(
                getStringFromResource(
                    context,
                    R.string.title_stories
                ),
                true
            ) ||
            headerModel.title.equals(
                getStringFromResource(
                    context,
                    R.string.title_recents
                ),
                true
            )

        ) {
            holder.headerView.visibility = View.GONE
        } else {
            holder.headerView.visibility = View.VISIBLE
        }
    }

    /**
     * Custom headers need no per-bind work.
     */
    private fun onBindCustomHeaderViewHolder() {}
    /**
     * Lays out one club tile of a two-column grid and fills in its image, name, time and poster.
     * club, club.count and recentPost.modifyTimestamp must all be non-null.
     */
    private fun onBindRecentClubViewHolder(holder: RecentClubViewHolder, position: Int) {
        val item = list[position] as NewClubParent
        holder.clubName.typeface = extraBold
        holder.timestamp.typeface = regular
        holder.momentName.typeface = bold
        holder.sharedWithName.typeface = bold
        holder.momentLocation.typeface = regular
        val metrics = context.resources.displayMetrics
        // Tile size comes from the screen width minus 40 dp. At 1080 px and density 3: 960 px, so
        // each tile is 480 wide and 960 * 2 / 3 - 60 = 580 tall.
        val screenWidth = metrics.widthPixels - convertDpToPx(context, 40)
        val itemWidth = screenWidth / 2
        val itemHeight = screenWidth * 2 / 3 - convertDpToPx(context, 20)
        val params = RelativeLayout.LayoutParams(itemWidth, itemHeight)
        // The progress row shifts every later position by one, so the parity that picks left or
        // right column margins is flipped while it is present.
        if (list.contains(uploadPostProgress)) {
            if (position % 2 != 0) {
                params.setMargins(convertDpToPx(context, 10), convertDpToPx(context, 0), convertDpToPx(context, 15), 0)
            } else {
                params.setMargins(
                    convertDpToPx(context, 15), convertDpToPx(context, 0),
                    0, 0
                )
            }
        } else {
            if (position % 2 != 0) {
                params.setMargins(
                    convertDpToPx(context, 15), convertDpToPx(context, 0),
                    0, 0
                )
            } else {
                params.setMargins(
                    convertDpToPx(context, 10), convertDpToPx(context, 0),
                    convertDpToPx(context, 15), 0
                )
            }
        }
        holder.frameLayout.setLayoutParams(params)
        setOnClickOnItem(item, holder, position)
        holder.clubName.visibility = View.VISIBLE
        if (item.club!!.count!!.totalUnseenPostCount > 0) {
            holder.photoCount.visibility = View.GONE
        } else {
            holder.photoCount.visibility = View.GONE
        }

        // The club's latest media is center-cropped, with a grey placeholder and error image and a
        // 20% thumbnail.
        GlideApp.with(holder.clubImage.context).load(item.recentPost?.recentMediaUrl)
            .thumbnail(0.2f)
            .placeholder(R.color.new_norrelio_grey)
            .error(R.color.new_norrelio_grey)
            .apply(
                RequestOptions().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            ).into(
            holder.clubImage
        )
        holder.clubName.text = item.club?.name
        val time = PrettyTime()
        // The timestamp is in seconds. The formatted text is passed through
        // CommonUtils.getTimeStringForLocale.
        val date = Date(item.recentPost?.modifyTimestamp!! * 1000L)
        val dateString = CommonUtils.getTimeStringForLocale(context, time.format(date))
        holder.timestamp.text = dateString
        // A club with a post count of 0 shows no time.
        if (item.club?.count?.postCount == 0) {
            holder.timestamp.visibility = View.GONE
        } else {
            holder.timestamp.visibility = View.VISIBLE
        }
        if (!item.recentPost?.recentsPoster.isNullOrEmpty()) {
            holder.sharedWithName.visibility = View.VISIBLE
            holder.sharedWithName.text = item.recentPost?.recentsPoster
        } else {
            holder.sharedWithName.visibility = View.GONE
        }
    }

    /**
     * Scrolling a feed row off screen pauses its video.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is RecentFeedViewHolder) {
            pauseListVideo(holder)
        }
    }

    /**
     * Clears shouldPlay, then pauses a ready YouTube player and a native player that is currently
     * playing, hiding the mute button and bottom controls. Exceptions are logged and ignored.
     */
    fun pauseListVideo(currentHolder: RecentFeedViewHolder?) {
        currentHolder?.shouldPlay = false
        try {
            if (currentHolder?.youtubePlayer != null) {
                currentHolder.mMuteUnmuteView.visibility = View.INVISIBLE
                currentHolder.youtubePlayer?.pause()
                currentHolder.youtubeView.playerUiController.showBottomControls(false)
            }
            if (currentHolder?.mediaPlayer != null && currentHolder.mediaPlayer!!.isPlaying) {
                currentHolder.mMuteUnmuteView.visibility = View.INVISIBLE
                currentHolder.mVideoView.pause()
                currentHolder.youtubeView.playerUiController.showBottomControls(false)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.d("pauseListVideo= %s", Unit)
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("pauseListVideo= %s", Unit)
            e.printStackTrace()
        }
    }

    /**
     * Hides the spinner that onClickEditPost shows when delete is chosen, so the row is usable
     * again. A null holder is accepted and nothing happens.
     */
    fun deletePostFailure(holder: RecyclerView.ViewHolder?) {
        if (holder == null || holder is RecentFeedViewHolder) {
            val viewHolder = holder as RecentFeedViewHolder?
            viewHolder?.loadingPost?.visibility = View.GONE
        }
    }


    /**
     * A prepared native player takes priority: the global mute is applied and it starts if paused.
     * Otherwise a YouTube id marks the row to play, and with neither, any YouTube playback is
     * paused.
     */
    fun playListVideo(currentHolder: RecentFeedViewHolder?) {
        if (currentHolder?.mediaPlayer != null) {
            try {
                if (isVideoMute) {
                    currentHolder.mMuteUnmuteImageView
                        .setImageResource(R.drawable.mute)
                    currentHolder.mediaPlayer?.setVolume(0f, 0f)
                } else {
                    currentHolder.mMuteUnmuteImageView
                        .setImageResource(R.drawable.unmute)
                    currentHolder.mediaPlayer?.setVolume(1f, 1f)
                }
                // Start is skipped when the player is already playing, so repeated calls do not
                // restart it.
                if (currentHolder.mediaPlayer != null && !currentHolder.mediaPlayer!!.isPlaying) {
                    currentHolder.mVideoView.visibility = View.VISIBLE
                    currentHolder.videoControls.visibility = View.VISIBLE
                    currentHolder.playBtn.visibility = View.VISIBLE
                    currentHolder.mVideoView.start()
                    currentHolder.mMuteUnmuteView.visibility =
                        View.VISIBLE
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                Timber.d("playListVideo= %s", Unit)
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.d("playListVideo= %s", Unit)
                e.printStackTrace()
            }
        } else if (currentHolder?.youtubeId != null && !currentHolder.youtubeId.isNullOrEmpty()) {
            // The YouTube player may not be ready yet, in which case only shouldPlay is set.
            currentHolder.shouldPlay = true
            currentHolder.youtubePlayer?.play()
            currentHolder.youtubeView.playerUiController.showBottomControls(true)
        } else {
            currentHolder?.shouldPlay = false
            currentHolder?.youtubePlayer?.pause()
            currentHolder?.youtubeView?.playerUiController?.showBottomControls(false)
        }
    }

    /**
     * Looks up the club icon container inside a row view, returning null for a null view or a
     * missing id.
     */
    fun getView(view: View?): View? {
        return view?.findViewById(R.id.club_icon_parent)
    }

    /**
     * Sets the YouTube player's volume from the global mute flag, then hides every image and
     * native-video widget and shows only the YouTube view.
     */
    private fun checkAndSetYoutubeVolume(currentHolder: RecentFeedViewHolder?) {
        if (isVideoMute) {
            currentHolder?.youtubePlayer?.setVolume(100)
        } else {
            currentHolder?.youtubePlayer?.setVolume(0)
        }
        currentHolder?.mImageView?.visibility = View.GONE
        currentHolder?.mVideoView?.visibility = View.GONE
        currentHolder?.videoControls?.visibility = View.GONE
        currentHolder?.playBtn?.visibility = View.GONE
        currentHolder?.loadingVideo?.visibility = View.GONE
        currentHolder?.background?.visibility = View.GONE
        currentHolder?.mMuteUnmuteView?.visibility = View.GONE
        currentHolder?.youtubeView?.visibility = View.VISIBLE
    }

    /**
     * Every touch on the tile is consumed, and ACTION_UP reports the club. A drag that ends on the
     * tile therefore counts as a tap.
     */
    private fun setOnClickOnItem(item: NewClubParent, holder: RecentClubViewHolder, position: Int) {
        holder.frameLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                clickHandler?.onClickRecentClub(item, position)
            }
            true
        }
    }

    /**
     * Works out a local media path, then shows an options dialog whose entries depend on ownership
     * and admin rights. The chosen entry is reported to feedListener.
     */
    private fun onClickEditPost(
        holder: RecentFeedViewHolder,
        post: Post,
        position: Int,
        isAdmin: Boolean
    ) {
        var filePath: String
        val name = FilenameUtils.getName(post.media?.url)
        // Only an exact photo type counts as a photo. Videos, YouTube posts and posts without
        // media are all treated as video.
        val type =
            if (post.media != null && post.media!!.type == MediaType.PHOTO.value.toLong()
            ) MediaType.PHOTO else MediaType.VIDEO
        val fileToSave: File
        if (type === MediaType.PHOTO) {
            fileToSave = File(hiddenImageDir?.path + File.separator + name)
        } else {
            fileToSave = File(hiddenVideoDir?.path + File.separator + name)
        }
        filePath = ""
        // When the file is not yet in the private directory, SaveImageFromUrl.getImagePath
        // supplies the path for it.
        if (!fileToSave.exists()) {
            if (type === MediaType.PHOTO) {
                filePath = SaveImageFromUrl.getImagePath(post.media?.url, fileToSave).absolutePath
            } else if (type === MediaType.VIDEO) {
                filePath = SaveImageFromUrl.getImagePath(post.media?.url, fileToSave).absolutePath
            }
        } else {
            filePath = fileToSave.absolutePath
        }
        // If the file still does not exist, the path switches to the thumbnail's name in the image
        // directory.
        if (!fileToSave.exists()) {
            val thumb = FilenameUtils.getName(post.media?.thumbUrl)
            filePath = File(hiddenImageDir?.path + File.separator + thumb).absolutePath
        }
        val options: MutableList<CharSequence?> = mutableListOf()
        // Owners get delete and save. Others get report, plus hide when isAdmin is true, and
        // cancel is always last. A non-owner admin sees report, hide and cancel.
        val equals = post.owner?.id.equals(NorrelioApplication.encryptedAccountId, true)
        if (equals) {
            options.add(getStringFromResource(context, R.string.delete_post))
            options.add(getStringFromResource(context, R.string.save_to_gallery))
        }
        if (!equals) {
            options.add(getStringFromResource(context, R.string.report_post))
        }
        if (isAdmin && !equals) {
            options.add(getStringFromResource(context, R.string.hide_post))
        }
        options.add(getStringFromResource(context, R.string.cancel_text))
        val items = options.toTypedArray()
        val finalFilePath = filePath
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.post_options)
        // The chosen entry is matched by its label text against the same resource strings, so each
        // label must be distinct. Cancel and anything unmatched just dismiss the dialog.
        builder.setItems(
            items, DialogInterface.OnClickListener { dialog, which ->
                when (items[which].toString()) {
                    getStringFromResource(context, R.string.delete_post) -> {
                        // Shows the row's spinner while the delete request runs; deletePostFailure
                        // hides it again.
                        holder.loadingPost.visibility = View.VISIBLE
                        feedListener.onClickPostDelete(post.clubId, post.id.toString(), position)
                    }
                    // Save passes the media URL, not the local file path computed above.
                    getStringFromResource(context, R.string.save_to_gallery) ->
                        feedListener.onClickPostSave(post.media?.url, type)
                    getStringFromResource(context, R.string.report_post) ->
                        feedListener.onClickPostReport(post.clubId, post.id.toString(), position)
                    getStringFromResource(context, R.string.hide_post) ->
                        feedListener.onClickPostHide(post.clubId, post.id.toString(), position)
                    else -> dialog.dismiss()
                }
            }
        )
        builder.show()
    }

    fun setVideoPreparedListener(listener: VideoPreparedListener) {
        this.listener = listener
    }

    /**
     * The id is the position, so it identifies a slot in list, not a particular post.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Marker model for the upload-progress row. It reports 20, which onCreateViewHolder maps to
     * UploadPostProgressViewHolder.
     */
    internal class UploadPostProgress : CustomViewHolderType {
        var viewHolderType = 20

        override fun getCustomViewHolderType(): Int = viewHolderType
    }

    /**
     * Plain text header row; onBindHeaderViewHolder sets its text and visibility.
     */
    private class HeaderViewHolder internal constructor(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent, R.layout.item_header
        )
    ) {
        internal val headerView: TextView = Views.find(itemView, R.id.headerView)
    }

    private class CustomHeaderViewHolder internal constructor(parent: View) :
        RecyclerView.ViewHolder(
            Views.inflate(
                parent, R.layout.item_custom_header
            )
        )

    /**
     * FooterViewHolder and FeedFooterViewHolder inflate the same layout. They exist separately so
     * the binds can tell club paging from feed paging.
     */
    private class FooterViewHolder internal constructor(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent, R.layout.footer_layout
        )
    ) {
        internal val footerView: ConstraintLayout = Views.find(itemView, R.id.footerLayout)
    }

    private class FeedFooterViewHolder internal constructor(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent, R.layout.footer_layout
        )
    ) {
        internal val footerView: ConstraintLayout = Views.find(itemView, R.id.footerLayout)
    }

    /**
     * One club tile. The shadows set up here keep its text readable over the club image.
     */
    internal class RecentClubViewHolder(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent, R.layout.item_recent_club
        )
    ) {
        internal val frameLayout: RoundKornerFrameLayout
        internal val clubImage: ImageView
        internal val clubName: TextView
        internal val photoCount: CircleImageView
        internal val timestamp: TextView
        internal val momentLocation: TextView
        internal val momentName: TextView
        internal val sharedWithName: TextView

        init {
            clubImage =
                Views.find(itemView, R.id.club_image)
            frameLayout =
                Views.find(itemView, R.id.frame_layout)
            clubName =
                Views.find(itemView, R.id.club_name)
            photoCount =
                Views.find(itemView, R.id.photo_count)
            timestamp =
                Views.find(itemView, R.id.timestamp)
            momentLocation =
                Views.find(itemView, R.id.moment_location)
            momentName =
                Views.find(itemView, R.id.moment_name)
            sharedWithName =
                Views.find(itemView, R.id.shared_with_name)
            // Each text view gets a 10 px dark-gray shadow with no offset, so the glow is even
            // around the text.
            val color = ContextCompat.getColor(clubImage.context, R.color.dark_gray)
            clubName.setShadowLayer(10f, 0f, 0f, color)
            sharedWithName.setShadowLayer(10f, 0f, 0f, color)
            momentLocation.setShadowLayer(10f, 0f, 0f, color)
            timestamp.setShadowLayer(10f, 0f, 0f, color)
            momentName.setShadowLayer(10f, 0f, 0f, color)
            val roundingParams: RoundingParams =
                RoundingParams.fromCornersRadius(40f)
            roundingParams.setRoundAsCircle(false)
        }
    }

    /**
     * Hosts the horizontal stories strip. Each holder creates its own nested adapter once, and
     * binds only refresh it.
     */
    private class OtherPeopleRecentStoryViewHolder internal constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            Views.inflate(
                parent, R.layout.item_recent_story
            )
        ) {
        internal val otherPeopleStoryRecyclerView: RecyclerView = Views.find(
            itemView,
            R.id.otherPeopleRecentStoryRecyclerView
        )
        internal var otherPeopleRecentStoryAdapter: OtherPeopleRecentStoryAdapter? = null

        init {
            // Both the adapter and the layout manager cast the RecyclerView's context to
            // ClubBaseActivity, so the strip needs that activity.
            otherPeopleRecentStoryAdapter = OtherPeopleRecentStoryAdapter(
                otherPeopleStoryRecyclerView.context as ClubBaseActivity, null,
                otherPeopleStoryRecyclerView
            )
            otherPeopleStoryRecyclerView.layoutManager = LinearLayoutManager(
                otherPeopleStoryRecyclerView.context as ClubBaseActivity, LinearLayoutManager.HORIZONTAL, false
            )
            otherPeopleStoryRecyclerView.adapter = otherPeopleRecentStoryAdapter
        }
    }

    /**
     * Progress row with a spinner, a remaining count and a failure message. The semibold face is
     * loaded separately for every holder.
     */
    private class UploadPostProgressViewHolder internal constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            Views.inflate(
                parent, R.layout.upload_post_progress_item
            )
        ) {
        internal var uploadingPostMainLayout: ConstraintLayout
        internal var progressBar: LottieAnimationView
        internal var uploadingCount: TextView
        internal var uploadingFailed: TextView
        internal var uploading: TextView

        init {
            uploadingPostMainLayout =
                Views.find(itemView, R.id.uploadingPostMainLayout)
            progressBar =
                Views.find(itemView, R.id.progressBar)
            uploadingCount =
                Views.find(itemView, R.id.uploadingCount)
            uploadingFailed =
                Views.find(itemView, R.id.uploadingFailed)
            uploading =
                Views.find(itemView, R.id.uploading)
            val typeface = Typeface.createFromAsset(
                uploadingPostMainLayout.context.assets, "fonts/OpenSans_SemiBold.ttf"
            )
            uploadingCount.typeface = typeface
            uploadingFailed.typeface = typeface
            uploading.typeface = typeface
        }
    }

    /**
     * One feed post. It carries the views plus the per-row playback state that the adapter's video
     * and YouTube methods read and update.
     */
    class RecentFeedViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        Views.inflate(
            parent, R.layout.listview_photos_feed_item
        )
    ) {
        internal var mImageView: ImageView
        internal val mPostEditOptions: ImageView
        internal val mPersonTextView: TextView
        internal val mLocationTextView: TextView
        internal val mDescriptionTextView: ReadMoreTextView
        internal val locationHolder: RelativeLayout
        internal val clubName: TextView
        internal val commentText: TextView
        internal val likeText: TextView
        internal val likeLayout: RelativeLayout
        internal val commentLayout: RelativeLayout
        internal val dotText: TextView
        internal val locationIcon: ImageView
        internal val inText: TextView
        internal val reactionHolder: RelativeLayout
        internal val contentHolder: RelativeLayout
        internal val heartImg: ImageView
        internal val background: ImageView
        internal val youtubeView: YouTubePlayerView
        internal val videoControls: LinearLayout
        internal val youtubeSeekbar: YoutubeSeekbar
        internal val fullScreenBtn: ImageView
        internal val playBtn: ImageView
        internal val mMuteUnmuteImageView: ImageView
        internal val mPostTimeStamp: TextView

        internal val mMuteUnmuteView: RelativeLayout
        internal val loadingPost: ProgressBar
        internal val mUserPhoto: ImageView
        internal val mLikeImageView: ImageView
        internal val mReactImageView: ImageView
        internal val mLikeCount: TextView
        internal val mReactionCount: TextView

        internal val mVideoView: TextureVideoView
        internal val loadingVideo: ProgressBar
        /**
         * Set in onPrepared and cleared when the row shows a photo or YouTube, so a non-null value
         * means native video is ready.
         */
        internal var mediaPlayer: MediaPlayer? = null
        /**
         * The media URL from the last bind, compared in showVideo.
         */
        internal var url: String? = null
        internal var fadeOutHelper: FadeOutHelper? = null
        /**
         * Null until the YouTube view reports ready. playListVideo and pauseListVideo check it
         * before acting.
         */
        internal var youtubePlayer: YouTubePlayer? = null
        internal var youtubeId: String? = null
        /**
         * Last second reported by the player. Each cue starts from this offset.
         */
        internal var currentDuration = 0f
        /**
         * Set by playListVideo for YouTube rows and cleared by pauseListVideo.
         */
        internal var shouldPlay = false
        internal var fullScreenListenerAdded = false
        /**
         * The UpdateTime runnable currently looping for this row, kept so the next prepare can
         * cancel it.
         */
        internal var updateTime: Runnable? = null

        init {
            mImageView =
                Views.find(itemView, R.id.post_image_view)
            mMuteUnmuteView =
                Views.find(itemView, R.id.muteView)
            loadingPost =
                Views.find(itemView, R.id.loadingPost)
            mUserPhoto =
                Views.find(itemView, R.id.iv_poster)
            mPersonTextView =
                Views.find(itemView, R.id.tv_person_name)
            mLocationTextView =
                Views.find(itemView, R.id.tv_location_name)
            mDescriptionTextView =
                Views.find(itemView, R.id.tv_description)
            mLikeImageView =
                Views.find(itemView, R.id.photo_list_like)
            mReactImageView =
                Views.find(itemView, R.id.photo_list_quick_react)
            mLikeCount =
                Views.find(itemView, R.id.photos_likeCount)
            mPostEditOptions =
                Views.find(itemView, R.id.post_options)
            mReactionCount =
                Views.find(itemView, R.id.photos_reactionCount)
            mVideoView =
                Views.find(itemView, R.id.post_video_view)
            loadingVideo =
                Views.find(itemView, R.id.loadingVideo)
            mPostTimeStamp =
                Views.find(itemView, R.id.post_timestamp)
            locationHolder =
                Views.find(itemView, R.id.locationHolder)
            clubName =
                Views.find(itemView, R.id.club_name)
            commentText =
                Views.find(itemView, R.id.comment_text)
            likeText =
                Views.find(itemView, R.id.like_text)
            likeLayout =
                Views.find(itemView, R.id.likeLayout)
            dotText =
                Views.find(itemView, R.id.dot)
            inText =
                Views.find(itemView, R.id.in_club)
            commentLayout =
                Views.find(itemView, R.id.commentLayout)
            locationIcon =
                Views.find(itemView, R.id.locationIcon)
            reactionHolder =
                Views.find(itemView, R.id.reactionHolder)
            contentHolder =
                Views.find(itemView, R.id.contentHolder)
            heartImg =
                Views.find(itemView, R.id.heartImg)
            background =
                Views.find(itemView, R.id.greyBg)
            mMuteUnmuteImageView =
                Views.find(itemView, R.id.muteUnmute)

            // Controls
            youtubeView =
                Views.find(itemView, R.id.youtubeVideoView)
            videoControls =
                Views.find(itemView, R.id.videoControls)
            youtubeSeekbar =
                Views.find(itemView, R.id.playerSeekbar)
            fullScreenBtn =
                Views.find(itemView, R.id.fullscreen_button)
            playBtn =
                Views.find(itemView, R.id.play_pause_button)
            val typeface1 = Typeface.createFromAsset(
                mPersonTextView.context.assets, "fonts/OpenSans_SemiBold.ttf"
            )
            val typeface2 = Typeface.createFromAsset(
                mDescriptionTextView.context.assets, "fonts/OpenSans_Regular.ttf"
            )
            mPersonTextView.typeface = typeface1
            mLocationTextView.typeface = typeface1
            mDescriptionTextView.typeface = typeface2
            mPostTimeStamp.typeface = typeface2
            mLikeCount.typeface = typeface1
            mReactionCount.typeface = typeface1
            clubName.typeface = typeface1
            likeText.typeface = typeface1
            commentText.typeface = typeface1
            inText.typeface = typeface2
            // Registered once per holder: stores the player when ready, tracks the playback
            // second, and shows bottom controls only while playing.
            youtubeView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                // A video cued before the player was ready is cued here, at the last recorded
                // second.
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    super.onReady(youTubePlayer)
                    youtubePlayer = youTubePlayer
                    if (youtubeId != null) {
                        youtubePlayer?.cueVideo(youtubeId!!, currentDuration)
                    }
                }

                override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                    super.onCurrentSecond(youTubePlayer, second)
                    currentDuration = second
                }

                override fun onStateChange(
                    youTubePlayer: YouTubePlayer,
                    state: PlayerConstants.PlayerState
                ) {
                    super.onStateChange(youTubePlayer, state)
                    if (state == PlayerConstants.PlayerState.PLAYING) {
                        youtubeView.playerUiController.showBottomControls(true)
                    } else {
                        youtubeView.playerUiController.showBottomControls(false)
                    }
                }
            })
        }

        /**
         * Stores the id first, so a call made before the player is ready is still honoured in
         * onReady.
         */
        fun cueVideo(videoId: String) {
            youtubeId = videoId
            if (youtubePlayer == null) return
            youtubePlayer!!.cueVideo(youtubeId!!, currentDuration)
        }
    }

    /**
     * Notified in onLocationResult before the location dialog opens.
     */
    interface LocationListener {
        fun onLocationClicked(response: LocationFetchResponse)
    }

    /**
     * Row actions and paging requests from this adapter; every call site checks for a null handler
     * first.
     */
    interface HandleOnClick {
        fun onClickCreateClub()
        fun onClickRecentClub(item: NewClubParent, position: Int)
        fun onClickMyClub(item: Club, position: Int)
        fun onClickClub(clubId: String?, position: Int)
        fun onClickFeaturedClub(
            content: Content,
            position: Int,
            isComingFromNotification: Boolean
        )

        fun loadMoreClubs()
        fun loadMorePosts()
        fun onClickUploadingPost()
        fun onOtherPeopleRecentInflated(recyclerView: RecyclerView)
        fun onFeaturedClubInflated(position: Int)
    }

    /**
     * Post option actions from the options dialog, reported with the club id, post id and
     * position.
     */
    interface HandlePostClickEvent {
        fun onClickPostSharePost(url: String?, filePath: String?, mediaType: MediaType)
        fun onClickPostSave(filePath: String?, mediaType: MediaType)
        fun onClickPostEditAndShare(filePath: String?, mediaType: MediaType)
        fun onClickPostEditClub(clubId: String?, postId: String, position: Int, thumbUrl: String)
        fun onClickPostDelete(clubId: String?, postId: String, position: Int)
        fun onClickPostHide(clubId: String?, postId: String, position: Int)
        fun onClickPostReport(clubId: String?, postId: String, position: Int)
        fun onClickPhoto(posts: MutableList<Post>, itemPosition: Int, imagePosition: Int, totalPosts: Int)
    }

    /**
     * Called when a native video is prepared, with its position, and when a YouTube video is cued,
     * with 0.
     */
    interface VideoPreparedListener {
        fun onVideoPrepared(position: Int)
    }

    /**
     * Shared by every adapter instance: the pager, the progress-loop switch and the handler for
     * UpdateTime.
     */
    companion object {
        var pager: CustomViewPager? = null
        /**
         * Turning this off stops every UpdateTime loop at its next tick, because they stop
         * re-posting themselves.
         */
        internal var shouldUpdateTime = true
        /**
         * Handler() binds to the Looper of whichever thread first touches the companion, so that
         * thread must have one.
         */
        internal var handler = Handler()

        /**
         * Every 200 ms copies the player's position into the seekbar's time text and progress. It
         * keeps re-posting itself while shouldUpdateTime is true, even when the player is null or
         * throws.
         */
        internal class UpdateTime(val holder: RecentFeedViewHolder) :
            Runnable {
            override fun run() {
                if (shouldUpdateTime) {
                    try {
                        if (holder.mediaPlayer != null) {
                            val position = holder.mediaPlayer!!.currentPosition
                            val duration =
                                CommonUtils.getTimeString(position)
                            holder.youtubeSeekbar.videoCurrentTimeTextView.text = duration
                            holder.youtubeSeekbar.setCurrentProgress(position)
                        }
                    } catch (e: Exception) {
                    }
                    handler.postDelayed(this, 200)
                }
            }

        }
    }
}
