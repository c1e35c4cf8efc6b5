/*
 * Builds one screen that shows either a post feed or a club list in a single two-column
 * RecyclerView, with story rows, video autoplay and joining a club from a club code. On view
 * creation, four presenters first load cached data from the database. Their view callbacks fill
 * feedPosts and clubItems, push them into NewClubsAdapter, and on the first cached result start
 * the network fetch. The loader and the empty state wait until both isFeedCompleted and
 * isClubCompleted are true, and isFeed decides whether the feed or the club callbacks update the
 * adapter. EventBus events are received only between onStart and onStop, and they reload or patch
 * the list.
 */
package com.norrelio.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnItemClickListener
import com.norrelio.R
import com.norrelio.activity.ClubBaseActivity
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.activity.CreateClubNewActivity
import com.norrelio.activity.NoPreviewActivity
import com.norrelio.activity.NotificationActivity
import com.norrelio.activity.ShowStoriesActivity
import com.norrelio.activity.NorrelioCameraActivity
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.adapter.MyStoryAdapter
import com.norrelio.adapter.NewClubsAdapter
import com.norrelio.adapter.OtherPeopleRecentStoryAdapter
import com.norrelio.adapter.SuggestedPeopleAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.PostEntity
import com.norrelio.database.util.JoinPostPerson
import com.norrelio.enums.MediaType
import com.norrelio.glide.GlideApp
import com.norrelio.locale.LocaleManager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.MediaUploadProgressModel.AllMediaPosted
import com.norrelio.model.MediaUploadProgressModel.NotifyPosting
import com.norrelio.model.MediaUploadProgressModel.ProgressModel
import com.norrelio.model.ScanClubCodeResult
import com.norrelio.model.SeenUnseenVisibilityModel
import com.norrelio.model.club.Club
import com.norrelio.model.club.ClubUpdate
import com.norrelio.model.create_club.CreateOrJoinClubModel
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubData
import com.norrelio.model.media.post.DeleteReportModel
import com.norrelio.model.mystory.MyStory
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.post.model.Location
import com.norrelio.model.post.model.Media
import com.norrelio.model.post.model.Owner
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.NewPostModified
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.recent.story.Story
import com.norrelio.model.reportpost.ReportPost
import com.norrelio.model.updatePhotoModel.UpdateClubNameAndPhoto
import com.norrelio.model.updatePhotoModel.UpdateProfilePhoto
import com.norrelio.model.viewmore.UpdateStoryState
import com.norrelio.presenter.DeletePostPresenter
import com.norrelio.presenter.FeedPostPresenter
import com.norrelio.presenter.FollowClubPresenter
import com.norrelio.presenter.GetAllClubsByTimeStampPresenter
import com.norrelio.presenter.HidePostPresenter
import com.norrelio.presenter.MyRecentStoryPresenter
import com.norrelio.presenter.RecentStoryPresenter
import com.norrelio.presenter.ReportPostPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomViewPager
import com.norrelio.vebblercamera.CameraActivity
import com.norrelio.vebblercamera.CameraSettingPreferences
import com.norrelio.view.DeletePostView
import com.norrelio.view.FeedPostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.GetAllClubsByTimeStampView
import com.norrelio.view.HandleFabControlsInClubBaseActivity
import com.norrelio.view.HidePostView
import com.norrelio.view.MyRecentStoryView
import com.norrelio.view.RecentStoryView
import com.norrelio.view.ReportPostView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.InputStream
import java.util.concurrent.Callable

import kotlinx.android.synthetic.main.my_clubs_on_boarding_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * The fragment is the view for every presenter it creates and the click handler for the adapters,
 * so presenters and adapters call back straight into these overrides. Most of them reach the host
 * through the activity field, which stays null until onAttach runs.
 */
class ClubsFragment : Fragment(), GetAllClubsByTimeStampView,
    ActivityCompat.OnRequestPermissionsResultCallback,
    NewClubsAdapter.HandleOnClick, DeletePostView, HidePostView,
    ReportPostView, RecentStoryView, SwipeRefreshLayout.OnRefreshListener,
    OtherPeopleRecentStoryAdapter.OnHandleClickRecentStory, MyRecentStoryView, FollowClubView,
    NewClubsAdapter.HandlePostClickEvent, FeedPostView, NewClubsAdapter.VideoPreparedListener {


    /**
     * Set from the context in onAttach and read with !! in many methods, so those methods must
     * only run while the fragment is attached. Some calls go through this field and others through
     * getActivity().
     */
    private var activity: Activity? = null
    /**
     * Holds the club last opened through onClickMyClub.
     */
    private var clubItem: Club? = null
    private lateinit var prefs: SharedPreferenceManager
    internal var clubsAdapter: NewClubsAdapter? = null
    private var getAllClubsByTimeStampPresenter: GetAllClubsByTimeStampPresenter? = null
    /**
     * Becomes true on the first scroll state change and is reset in onStart. While it is false,
     * onVideoPrepared starts autoplay itself. After the user scrolls, the scroll-idle handler
     * takes over that job.
     */
    private var scrolled: Boolean = false
    internal var layoutManager: GridLayoutManager? = null
    private var suggestedPeopleAdapter: SuggestedPeopleAdapter? = null
    private var handleFabControls: HandleFabControlsInClubBaseActivity? = null
    /**
     * Together with featuredItem, holds a featured-club request from a notification that arrived
     * while the list view did not exist. onFeaturedClubInflated replays it once and clears this
     * flag.
     */
    private var isNotificationForFeaturedStory: Boolean = false
    private var featuredItem: Content = Content()

    private var mRecentStoryPresenter: RecentStoryPresenter? = null
    private var mMyRecentStoryPresenter: MyRecentStoryPresenter? = null
    /**
     * Set when a club stream is opened from onClickClub. The next SeenUnseenVisibilityModel event
     * is then used only to clear this flag, so returning from that stream does not redraw the row
     * or scroll the list.
     */
    private var isOpenFromStream = false
    private var isPeopleToFollowViewAllClicked = false
    /**
     * Makes sure the network fetch of club page 1 starts only once, after the first database
     * result for clubs.
     */
    private var isFirstTime = true
    private var isFragmentVisible: Boolean = false
    /**
     * An upload dialog made in onViewCreated. onClickUploadingPost shows it only while it is not
     * already added.
     */
    private var fragment: UploadPostFragment? = null
    private var deletedPostStream: StringBuilder? = null
    private var feedPostPresenter: FeedPostPresenter? = null
    /**
     * Collects every feed post received, whether cached, loaded over the network or refreshed.
     * checkAndDisplayEmptyState reads it together with clubItems.
     */
    internal var feedPosts: MutableList<Post> = ArrayList()
    internal var feedOffset: Int = 0
    internal var feedPosition: Int = 0
    /**
     * isFeedCompleted and isClubCompleted are the two halves of the loading gate. Every feed or
     * club callback sets its own flag, and the loader hides only once both are true. onRefresh
     * clears both again.
     */
    private var isFeedCompleted: Boolean = false
    private var isClubCompleted: Boolean = false
    /**
     * fileUrl and mediaType are kept when a save is blocked by a missing storage permission, so
     * that savePost can repeat onClickPostSave later.
     */
    private var fileUrl: String? = null
    private var mediaType: MediaType? = null
    private var viewPager: CustomViewPager? = null
    /**
     * Passed to the adapter with each feed update. onRecentFeedAPISuccess clears it and sets it
     * again only when more feed data can be expected.
     */
    internal var isMorePostsAvailable: Boolean = true
    /**
     * True while the feed tab is selected. Club callbacks then only record paging state, and feed
     * callbacks update the adapter. When it is false, the club callbacks drive the adapter
     * instead.
     */
    internal var isFeed: Boolean = true
    /**
     * Used only while the feed tab is shown. It is false after an empty first page or a failed
     * club request.
     */
    private var isMoreClubAvailable: Boolean = true

    /**
     * clubItems holds the clubs loaded so far. A first page or a database load replaces the list,
     * and later pages are appended. page is the last page number accepted from the API while the
     * feed tab was shown.
     */
    internal var clubOffset: Int = 0
    internal var clubPosition: Int = 0
    internal var clubItems: MutableList<NewClubParent> = mutableListOf()
    internal var page: Int = 1

    /**
     * The latest result from MyRecentStoryPresenter. onRecentStoryResponse hands it to the adapter
     * again after each new recent-story list.
     */
    private var myStory: MyStory? = null
    /**
     * Set when an upload to one or more clubs reaches 100 percent. The next club or feed update
     * that redraws the list scrolls to the top once and clears the flag.
     */
    private var shouldScrollTop: Boolean = false
    /**
     * Lets the first cached feed result start the network feed fetch exactly once.
     */
    private var isFeedFirstTime: Boolean = true

    companion object {

        private val TAG = ClubsFragment::class.java.simpleName
        /**
         * Request code passed with the storage permission request in requestStoragePermission.
         */
        private const val REQUEST_EDIT_CLUB = 100
        /**
         * Request code for picking a club code image from the gallery.
         */
        private const val REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY = 101
        /**
         * A successful result for this request code only hides the soft keyboard.
         */
        private const val REQUEST_CODE_SEARCH = 102

        /**
         * Both parameters are ignored, and the fragment gets an empty arguments bundle.
         */
        fun newInstance(text: String, value: Int): ClubsFragment {
            val bundle = Bundle()
            val fragment = ClubsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Called by the host activity. setMenuVisibility and showHideControls reach it through safe
     * calls, so those calls do nothing if it was never set.
     */
    fun setHandleFabControls(handleFabControls: HandleFabControlsInClubBaseActivity) {
        this.handleFabControls = handleFabControls
    }

    /**
     * The cast throws ClassCastException if the context is not an Activity. Every later use of the
     * activity field depends on this assignment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // prefs is lateinit and is first set here. onResume reads it, so onCreateView must have
        // run before onResume.
        prefs = SharedPreferenceManager.getInstance()
        return inflater.inflate(R.layout.my_clubs_on_boarding_fragment, container, false)
    }

    /**
     * Sets up animations, fonts, adapters and listeners, then starts the cached loads. The cached
     * results trigger the network loads, so the presenters must be created after the adapter they
     * feed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setMenuVisibility(true)

        fragment= UploadPostFragment.getInstance(null)

        val deltaY: Int
        // deltaY is minus 56dp converted to pixels, so the toolbar and nav icon start 56dp above
        // their place. They then slide down over 300 ms, starting after 300 ms and 400 ms. The
        // switch follows at 500 ms.
        val metrics = CommonUtils.dpToPx(56)
        deltaY = -metrics
        clubs_toolBar?.translationY = deltaY.toFloat()
        clubNavIcon?.translationY = deltaY.toFloat()

        clubs_toolBar!!.animate().translationY(0f).setDuration(300).setStartDelay(300).start()
        clubNavIcon!!.animate().translationY(0f).setDuration(300).setStartDelay(400).start()

        val typeface = Typeface.createFromAsset(activity?.assets, "fonts/OpenSans_SemiBold.ttf")
        feed?.setTypeface(typeface)
        clubs?.setTypeface(typeface)
        // Tapping a text label checks the matching radio button, which fires the same
        // checked-change listener as tapping the button itself.
        feed?.setOnClickListener { clubSwitch?.check(R.id.feedBtn) }
        clubs?.setOnClickListener { clubSwitch?.check(R.id.clubsBtn) }

        clubSwitch!!.animate().translationY(0f).setDuration(300).setStartDelay(500).start()
        feedBtn.setTypeface(typeface)
        // The feed button starts checked, which matches the initial isFeed value of true.
        feedBtn?.setChecked(true)
        clubsBtn?.setTypeface(typeface)
        clubsBtn?.setChecked(false)

        loadingProgressView?.playAnimation()
        val regularTypeface = Typeface.createFromAsset(activity!!.assets, "fonts/OpenSans_Regular.ttf")
        nopostText?.typeface = regularTypeface
        SharedData.isNeedToOpenCamera = false

        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackScreenView(getString(R.string.my_clubs_view))
        }

        // Left true at the end of setup. uploadClubCode sets it to false again before opening the
        // gallery.
        SharedData.isNeedToOpenCamera = true

        // The switch sets isFeed, which decides whether club callbacks or feed callbacks drive the
        // adapter, and shows that tab's items.
        clubSwitch?.setOnCheckedChangeListener(ClubsToggleCheckedListener(this))

        // The fragment is passed as both the click handler and the post click handler, and the
        // lifecycle is passed so the adapter can follow this fragment's lifecycle.
        clubsAdapter = NewClubsAdapter(activity!!, this, this, this.lifecycle)
        // The nullable cast throws if the host activity exists but does not implement
        // LocationListener.
        clubsAdapter?.setLocationClickListener(getActivity() as NewClubsAdapter.LocationListener?)

        // An empty MyStory gives the story row its own-story entry before MyRecentStoryPresenter
        // answers.
        val myStory = MyStory()
        clubsAdapter?.updateMyStory(myStory)
        // viewPager is still null here unless setViewPager ran before the view was created.
        clubsAdapter?.setViewPager(viewPager)
        clubsAdapter?.setVideoPreparedListener(this)
        suggestedPeopleAdapter = SuggestedPeopleAdapter(activity!!)
        layoutManager = GridLayoutManager(activity, 2)
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // Rows of the listed view types span both grid columns. Every other type, and a null type
        // when there is no adapter, takes one column, so those items sit two to a row. For
        // example, type 8 returns 2 and type 3 returns 1.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = clubsAdapter?.getItemViewType(position)
                return if (type == 8 || type == 20 || type == 2 || type == 19
                    || type == 21 || type == 25 || type == 26
                ) {
                    2
                } else 1
                // default span value
            }
        }

        searchRecyclerView?.layoutManager = linearLayoutManager
        searchRecyclerView?.adapter = suggestedPeopleAdapter

        recentClubRecyclerView?.layoutManager = layoutManager
        // Stable ids must be enabled before the adapter is attached to the RecyclerView.
        clubsAdapter?.setHasStableIds(true)
        recentClubRecyclerView?.adapter = clubsAdapter
        recentClubRecyclerView?.setHasFixedSize(true)

        // Each time scrolling settles to idle, the visible feed items are checked again to pick
        // which video plays.
        recentClubRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrolled = true
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    detectVisibleItemOfRecyclerView()
                }
            }
        })

        // The listener returns true for every event, so it consumes the whole gesture and acts
        // only on ACTION_UP. Page 0 of the pager is selected here, and the profile icon below
        // selects page 2.
        clubNavIcon?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                viewPager?.currentItem = 0
            }
            true
        }
        notifyIcon?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                onClickOpenNotificationView()
            }
            true
        }

        // A 40 by 40 bitmap filled with white is cropped to a circle and used as the notifyBg
        // background behind the profile photo.
        val bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        canvas.drawColor(ContextCompat.getColor(notifyBg.context, R.color.white))

        var circularBitmapDrawable = RoundedBitmapDrawableFactory.create(notificationImageView.context.resources, bm)
        circularBitmapDrawable.isCircular = true
        GlideApp.with(notificationImageView)
            .load(circularBitmapDrawable)
            .thumbnail(0.2f)
            .centerCrop()
            .apply(RequestOptions.circleCropTransform())
            .into(notifyBg)

        // Reads the stored profile photo path off the main thread
        val observable = Observable.fromCallable(Callable { SharedPreferenceManager.getInstance().profilePhoto })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // A stored path is shown through setProfilePhoto. A read error shows the placeholder by
        // passing null.
        observable.subscribe(::onDBFetch, ::onDBError)

        profileIcon?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                viewPager?.currentItem = 2
            }
            true
        }

        swipeRefreshLayout?.setOnRefreshListener(this)
        // Without a network connection the user only sees a toast. The cached loads below still
        // run.
        if (!CommonUtils.isNetworkIsConnected(getActivity())) {
            if (activity != null) {
                Toast.makeText(activity, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            }
        }


        // Each presenter first loads from the database so cached content shows at once. The clubs
        // and feed presenters start their network fetch from their first database callback. The
        // story presenters are started directly at the end of this method.
        mRecentStoryPresenter = RecentStoryPresenter(activity!!, this)
        mRecentStoryPresenter?.loadFromDB()
        mMyRecentStoryPresenter = MyRecentStoryPresenter(activity!!, this)
        mMyRecentStoryPresenter?.loadFromDB()

        getAllClubsByTimeStampPresenter = GetAllClubsByTimeStampPresenter(activity!!, this)
        getAllClubsByTimeStampPresenter?.loadFromDB()

        feedPostPresenter = FeedPostPresenter(activity!!, this)
        feedPostPresenter?.loadFromDB()

        // Cleared so the loader stays visible until the feed reports back.
        isFeedCompleted = false

        mRecentStoryPresenter?.start()
        mMyRecentStoryPresenter?.start()
    }

    /**
     * Receives the profile photo path read in the background and shows it.
     */
    private fun onDBFetch(path: String?) {
        setProfilePhoto(path)
    }

    private fun onDBError(t: Throwable) {
        setProfilePhoto(null)
    }


    /**
     * Must be called before onViewCreated for the adapter to receive the pager.
     */
    fun setViewPager(viewPager: CustomViewPager) {
        this.viewPager = viewPager
    }

    /**
     * For every visible item it computes what percentage of its height lies inside the
     * RecyclerView's on-screen rectangle, capped at 100. It then plays every feed video whose
     * percentage equals the maximum and pauses the rest. If several items tie at the maximum, all
     * of them play.
     */
    private fun detectVisibleItemOfRecyclerView() {

        if (layoutManager != null) {
            val firstPosition = layoutManager!!.findFirstVisibleItemPosition()
            val lastPosition = layoutManager!!.findLastVisibleItemPosition()

            // Both positions are NO_POSITION when nothing is laid out, and then there is nothing
            // to measure.
            if (firstPosition == RecyclerView.NO_POSITION && lastPosition == RecyclerView.NO_POSITION) {
                return
            }
            val hitRect = Rect()
            recentClubRecyclerView?.getGlobalVisibleRect(hitRect)

            val percentageMap = HashMap<Int, Int>()
            for (i in firstPosition..lastPosition) {
                val visibleRectangle = Rect()
                layoutManager!!.findViewByPosition(i)?.getGlobalVisibleRect(visibleRectangle)

                // A zero-height view stops the whole pass, because the percentage below divides by
                // the height.
                if (layoutManager!!.findViewByPosition(i)?.height == 0) {
                    return
                }

                // Example: the list spans y 200 to 1800 and an item 600 tall spans 1500 to 1800.
                // Its bottom reaches the list's bottom, so the result is (1800 - 1500) * 100 / 600
                // = 50. An item spanning 400 to 1000 takes the other branch: (1000 - 200) * 100 /
                // 600 = 133, which is capped to 100 below.
                val percentage = if (visibleRectangle.bottom >= hitRect.bottom) {
                    (hitRect.bottom - visibleRectangle.top) * 100 / layoutManager!!.findViewByPosition(i)?.height!!
                } else {
                    (visibleRectangle.bottom - hitRect.top) * 100 / layoutManager!!.findViewByPosition(i)?.height!!

                }

                var perc = if (percentage > 100) {
                    100
                } else {
                    percentage
                }

                Timber.d("first position== $firstPosition first Percentage== $perc")
                Timber.d("last position==$lastPosition last Percentage==$perc")
                percentageMap[i] = perc
            }

            // maxBy returns null only for an empty map, and max then falls back to 0.
            val entry = percentageMap.maxBy { it.value }
            val max = if (entry?.value != null) {
                entry.value
            } else
                0

            for (s in percentageMap) {
                val position = s.key
                val percentage = s.value
                // Only feed holders have videos. Every other holder type is skipped.
                when (val holder: RecyclerView.ViewHolder? = getHolder(position)) {
                    is NewClubsAdapter.RecentFeedViewHolder -> {
                        if (percentage >= max) {
                            clubsAdapter?.playListVideo(holder)
                        } else {
                            clubsAdapter?.pauseListVideo(holder)
                        }
                    }
                }
            }

        }
    }

    /**
     * Pauses the video of each visible feed holder. An exception at one position is logged so the
     * remaining positions are still paused. Without a layout manager the range is 0..0.
     */
    internal fun pauseAllVideos() {
        val startPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val endPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        for (i in startPosition..endPosition) {
            try {
                val feedHolder: RecyclerView.ViewHolder? = getHolder(i)
                when (feedHolder) {
                    is NewClubsAdapter.RecentFeedViewHolder -> {
                        clubsAdapter?.pauseListVideo(feedHolder)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * A club's name or photo changed, so the club list is reloaded from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(clubDetail: UpdateClubNameAndPhoto) {
        getAllClubsByTimeStampPresenter?.loadFromDB()
    }

    /**
     * Updates the profile photo inside the adapter and in the notification icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(clubDetail: UpdateProfilePhoto) {
        clubsAdapter?.updateProfilePhoto()
        setProfilePhoto(clubDetail.profilePhoto)
    }


    /**
     * Clearing both completion flags keeps the refresh spinner running until both the club and the
     * feed refresh have reported back. The story rows are fetched again as well.
     */
    override fun onRefresh() {
        swipeRefreshLayout?.isRefreshing = true
        isFeedCompleted = false
        isClubCompleted = false
        getAllClubsByTimeStampPresenter?.refresh()
        mRecentStoryPresenter?.start()
        mMyRecentStoryPresenter?.start()
        feedPostPresenter?.refresh()
        isFeedCompleted = false
    }


    /**
     * Refreshes the adapter's upload counter while a post is being uploaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: NotifyPosting) {
        if (model.shouldNotify) {
            clubsAdapter?.updatePostUploadingCount()

        }
    }

    /**
     * After all media is posted, the counter is refreshed and the user's own story is reloaded,
     * since it may now include the new media.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: AllMediaPosted) {
        if (model.isPosted) {
            clubsAdapter?.updatePostUploadingCount()
            mMyRecentStoryPresenter?.loadFromDB()
        }
    }

    /**
     * Only a finished upload that targeted at least one club reloads the clubs and the feed.
     * shouldScrollTop makes the resulting update jump to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: ProgressModel) {
        if (model.progress == 100) {
            val clubIds = model.clubIds
            if (clubIds != null && clubIds.isNotEmpty()) {
                getAllClubsByTimeStampPresenter?.loadFromDB()
                feedPostPresenter?.refresh()
                shouldScrollTop = true
            }
        }
    }

    /**
     * Redraws the row at the given position and scrolls to the top. It does this unless the event
     * comes after a stream opened through onClickClub, in which case it only clears
     * isOpenFromStream.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: SeenUnseenVisibilityModel) {
        if (model.value && !isOpenFromStream) {
            clubsAdapter?.notifyItemChanged(model.position)
            recentClubRecyclerView?.scrollToPosition(0)
        } else {
            isOpenFromStream = false
        }
    }

    /**
     * Marks that a stream was opened from here, so the seen-state event sent afterwards is
     * ignored.
     */
    override fun onClickClub(clubId: String?, position: Int) {
        isOpenFromStream = true
        val i = Intent(getActivity(), ClubStreamActivity::class.java)
        i.putExtra("subclubid", clubId)
        i.putExtra("coming_from", "recent_feed")
        startActivity(i)
        (context as Activity?)?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
    }

    /**
     * SharedData.isClicked blocks a second tap until onResume or onBackPressed clears it, so a
     * double tap cannot open two streams.
     */
    override fun onClickMyClub(item: Club, position: Int) {
        if (SharedData.isClicked)
            return
        SharedData.isClicked = true
        clubItem = item
        val intent = Intent(getActivity(), ClubStreamActivity::class.java)
        intent.putExtra("subclubid", item.id.toString())
        intent.putExtra("total_post", item.postCount)
        intent.putExtra("coming_from", "clubs")
        intent.putExtra("clubname", item.name)
        intent.putExtra("img_url", item.imageUrl)
        intent.putExtra("sharable_link", item.shareableLink)
        intent.putExtra("position", position)
        startActivity(intent)
        getActivity()?.overridePendingTransition(R.anim.slide_up_stream_anim, R.anim.no_change)

    }

    /**
     * The order of the three options fixes their meaning: position 0 creates a club, 1 scans a
     * code with the camera, and 2 reads a code from a gallery image.
     */
    override fun onClickCreateClub() {

        val model: MutableList<CreateOrJoinClubModel> = ArrayList()
        val strings = arrayOf(getString(R.string.create_new_club),
            getString(R.string.scan_club_code),
            getString(R.string.upload_club_code))
        model.add(CreateOrJoinClubModel(strings[0], R.drawable.custom_club))
        model.add(CreateOrJoinClubModel(strings[1], R.drawable.scan_club))
        model.add(CreateOrJoinClubModel(strings[2], R.drawable.upload_qr))

        val clickListener = object : OnItemClickListener {
            override fun onItemClick(di: DialogPlus, o: Any, view1: View?, pos: Int) {
                when (pos) {

                    0 -> gotoCreateClubActivity(di)
                    1 -> scanClubCode()
                    2 -> uploadClubCode()
                }
                // Runs after every choice. gotoCreateClubActivity also dismisses the dialog
                // itself.
                di.dismiss()
            }
        }

        val dialogPlus = DialogPlus.newDialog(getActivity()!!)
            .setAdapter(CreateOrJoinClubAdapter(getActivity(), model))
            .setCancelable(true)
            .setHeader(R.layout.dialog_plus_header)
            .setContentBackgroundResource(R.drawable.rounded_corners)
            .setOverlayBackgroundResource(android.R.drawable.screen_background_dark_transparent)
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setOnDismissListener { }
            .setOnCancelListener { }
            .setOnBackPressListener { it.dismiss() }
            .setOnItemClickListener(clickListener)
            .setExpanded(false)
            .create()
        val dialogHeader = dialogPlus.headerView
        val headerText = dialogHeader.findViewById<View>(R.id.header_text) as TextView
        headerText.typeface = Typeface.createFromAsset(getActivity()?.assets, "fonts/OpenSans_SemiBold.ttf")
        dialogPlus.show()

    }

    /**
     * The camera screen opens only if the CAMERA permission is already granted. Otherwise the
     * permission flow starts, and the user has to tap again after granting it.
     */
    private fun scanClubCode() {
        if (ActivityCompat.checkSelfPermission(getActivity()!!, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Permission is not granted
            requestCameraPermission()

        } else {
            val intent = Intent(getActivity(), CameraActivity::class.java)
            getActivity()?.overridePendingTransition(R.anim.stay, R.anim.scan_cam_slide_up)
            startActivity(intent)
            getActivity()?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        }
    }

    /**
     * If the system says a rationale should be shown, NoPreviewActivity opens instead of the
     * prompt. Otherwise the request goes through the activity, so the result reaches the
     * activity's permission callback and not this fragment.
     */
    private fun requestCameraPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity()!!,
                Manifest.permission.CAMERA)) {
            startActivity(Intent(getActivity(), NoPreviewActivity::class.java))
            getActivity()?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        } else {

            ActivityCompat.requestPermissions(getActivity()!!, arrayOf(Manifest.permission.CAMERA), 200)
        }
    }

    /**
     * Closes the options sheet before opening the create-club screen.
     */
    private fun gotoCreateClubActivity(di: DialogPlus) {
        di.dismiss()
        val intent = Intent(activity!!, CreateClubNewActivity::class.java)
        activity!!.startActivity(intent)
        activity!!.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
    }

    /**
     * First tries ACTION_PICK on internal images. If starting it throws, for example when no app
     * handles it, it falls back to ACTION_GET_CONTENT limited to local images. If that also fails,
     * a toast is shown. Both requests return through onActivityResult with
     * REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY.
     */
    private fun uploadClubCode() {
        SharedData.isNeedToOpenCamera = false

        var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI)



        intent.type = "image/*"
        try {
            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY)
            getActivity()?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        } catch (e: Exception) {
            Timber.e(e)

            intent = Intent()


            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            try {
                startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY)
                getActivity()?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
            } catch (ex: Exception) {
                Timber.e(ex)
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.no_activity_found, Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Canceled or failed results are ignored for every request code. A picked gallery image is
     * passed to readQRCode for decoding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQUEST_CODE_SEARCH -> CommonUtils.hideSoftKeyboard(getActivity())

            REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY -> {
                if (resultCode == Activity.RESULT_OK) {
                    readQRCode(data?.data)
                }
            }
        }
    }

    /**
     * Starts a follow request for the decoded club id and shows the progress bar.
     * onFollowClubAPISuccess and onFollowClubAPIFailure both hide the bar again.
     */
    private fun sendRequestToAddInClub(qr_code_sub_club_id: String)  {
        Timber.d(CommonUtils.decodeClubIdBase64(qr_code_sub_club_id))
        FollowClubPresenter(activity!!, this).start(CommonUtils.decodeClubIdBase64(qr_code_sub_club_id), 0, true)
        creatingClubProgressBar.visibility = View.VISIBLE

    }

    /**
     * When visible and attached, it sets the status bar color, resets the stored recent-club count
     * to 0, reports page 1 to the FAB controls and re-checks which video should play. The cast
     * throws if the host is not a ClubBaseActivity.
     */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        if (!visible) {
            isFragmentVisible = false
        } else {

            if (activity != null) {

                (activity as ClubBaseActivity).updateStatusBarColor("#F0E2DE")
                isFragmentVisible = true
                if (activity != null)
                    SharedPreferenceManager.getInstance().isRecentClubAvailable(0)
                handleFabControls?.setCurrentVisiblePage(1)
                detectVisibleItemOfRecyclerView()
            }
        }
    }

    /**
     * Registering inside try guards against EventBus throwing when this subscriber is already
     * registered. Events are delivered from here until onStop.
     */
    override fun onStart() {
        Timber.d("onStart")
        scrolled = false
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        if (isPeopleToFollowViewAllClicked) {

            isPeopleToFollowViewAllClicked = false
        }
        super.onStart()
    }

    /**
     * Clears the double-tap guard. A club code left pending in SharedData is consumed once and
     * sent as a join request, and a language change hides the featured clubs.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        SharedData.isClicked = false
        clubNavIcon?.visibility = View.VISIBLE
        if (SharedData.IS_QR_CODE_AVAILABLE) {
            SharedData.IS_QR_CODE_AVAILABLE = false
            sendRequestToAddInClub(SharedData.CLUB_ID)
        }
        if (SharedData.is_from_moments_grid) {
            SharedData.is_from_moments_grid = false
        }
        if (prefs.isAppLanguageUpdated)
            updateViews()
    }

    /**
     * The featured clubs stay visible only while the current language is the first entry of
     * SharedData.LANGUAGES.
     */
    private fun updateViews() {
        if (LocaleManager.getLanguage() != SharedData.LANGUAGES[0]) {
            clubsAdapter?.hideFeaturedClubs()
        }
    }

    override fun onStop() {
        Timber.d("onStop")
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }

    override fun onDestroy() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }


    private var newClubItem: NewClubParent? = null
    /**
     * Returns early while the list view does not exist. Otherwise it opens the club's stream,
     * passing the club id as text and the row position.
     */
    override fun onClickRecentClub(item: NewClubParent, position: Int) {

        if (recentClubRecyclerView == null) {
            return
        }
        newClubItem = item
        val intent = Intent(getActivity(), ClubStreamActivity::class.java)
        intent.putExtra("subclubid", item.club?.clubId.toString())
        intent.putExtra("coming_from", "clubs")
        intent.putExtra("position", position)
        startActivity(intent)
        getActivity()?.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
    }

    /**
     * show = true turns fullscreen off and calls handleFabControls(false). show = false does the
     * opposite.
     */
    private fun showHideControls(show: Boolean) {
        if (show) {
            toggleFullscreenMode(false)
            handleFabControls?.handleFabControls(false)
        } else {
            toggleFullscreenMode(true)
            handleFabControls?.handleFabControls(true)
        }
    }

    private fun toggleFullscreenMode(fullscreenMode: Boolean) {
        if (activity != null) {
            val params = getActivity()!!.window.attributes
            getActivity()?.window?.attributes = params
        }
    }

    /**
     * Replays a featured-club request from a notification that arrived before the list existed,
     * then clears the flag so it runs only once.
     */
    override fun onFeaturedClubInflated(position: Int) {
        if (isNotificationForFeaturedStory) {
            isNotificationForFeaturedStory = false
            onClickFeaturedClub(featuredItem, 0, false)
        }
    }


    /**
     * While the list view is missing, only a request from a notification is stored for
     * onFeaturedClubInflated. Any other request is dropped.
     */
    override fun onClickFeaturedClub(content: Content, position: Int, isComingFromNotification: Boolean) {
        deletedPostStream = StringBuilder("FromFeaturedClub")
        if (recentClubRecyclerView == null) {
            if (isComingFromNotification) {
                featuredItem = content
                isNotificationForFeaturedStory = isComingFromNotification
            }
            return
        }
        deletedPostStream = StringBuilder("FromFeaturedClub")
        showHideControls(false)
    }

    /**
     * Removes the post at the position given to the delete request, so that position must still
     * match the adapter when the reply arrives.
     */
    override fun onDeletePostAPISuccess(position: Int) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.deleted_successfully, Toast.LENGTH_SHORT).show()
        }
        clubsAdapter?.removeItem(position)
        clubsAdapter?.notifyItemRemoved(position)
    }

    override fun onDeletePostAPIFailure(error: String?, position: Int) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onHidePostAPISuccess(position: Int) {
        Toast.makeText(getActivity(), activity!!.resources.getString(R.string.post_hidden),
            Toast.LENGTH_SHORT).show()
        clubsAdapter?.removeItem(position)
        clubsAdapter?.notifyItemRemoved(position)
    }

    override fun onHidePostAPIFailure(error: String?, position: Int) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The dialog cannot be canceled, so OK must be tapped. getButton returns the button only after
     * show has created it, which is why the color is set after show. The reported post is then
     * removed from the list.
     */
    override fun onReportPostAPISuccess(reportPost: ReportPost, position: Int) {
        if (activity != null) {
            val builder = AlertDialog.Builder(activity!!)
            with(builder)
            {
                setTitle(R.string.thanks_for_reporting)
                setMessage(R.string.report_msg)
                setCancelable(false)
                setPositiveButton(R.string.ok_label,
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            }
            val alert = builder.create()
            alert.show()
            val okBTN = alert.getButton(DialogInterface.BUTTON_POSITIVE)
            okBTN.setTextColor(Color.RED)
            clubsAdapter?.removeItem(position)
            clubsAdapter?.notifyItemRemoved(position)
        }
    }

    override fun onReportPostAPIFailure(error: String?, position: Int) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows an explanation first and asks for WRITE_EXTERNAL_STORAGE only after OK is tapped. The
     * values saved in onClickPostSave let savePost repeat the save later.
     */
    private fun requestStoragePermission() {
        if (activity != null) {
            val builder = AlertDialog.Builder(activity!!)
            with(builder)
            {
                setMessage(getString(R.string.image_save_deny))
                setCancelable(false)
                setPositiveButton(R.string.ok_label,
                    DialogInterface.OnClickListener { di, _ ->
                        di?.dismiss()
                        CommonUtils.requestPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            REQUEST_EDIT_CLUB)
                    })
                show()
            }
        }
    }


    /**
     * Exits on a double press. While the search list is visible, the pending press is cleared.
     * Otherwise the first press only sets the flag, and the next one finishes the activity and
     * marks the club base activity as closed.
     */
    fun onBackPressed() {
        SharedData.isClicked = false
        if (searchRecyclerView.visibility == View.VISIBLE) {
            (activity as ClubBaseActivity).setIfDoublePressed(false)
        } else {
            if (activity is ClubBaseActivity && !(activity as ClubBaseActivity).isDoublePressed()) {
                (activity as? ClubBaseActivity)?.setIfDoublePressed(true)
            } else {
                getActivity()?.finish()
                SharedData.IS_CLUB_BASE_ACTIVITY_OPENED = false
            }
        }
    }


    /**
     * A successful scan must carry a club id, because the !! throws on null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(scanResult: ScanClubCodeResult) {

        if (scanResult.isSuccessful) {

            sendRequestToAddInClub(scanResult.clubId!!)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: ClubUpdate) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(modifiedPost: NewPostModified) {
    }

    /**
     * A post edited outside a stream is patched in place in its visible holder. A post edited from
     * a stream causes a full feed refresh instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(post: PostModified) {
        if (!post.isStream) {
            clubsAdapter?.updatePostAt(post, getHolder(post.position))
        } else {
            feedPostPresenter?.refresh()
        }
    }

    /**
     * Any delete or report reported elsewhere refreshes the whole feed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(deleteReport: DeleteReportModel) {
        feedPostPresenter?.refresh()
    }


    /**
     * Each flag reloads only its own story row from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onEvent(shouldUpdate: UpdateStoryState) {
        if (shouldUpdate.updateStory) {
            mRecentStoryPresenter?.loadFromDB()
        }
        if (shouldUpdate.updateMyStory) {
            mMyRecentStoryPresenter?.loadFromDB()
        }
    }


    /**
     * Network results put stories with unseen posts first and the rest after, each group sorted by
     * unseen count, highest first. Example: A(0), B(3), C(1) becomes B, C, A. Database results
     * keep the saved order, take each story's unseen count from the story with the same owner id,
     * and drop stories that have no match on either side.
     */
    override fun onRecentStoryResponse(storyList: List<Story>, isLoadedFromDB: Boolean) {
        swipeRefreshLayout?.isRefreshing = false

        val seen: MutableList<Story> = ArrayList()
        val unSeen: MutableList<Story> = ArrayList()
        val finalList: MutableList<Story> = ArrayList()
        if (!isLoadedFromDB) {
            for (story in storyList) {
                if (story.totalUnseenPosts > 0) unSeen.add(story) else seen.add(story)
            }
            sortUnSeenStoryList(unSeen)
            sortUnSeenStoryList(seen)

            finalList.addAll(unSeen)
            finalList.addAll(seen)

            SharedPreferenceManager.getInstance().saveStoryList(finalList)
            clubsAdapter?.addRecentStory(finalList)
        } else {
            val storiesSequenceList = SharedPreferenceManager.getInstance().storyList
            val finalListFromDB: MutableList<Story> = ArrayList()
            for (story in storiesSequenceList) {
                for (story1 in storyList) {
                    if (story.recentPost != null && story.recentPost!!.owner!!.id.equals(story1.recentPost!!.owner!!.id)) {
                        story.totalUnseenPosts = story1.totalUnseenPosts
                        finalListFromDB.add(story)
                    }
                }
            }
            SharedPreferenceManager.getInstance().saveStoryList(finalListFromDB)
            clubsAdapter?.addRecentStory(finalListFromDB)
        }

        if (myStory != null) {
            clubsAdapter?.updateMyStory(myStory!!)
        }
    }

    /**
     * Sorts the list in place by totalUnseenPosts, highest first. The sort is stable, so stories
     * with equal counts keep their order. The returned list is the same object that was passed in.
     */
    private fun sortUnSeenStoryList(unSeen: MutableList<Story>): List<Story> {
        unSeen.sortWith(Comparator { first, second ->
            compareValues(second.totalUnseenPosts, first.totalUnseenPosts)
        })
        return unSeen
    }

    override fun onRecentStoryFailure(error: String?) {
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun onMyRecentStoryResponse(myStory: MyStory) {
        this.myStory = myStory
        clubsAdapter?.updateMyStory(myStory)
    }

    override fun onMyRecentStoryFailure(error: String) {
    }

    override fun onOtherPeopleRecentInflated(recyclerView: RecyclerView) {
    }

    /**
     * Position 0 is the user's own story: it opens the camera directly or offers view and add
     * choices. Other positions open the viewer at position - 1, because slot 0 is not part of the
     * other people's list. Tapping position 3, for example, opens index 2.
     */
    override fun onClickRecentStory(story: Story, position: Int, recyclerView: RecyclerView?,
                                    shouldOpenCamera: Boolean, isComingFromNotification: Boolean) {

        (recyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        if (position == 0) {
            if (shouldOpenCamera) {
                CameraSettingPreferences.clearPreference(activity)
                SharedData.IS_COMING_FROM_CHAT = false
                SharedData.IS_COMING_FROM_CHAT_GALLERY = false

                val intent = Intent(activity, NorrelioCameraActivity::class.java)
                SharedData.IS_CLUB_BASE_ACTIVITY_OPENED = true
                SharedData.isFromClub = true
                SharedData.subclubId = "2"
                SharedData.clubName = CommonUtils.getStringFromResource(context, R.string.story)
                startActivity(intent)
                SharedData.is_from_story = true
                activity?.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
            } else {
                showSelectionDialog()
            }
        } else if (activity != null) {
            val hasStory: Boolean = story.totalUnseenPosts > 0

            val intent: Intent = ShowStoriesActivity.getInstance(
                activity!!, position - 1, false, hasStory, null,
                null
            )
            startActivity(intent)
            activity!!.overridePendingTransition(R.anim.slide_up, 0)
        }

    }

    /**
     * Option 0 opens the viewer on the user's own stories, and option 1 opens the camera to add a
     * story. The sheet is dismissed after either choice.
     */
    private fun showSelectionDialog() {
        if (activity == null) return
        val arrayList = ArrayList<String>()

        arrayList.add(CommonUtils.getStringFromResource(activity, R.string.view_story))
        arrayList.add(CommonUtils.getStringFromResource(activity, R.string.add_story))

        val clickListener = OnItemClickListener { dialog, _, _, itemPosition ->
            when (itemPosition) {
                0 -> {
                    startActivity(ShowStoriesActivity.getInstance(activity!!, 0, true, false, null, null))
                    activity?.overridePendingTransition(R.anim.slide_up, 0)
                }
                1 -> {
                    CameraSettingPreferences.clearPreference(activity)
                    SharedData.isFromClub = true
                    SharedData.subclubId = "2"
                    startActivity(Intent(activity, NorrelioCameraActivity::class.java))
                    SharedData.is_from_story = true
                }
            }
            dialog.dismiss()
        }
        val dialogPlus = DialogPlus.newDialog(activity!!)
            .setAdapter(MyStoryAdapter(activity!!, arrayList))
            .setCancelable(true)
            .setHeader(R.layout.story_header_layout)
            .setContentBackgroundResource(R.drawable.rounded_corners)
            .setOverlayBackgroundResource(android.R.drawable.screen_background_dark_transparent)
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setOnDismissListener { }
            .setOnCancelListener { }
            .setOnBackPressListener { it.dismiss() }
            .setOnItemClickListener(clickListener)
            .setExpanded(false)
            .create()
        val dialogHeader = dialogPlus.headerView
        val headerText = dialogHeader.findViewById<View>(R.id.header_text) as TextView
        headerText.typeface = Typeface.createFromAsset(activity!!.assets,
            "fonts/OpenSans_SemiBold.ttf")
        dialogPlus.show()
    }

    /**
     * A first page replaces clubItems, and later pages append to it. On the feed tab only paging
     * state is recorded. On the clubs tab, an empty first page shows the empty state, and any
     * other page is handed to the adapter. Example: an empty page 2 sets the adapter's
     * isMoreClubAvailable to false.
     */
    override fun onGetAllClubsByTimeStampAPISuccess(clubListItems: List<NewClubParent>, page: Int) {

        isClubCompleted = true
        if (isFeedCompleted && isClubCompleted) {
            loadingProgressView?.visibility = View.GONE
            swipeRefreshLayout?.isRefreshing = false
            checkAndDisplayEmptyState()
        }

        if (clubListItems.isNotEmpty()) {
            if (page == 1) clubItems.clear()
            clubItems.addAll(clubListItems)
        }

        if (isFeed) {
            // Only an empty first page means there are no clubs. Every other result stores its
            // page number and keeps loading possible.
            if (!(page == 1 && clubListItems.isEmpty())) {
                isMoreClubAvailable = true
                this.page = page
            } else {
                isMoreClubAvailable = false
            }
        } else {
            if (page == 1 && clubListItems.isEmpty()) {
                noPostLayoutPhotos?.visibility = View.VISIBLE
                Glide.with(nopostImage)
                    .load(R.drawable.ic_no_post)
                    .thumbnail(0.2f)
                    .into(nopostImage)

                clubsAdapter?.isMoreClubAvailable = false
                // Redraws the last adapter row so it reflects the new isMoreClubAvailable value.
                clubsAdapter?.notifyItemChanged(clubsAdapter!!.itemCount - 1)
                if (shouldScrollTop) {
                    shouldScrollTop = false
                    recentClubRecyclerView?.scrollToPosition(0)
                }
            } else {
                noPostLayoutPhotos?.visibility = View.GONE
                SharedPreferenceManager.getInstance()
                    .isRecentClubAvailable(clubListItems.size)
                clubsAdapter?.isMoreClubAvailable = clubListItems.isNotEmpty()

                clubsAdapter?.refreshRecentClubs(clubListItems, page)
                if (shouldScrollTop) {
                    shouldScrollTop = false
                    recentClubRecyclerView?.scrollToPosition(0)
                }
            }
        }

    }

    /**
     * Plays only the first visible item, and only if it is a feed holder. A position of -1 or a
     * holder that is not laid out finds nothing.
     */
    fun playVideo() {
        val findFirstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: -1
        when (val holder: RecyclerView.ViewHolder? = getHolder(findFirstVisibleItemPosition)) {
            is NewClubsAdapter.RecentFeedViewHolder -> {
                clubsAdapter?.playListVideo(holder)
            }
        }
    }

    /**
     * Pauses each visible feed video, with the same per-position error handling as pauseAllVideos.
     */
    fun pauseVideo() {
        val startPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val endPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        for (i in startPosition..endPosition) {
            try {
                val holder: RecyclerView.ViewHolder? = getHolder(i)
                when (holder) {
                    is NewClubsAdapter.RecentFeedViewHolder -> {
                        clubsAdapter?.pauseListVideo(holder)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }

        }

    }

    /**
     * Returns null for positions that are not currently laid out.
     */
    private fun getHolder(position: Int): RecyclerView.ViewHolder? {
        return recentClubRecyclerView?.findViewHolderForAdapterPosition(position)
    }

    /**
     * After a club is joined from a code, its stream opens with the follower count from the reply,
     * which may be null.
     */
    override fun onFollowClubAPISuccess(element: FollowUnFollowClubData?, position: Int,
                                        isForFollowing: Boolean,
                                        clubId: String) {

        creatingClubProgressBar.visibility = View.GONE
        val i = Intent(getActivity(), ClubStreamActivity::class.java)
        i.putExtra("subclubid", clubId)
        i.putExtra("coming_from", "qr_code")
        i.putExtra("club_followers_count", element?.followerCount)
        i.putExtra("position", position)
        startActivity(i)
        getActivity()?.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)

    }

    override fun onFollowClubAPIFailure(error: String, position: Int, isForFollowing: Boolean,
                                        clubId: String) {

        creatingClubProgressBar.visibility = View.GONE
    }

    /**
     * Counts as club completion so the loader can still hide. On the clubs tab it also ends paging
     * in the adapter.
     */
    override fun onGetAllClubsByTimeStampAPIFailure(error: String?) {
        isClubCompleted = true
        if (isFeedCompleted && isClubCompleted) {
            loadingProgressView?.visibility = View.GONE
            swipeRefreshLayout?.isRefreshing = false
            checkAndDisplayEmptyState()
        }

        if (isFeed) {
            isMoreClubAvailable = false
        } else {
            loadingProgressView?.visibility = View.GONE
            clubsAdapter?.isMoreClubAvailable = false
            clubsAdapter?.notifyItemChanged(clubsAdapter!!.itemCount - 1)
        }
    }

    /**
     * The cached result replaces clubItems only when it is not empty. On the clubs tab an empty
     * cache keeps the loader visible, waiting for the network. The first call then starts the
     * network fetch of page 1.
     */
    override fun onGetAllClubsByTimeStampLoadedFromDB(clubListItems: List<NewClubParent>) {
        isClubCompleted = true
        if (isFeedCompleted && isClubCompleted) {
            loadingProgressView?.visibility = View.GONE
            swipeRefreshLayout?.isRefreshing = false
            checkAndDisplayEmptyState()
        }

        if (clubListItems.isNotEmpty()) {
            clubItems.clear()
            clubItems.addAll(clubListItems)
        }

        if (isFeed) {
            if (clubListItems.isEmpty()) {
                isMoreClubAvailable = false
            } else {
                isMoreClubAvailable = true
                SharedPreferenceManager.getInstance().isRecentClubAvailable(clubListItems.size)
                page = 1
            }
        } else {
            if (clubListItems.isEmpty()) {
                loadingProgressView?.visibility = View.VISIBLE
                clubsAdapter?.isMoreClubAvailable = false
                clubsAdapter?.notifyItemChanged(clubsAdapter!!.itemCount - 1)
            } else {
                loadingProgressView?.visibility = View.GONE
                SharedPreferenceManager.getInstance().isRecentClubAvailable(clubListItems.size)
                clubsAdapter?.refreshRecentClubs(clubListItems, 1)
            }
        }

        if (isFirstTime) {
            isFirstTime = false
            getAllClubsByTimeStampPresenter?.start(1)
        }

    }

    override fun onDBSearchSuccess(item: NewClubParent) {
    }

    /**
     * Called by the adapter to request the next page of clubs.
     */
    override fun loadMoreClubs() {
        getAllClubsByTimeStampPresenter?.loadMore()
    }

    /**
     * The empty state appears only when there are no feed posts and no clubs at all. On the clubs
     * tab it also stops paging and applies a pending scroll to the top.
     */
    private fun checkAndDisplayEmptyState() {
        if (feedPosts.isEmpty() && clubItems.isEmpty()) {
            noPostLayoutPhotos?.visibility = View.VISIBLE
            Glide.with(nopostImage.context)
                .load(R.drawable.ic_no_post)
                .thumbnail(0.2f)
                .into(nopostImage)
            if (!isFeed) {
                clubsAdapter?.isMoreClubAvailable = false
                clubsAdapter?.notifyItemChanged(clubsAdapter!!.itemCount - 1)
                if (shouldScrollTop) {
                    shouldScrollTop = false
                    recentClubRecyclerView?.scrollToPosition(0)
                }
            }
        } else {
            noPostLayoutPhotos?.visibility = View.GONE
        }
    }

    /**
     * An empty cached result does not count as feed completion, so the loader waits for the
     * network. Example: the first cached call with 5 posts completes the feed, appends the posts,
     * starts the network fetch and keeps paging on. A later empty network page turns paging off.
     */
    override fun onRecentFeedAPISuccess(feedItems: List<Post>, isLoadedFromDB: Boolean,
                                        isMoreData: Boolean) {

        if (!isLoadedFromDB || (isLoadedFromDB && feedItems.isNotEmpty())) {
            isFeedCompleted = true
        }
        isMorePostsAvailable = false

        if (isFeedCompleted && isClubCompleted) {
            loadingProgressView?.visibility = View.GONE
            swipeRefreshLayout?.isRefreshing = false
            checkAndDisplayEmptyState()
        }

        if (feedItems.isNotEmpty()) {
            feedPosts.addAll(feedItems)
        }

        if (isFeedFirstTime && isLoadedFromDB) {
            isFeedFirstTime = false
            isMorePostsAvailable = true
            feedPostPresenter?.start()
        } else if (feedItems.isNotEmpty()) {
            isMorePostsAvailable = true
        }

        if (isFeed) {
            // isMoreData sends the items to updateRecentFeed, and anything else goes to
            // addRecentFeed, each with the current paging flag.
            if (isMoreData) {
                clubsAdapter?.updateRecentFeed(feedItems, isMorePostsAvailable)
            } else {
                clubsAdapter?.addRecentFeed(feedItems, isMorePostsAvailable)
            }
            if (shouldScrollTop) {
                shouldScrollTop = false
                recentClubRecyclerView?.scrollToPosition(0)
            }
        }
    }

    /**
     * A non-empty refresh replaces feedPosts and, on the feed tab, the adapter content. An empty
     * refresh keeps the old posts.
     */
    override fun onRecentFeedRefreshed(feedItems: List<Post>) {
        isFeedCompleted = true
        if (feedItems.isNotEmpty()) {
            feedPosts.clear()
            feedPosts.addAll(feedItems)
            if (isFeed) {
                clubsAdapter?.addRecentFeed(feedItems, true)
            }
        }

        if (isFeedCompleted && isClubCompleted) {
            loadingProgressView?.visibility = View.GONE
            swipeRefreshLayout?.isRefreshing = false
            checkAndDisplayEmptyState()
        }
    }

    /**
     * A failure still counts as completion, so the loader does not hang. The message is logged,
     * with a fallback text when it is null.
     */
    override fun onRecentFeedAPIFailure(msg: String?) {
        isFeedCompleted = true
        if (isFeedCompleted && isClubCompleted) {
            loadingProgressView?.visibility = View.GONE
            swipeRefreshLayout?.isRefreshing = false
            checkAndDisplayEmptyState()
        }
        Timber.e(msg ?: CommonUtils.getStringFromResource(activity, R.string.oops_something_went_wrong))
    }

    /**
     * Being offline only adds a toast, and the upload dialog still opens. It opens only when it is
     * not already added, since showing an added fragment again throws.
     */
    override fun onClickUploadingPost() {
        if (!CommonUtils.isNetworkIsConnected(getActivity())) {
            if (activity != null) {
                Toast.makeText(activity, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            }
        }
        if (fragment?.isAdded == false && activity != null) {
            fragment!!.show(activity!!.fragmentManager, "upload_dialog")
        }
    }

    /**
     * Repeats the save that was blocked by the permission check. It does nothing if no save was
     * stored.
     */
    fun savePost() {
        val type = mediaType
        if (type != null) {
            onClickPostSave(fileUrl, type)
        }
    }

    /**
     * Videos are saved with the download flag set, and other media without it. Without the storage
     * permission, the request is stored and the permission flow starts instead.
     */
    override fun onClickPostSave(fileUrl: String?, mediaType: MediaType) {

        val doesNeedToDownload = mediaType == MediaType.VIDEO

        if (activity != null) {
            if (ActivityCompat.checkSelfPermission(activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission()
                this.fileUrl = fileUrl
                this.mediaType = mediaType
            } else {
                SaveFilePresenter(activity!!, fileUrl!!, doesNeedToDownload, true,
                    false).start()
            }
        }
    }

    override fun onClickPostEditAndShare(filePath: String?, mediaType: MediaType) {
    }

    override fun onClickPostEditClub(clubId: String?, postId: String, position: Int,
                                     thumbUrl: String) {
    }

    override fun onClickPostSharePost(url: String?, filePath: String?, mediaType: MediaType) {
    }

    /**
     * Sends the delete request when attached. The adapter call below then runs on the holder at
     * that position in every case.
     */
    override fun onClickPostDelete(clubId: String?, postId: String, position: Int) {
        if (activity != null) {

            DeletePostPresenter(activity!!, this, clubId!!, postId, position).start()
        }
        clubsAdapter?.deletePostFailure(getHolder(position))
    }

    /**
     * Hiding reports back through onHidePostAPISuccess, which removes the row.
     */
    override fun onClickPostHide(clubId: String?, postId: String, position: Int) {
        if (activity != null) {
            HidePostPresenter(activity!!, this, clubId!!, postId, position).start()
        }
    }

    /**
     * Reporting needs only the post id. The reply arrives in onReportPostAPISuccess or
     * onReportPostAPIFailure.
     */
    override fun onClickPostReport(clubId: String?, postId: String, position: Int) {
        if (activity != null)
            ReportPostPresenter(activity!!, this, postId, position).start()
    }

    override fun onClickPhoto(posts: MutableList<Post>, itemPosition: Int, imagePosition: Int,
                              totalPosts: Int) {

    }

    /**
     * Called by the adapter to request the next page of the feed.
     */
    override fun loadMorePosts() {
        feedPostPresenter?.loadMoreData()
    }

    override fun showLoader(show: Boolean) {
    }

    /**
     * Needs the activity, since activity!! throws when detached.
     */
    internal fun onClickOpenNotificationView() {
        Timber.d("onClickOpenNotificationView call")
        startActivity(Intent(activity!!, NotificationActivity::class.java))
        activity?.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
    }

    /**
     * Builds a circular placeholder from user_placeholder. A null or empty path shows it directly.
     * Any other path loads through Glide with circle cropping, using the placeholder while loading
     * and on error.
     */
    private fun setProfilePhoto(path: String?) {
        var placeHolderImage = BitmapFactory.decodeResource(notificationImageView!!.context.resources, R.drawable.user_placeholder)
        var circularPlaceHolderBitmapDrawable = RoundedBitmapDrawableFactory.create(notificationImageView.context.resources, placeHolderImage)
        circularPlaceHolderBitmapDrawable.isCircular = true

        if (path == null || path.isEmpty()) {
            notificationImageView?.setImageDrawable(circularPlaceHolderBitmapDrawable as Drawable)
        } else {
            GlideApp.with(notificationImageView)
                .load(path)
                .thumbnail(0.2f)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform().error(circularPlaceHolderBitmapDrawable as Drawable)
                .placeholder(circularPlaceHolderBitmapDrawable as Drawable))
                .into(notificationImageView!!)
        }
    }

    /**
     * Reads and decodes the image on an IO thread and returns to the main thread. Read and decode
     * errors are caught and give null. In RxJava 2 a null result from fromCallable is emitted as
     * an error, so images with no code end in onErrorDecoding.
     */
    private fun readQRCode(uri: Uri?) {
        if (uri == null) {
            return
        }
        val observable = Observable.fromCallable(object : Callable<String> {
            override fun call(): String? {
                var qrCode: String? = null
                try {
                    val imageStream: InputStream? = getActivity()!!.contentResolver.openInputStream(uri)

                    val selectedImage: Bitmap? = BitmapFactory.decodeStream(imageStream)
                    if (selectedImage != null) {
                        qrCode = accessQrCode(selectedImage)
                        // Recycling frees the decoded pixels as soon as the code text has been
                        // read.
                        selectedImage.recycle()
                    }
                    imageStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return qrCode
            }

        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(::onFinishDecoding, ::onErrorDecoding)
    }

    /**
     * A blank result shows the same toast as a decoding error.
     */
    private fun onFinishDecoding(qrCode: String?) {
        // The scanned text is converted to a club id, which sendRequestToAddInClub then
        // Base64-decodes before sending; a code that is not a club's gives "".
        var qr_code_sub_club_id = CommonUtils.qrCodeReadingDone(qrCode)
        if (qr_code_sub_club_id.isNotEmpty()) {

            sendRequestToAddInClub(qr_code_sub_club_id)

        } else {
            if (activity != null) {
                Toast.makeText(activity, resources.getString(R.string.recognize_club_code), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Logs the error and shows a toast asking for a recognizable club code.
     */
    private fun onErrorDecoding(t: Throwable) {
        Timber.e(t.localizedMessage)
        if (activity != null) {
            Toast.makeText(activity, resources.getString(R.string.recognize_club_code), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Copies every pixel into an IntArray, so a 1000 by 1000 image needs 1,000,000 ints (about 4
     * MB). MultiFormatReader tries every format it supports, not only QR. A missing code, a
     * checksum or format error, or OutOfMemoryError all give null.
     */
    private fun accessQrCode(bitmap: Bitmap) : String? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        var qrCode: String? = null
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val binaryBitmap = BinaryBitmap(HybridBinarizer(source))

        val reader = MultiFormatReader()
        try {
            qrCode = reader.decode(binaryBitmap)?.text

        } catch (e: NotFoundException) {
            e.printStackTrace()
        } catch (e: ChecksumException) {
            e.printStackTrace()
        } catch (e: FormatException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        return qrCode
    }

    /**
     * Autoplay is checked when a video is ready, but only until the user has scrolled.
     */
    override fun onVideoPrepared(position: Int) {
        if (!scrolled)
            detectVisibleItemOfRecyclerView()
    }



    /**
     * Turns joined rows into posts in the same order. Each row must have both a person and a post,
     * because the !! calls throw otherwise.
     */
    private fun parse(posts: List<JoinPostPerson>): List<Post> {
        val list: MutableList<Post> = ArrayList<Post>()
        for (comment in posts) {
            val person = comment.person!!
            val post = comment.post!!
            val parsedPost: Post = parseToPost(person, post)
            list.add(parsedPost)
        }
        return list
    }

    /**
     * Copies the person's fields into an Owner and the entity's fields into the Post. The media
     * width and height must be present.
     */
    private fun parseToPost(personEntity: PersonEntity, postEntity: PostEntity): Post {
        val post = Post()
        val lastName = personEntity.lastName
        val firstName = personEntity.firstName
        val fullName = personEntity.fullName
        val accountId = personEntity.accountId
        val userName = personEntity.userName
        val profilePhotoUrl = personEntity.profilePhotoUrl
        val owner = Owner(lastName, firstName, fullName, accountId, "", userName, profilePhotoUrl)
        post.owner = owner
        post.dateTime = postEntity.post_timestamp
        post.link = postEntity.link

        // Media takes width, an empty string, thumbnail URL, media type, media URL and height in
        // this order.
        val media = Media(
            postEntity.mediaDimensions?.width!!.toLong(),
            "",
            postEntity.mediaThumbUrl,
            postEntity.mediaType.toLong(),
            postEntity.mediaUrl,
            postEntity.mediaDimensions?.height!!.toLong()
        )
        post.media = media

        // A coordinate that is not a number (empty, or "null" for a post without a location) would
        // make toFloat throw, so it is replaced with "0.0" in the entity itself before conversion.
        // Null dimensions throw here.
        if (postEntity.placeLatitude?.toFloatOrNull() == null) {
            postEntity.placeLatitude = "0.0"
        }

        if (postEntity.placeLongitude?.toFloatOrNull() == null) {
            postEntity.placeLongitude = "0.0"
        }

        // Both coordinates now hold numbers, so toFloat cannot fail.
        val location = Location(
            postEntity.placeLatitude!!.toFloat(), postEntity.placeName, postEntity.placeCode,
            postEntity.placeId, postEntity.placeLongitude!!.toFloat()
        )
        post.location = location
        post.description = postEntity.description
        post.id = postEntity.postId.toLong()
        post.isReadOnly = postEntity.isReadOnly
        post.seen = postEntity.seenStatus
        post.quickReactCount = postEntity.quickReactCount
        post.quickReactType = postEntity.quickReaction
        post.totalComments = postEntity.reactionCount
        post.clubId = postEntity.postClubId
        post.clubName = postEntity.clubName
        post.youtubeId = postEntity.externalId
        return post
    }
}
