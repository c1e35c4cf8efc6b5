package com.norrelio.fragments

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.norrelio.R
import com.norrelio.activity.ClubBaseActivity
import com.norrelio.activity.ClubInfoActivity
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.activity.CreateClubAddMembersListActivity
import com.norrelio.activity.ShowQRCode
import com.norrelio.activity.SinglePostViewActivity
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.adapter.NewClubsAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.annca.internal.ui.preview.ChatCameraPreviewActivity
import com.norrelio.annca.internal.ui.preview.PreviewActivityCopy
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.enums.MediaType
import com.norrelio.enums.SubClubType
import com.norrelio.model.SeenUnseenVisibilityModel
import com.norrelio.model.SlidingModel
import com.norrelio.model.clubstreammodel.ClubStreamModel
import com.norrelio.model.create_club.CreateOrJoinClubModel
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubData
import com.norrelio.model.getsubclubmembers.GetSubClubMember
import com.norrelio.model.media.post.DeleteReportModel
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.post.model.ChannelPost
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.NewPostModified
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.reportpost.ReportPost
import com.norrelio.model.updatePhotoModel.UpdateClubNameAndPhoto
import com.norrelio.model.updatesubscribeclub.UpdateSubScribeClubModel
import com.norrelio.presenter.ClubStreamPresenter
import com.norrelio.presenter.DeletePostPresenter
import com.norrelio.presenter.FollowClubPresenter
import com.norrelio.presenter.HidePostPresenter
import com.norrelio.presenter.LeaveClubPresenter
import com.norrelio.presenter.ReportPostPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomStreamViewPager
import com.norrelio.util.SpacesItemDecoration
import com.norrelio.view.DeletePostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.HidePostView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.MomentsView
import com.norrelio.view.ReportPostView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.OnCancelListener
import com.orhanobut.dialogplus.OnDismissListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Implements the callback interfaces of the post adapters, the moments, delete, hide, report,
 * follow, leave and save presenters, the hosting stream activity and the app bar, so each object
 * handed this fragment reports back to this one instance.
 */
class PhotosFragment : Fragment(), MomentsView,
        DeletePostView, HidePostView, ReportPostView, WaterFallViewAdapter.PhotoAdapterListener,
        ClubStreamActivity.OnBackPressedListener, FollowClubView, LeaveClubView,
        AppBarLayout.OnOffsetChangedListener, PhotosListAdapter.HandlePostClickEvent, PhotosListAdapter.VideoPreparedListener,
        WaterFallViewAdapter.VideoPreparedListener, SaveFilePresenter.FileDownloadListener, ChannelsViewAdapter.PhotoAdapterListener {

    companion object {
        /**
         * Kept in the companion, so every PhotosFragment shares one value. getData overwrites it
         * with the "clubPosition" argument (0 when the key is absent), and the subscribe click
         * passes it to FollowClubPresenter. It stays -1 until some instance has run getData.
         */
        var mPosition: Int = -1
    }

    /**
     * Club id used by every presenter and adapter, set in onCreate from the featured data or from
     * the club list. It comes from toString() on a nullable chain, so a missing club or id becomes
     * the text "null" rather than a Kotlin null.
     */
    private var mSubClubId: String? = null
    private var mClubName: String? = null
    private var mClubPhoto: String? = null
    private var mClubCode: String? = null
    private var mShareableLink: String? = null
    /**
     * Member count from getData. leaveClub shows the last-member warning when it is 1 or less.
     */
    private var mClubMemberCount: Int = 0
    /**
     * Set by a NewPostModified event whose changes were written into the list adapter's Post
     * without a redraw. The grid-to-list toggle then redraws modifiedPosition and clears both.
     */
    private var isModified: Boolean = false
    private var selectedClubId: String? = null
    /**
     * Becomes true after the first stream response, success or failure. It gates gotoClubSettings
     * so the info screen cannot open before a load has had the chance to fill the header fields.
     */
    private var responseReceived: Boolean = false
    private var clubDescription: String? = null
    /**
     * Follower count from getData. It moves by one on each follow result and feeds the subscriber
     * label.
     */
    private var clubFollowerCount: Int = 0
    private var clubHandle: String? = null
    private var clubName: String? = null
    /**
     * 1 when the user is a member. While the label reads subscribed, a member's tap opens the
     * leave dialog instead of unfollowing.
     */
    private var isClubMember: Int? = null
    private var titleUrl: String? = null
    /**
     * Drawable shown left of the subscribe label: starFilled while following, starEmpty otherwise.
     * Both are loaded once in onCreate, starFilled from star_white and starEmpty from
     * star_filled_black.
     */
    private var starFilled: Drawable? = null
    private var starEmpty: Drawable? = null
    private var scaleUp: Animation? = null
    private var scaleDown: Animation? = null
    private var bgUrl: String? = null
    /**
     * Holds whatever setMenuVisibility last reported for this page.
     */
    private var isFragmentVisible: Boolean = false
    /**
     * Despite the name, true while a staggered grid is attached (the channel grid for featured
     * sources, the post grid otherwise) and false while the linear list is. Playback, empty-state
     * and expand logic all branch on it.
     */
    private var isPhotosListVisible: Boolean = false
    /**
     * Result of the last confirmed follow request: true after a follow, false after an unfollow.
     * onPostExecute broadcasts it in UpdateSubScribeClubModel.
     */
    private var isFollowingClub: Boolean = false
    /**
     * Given by the host through setParentViewpager and handed to the list adapter in
     * onViewCreated, so it only reaches the adapter if set before the view is created.
     */
    private var mStreamViewPager: CustomStreamViewPager? = null
    private var loginButton: LoginButton? = null
    private var profileTracker: ProfileTracker? = null
    private var accessTokenTracker: AccessTokenTracker? = null
    /**
     * Created in onCreate. The Facebook login button and the share dialog both register their
     * callbacks on it.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * List position most recently told to play in detectVisibleItemOfRecyclerView. onStop pauses
     * its holder separately in case it is no longer in the visible range.
     */
    private var playIndex: Int = 0

    private var mClubStreamPresenter: ClubStreamPresenter? = null
    private var mFollowClubPresenter: FollowClubPresenter? = null
    /**
     * 1 means the user follows the club. updateClubInfo uses the subscribed style for 1 and the
     * subscribe style for any other value.
     */
    private var mIsFollowing: Int? = 0
    private var dialogPlus: DialogPlus? = null
    private var mPhotosListAdapter: PhotosListAdapter? = null
    private var mPhotosGridAdapter: WaterFallViewAdapter? = null
    private var channelsAdapter: ChannelsViewAdapter? = null
    /**
     * 1 marks an admin, who gets the extra add-members entry in the options sheet.
     */
    private var isAdmin: Int? = 0
    /**
     * Club type code. updateClubInfo treats 2 and 3 as channels, 4 as a subscribable club with a
     * subscribe button, and every other value as private.
     */
    private var mClubType: Int? = 0
    private var isOtherProfile: Boolean = false
    /**
     * True when the last network page held recent posts. It is passed to the adapters' addItems,
     * so an empty page passes false.
     */
    private var isMoreData: Boolean = false
    /**
     * Set by loadMoreDataForChannels so the next successful page goes to updateRecentPosts instead
     * of the first-load path that adds top posts again.
     */
    private var isChannelsLazyLoaded: Boolean = false
    /**
     * Set on any scroll state change and cleared when the layout is toggled. Both onVideoPrepared
     * overloads only autoplay while it is false, so automatic first-video playback ends once the
     * list has moved.
     */
    private var isScrolled: Boolean = false
    private var isClicked: Boolean = false
    /**
     * Post count shown in the header, shortened by CommonUtils.coolFormat above 999.
     */
    private var totalPost: Int = 0
    private var mPercentage: Int? = 0
    /**
     * Club data from the arguments. getData replaces it with each club info that passes
     * updateClubInfo's check.
     */
    var mClubList: NewClubParent? = null
    private var createOrJoinAdapter: CreateOrJoinClubAdapter? = null
    /**
     * Items of the bottom sheet. addClubOptionData and addClubShareData each clear and refill it,
     * and the sheet's click handler reads titles from it by position, so it must match what the
     * adapter shows.
     */
    private var mList = ArrayList<CreateOrJoinClubModel>()
    /**
     * Page position from the arguments, posted at once in SeenUnseenVisibilityModel.
     */
    private var position: Int? = 0
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Source key from the "coming_from" argument, empty when absent. It picks the featured or club
     * layout, whether cached posts appear first, and which empty-state text is used.
     */
    private var isComingFrom: String = ""
    private var mFeaturedPhoto: String? = null
    private var mFeaturedType: Int? = 0
    /**
     * Featured item from the arguments. When it is non-null, onViewCreated fills the header from
     * the featured fields.
     */
    var mFeaturedList: Content? = null
    private var currentPosition: Int  = -1
    /**
     * Spacing for both grid modes. It is removed before every add, so toggling never stacks two
     * copies.
     */
    private val decorator: SpacesItemDecoration = SpacesItemDecoration(50, false)
    /**
     * Row position saved together with isModified; -1 means no row is waiting to be redrawn.
     */
    private var modifiedPosition = -1
    /**
     * True after cached posts were shown, so the next network success replaces the adapters'
     * contents instead of appending the same first page again.
     */
    private var isPostFromDB = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        starFilled = ContextCompat.getDrawable(activity!!, R.drawable.star_white)
        starEmpty = ContextCompat.getDrawable(activity!!, R.drawable.star_filled_black)
        // Must exist before onClickOnFacebookLogin or publishImage registers callbacks on it.
        callbackManager = CallbackManager.Factory.create()
        setHasOptionsMenu(true)
        // Without arguments every field stays null and onViewCreated then fails at mSubClubId!!,
        // so this fragment needs its arguments.
        if (arguments != null) {
            mClubList = arguments?.getParcelable("club_data")
            mFeaturedList = arguments?.getParcelable("featured_data")
            position = arguments?.getInt("position") ?: 0
            // Posted before this fragment registers in onStart, so only other subscribers receive
            // it.
            EventBus.getDefault().post(SeenUnseenVisibilityModel(true, position!!))
            isComingFrom = arguments?.getString("coming_from") ?: ""
            mFeaturedType = arguments?.getInt("featuredType")
            clubName = arguments?.getString("club_name")
            // onVideoPrepared compares this with the adapter's club id to decide whether the first
            // video may autoplay.
            selectedClubId = arguments?.getString("selected_club", null)
            titleUrl = arguments?.getString("titleUrl", null)
            bgUrl = arguments?.getString("bgUrl", null)
            // Featured items carry their own club data; every other source uses the club list
            when (isComingFrom) {
                "featured_events", "featured_story" -> {
                    // The featured branch needs "featured_data": mFeaturedList!! throws without
                    // it, and the return skips the club-list assignment below. Name and banner
                    // become the text "null" when absent, since toString() is applied to nullable
                    // values.
                    mSubClubId = mFeaturedList!!.clubId.toString()
                    mClubName = mFeaturedList?.name.toString()
                    mFeaturedPhoto = mFeaturedList?.bannerMediaUrl.toString()
                    mClubType = mFeaturedList?.type
                    return
                }
            }
            // Every other source needs "club_data"; mClubList!! throws without it.
            mSubClubId = mClubList!!.club?.clubId.toString()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; the fragment manager adds the view itself.
        val layoutId = if (isComingFrom == "featured_story" || isComingFrom == "featured_event")
            R.layout.photos_fragment_new else R.layout.photos_fragment_new
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets onOffsetChanged show or hide header parts as the app bar collapses and expands.
        view.findViewById<AppBarLayout>(R.id.photos_appBarLayout)?.addOnOffsetChangedListener(this)
        // The grid and channel adapters receive the RecyclerView itself, while the list adapter
        // receives the lifecycle and the source key.
        mPhotosGridAdapter = WaterFallViewAdapter(activity!!, this, mSubClubId!!, view.findViewById(R.id.photosRecyclerView))
        mPhotosGridAdapter?.setVideoPreparedListener(this)

        mPhotosListAdapter = PhotosListAdapter(activity!!, this, mSubClubId!!, isComingFrom, lifecycle)
        mPhotosListAdapter?.setVideoPreparedListener(this)
        // Null unless setParentViewpager ran before this point.
        mPhotosListAdapter?.setViewPager(mStreamViewPager)
        // The host activity is cast, so a host that does not implement LocationListener throws
        // ClassCastException here.
        mPhotosListAdapter?.setLocationClickListener(activity as NewClubsAdapter.LocationListener?)
        channelsAdapter = ChannelsViewAdapter(activity!!, view.findViewById(R.id.photosRecyclerView), mSubClubId!!, this, clubName)
        // Stable ids let the channel grid keep row identity across notifyDataSetChanged.
        channelsAdapter?.setHasStableIds(true)
        channelsAdapter?.setVideoPreparedListener(this)
        createOrJoinAdapter = CreateOrJoinClubAdapter(activity)
        mFollowClubPresenter = FollowClubPresenter(activity!!, this)
        // Receives the club id, 0, the current isOtherProfile, false and the source key; start()
        // and loadMoreData() on this one instance drive every stream load.
        mClubStreamPresenter = ClubStreamPresenter(activity!!, this, mSubClubId!!, 0, isOtherProfile, false, isComingFrom)

        val typeface = Typeface.createFromAsset(activity?.assets, "fonts/OpenSans_SemiBold.ttf")
        view.findViewById<ImageView>(R.id.back)?.bringToFront()
        // From a notification, the task restarts at ClubBaseActivity with CLEAR_TOP and NEW_TASK
        // before this activity finishes, so back leads to that screen. From any other source the
        // activity just finishes. The slide-down transition applies in both cases.
        view.findViewById<ImageView>(R.id.back)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if(isComingFrom.equals("notification",true)) {
                    val i = Intent(activity, ClubBaseActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK;
                    startActivity(i)
                    activity?.finish()
                }else{
                    activity?.finish()
                }
                activity?.overridePendingTransition(R.anim.stay, R.anim.slide_down)

            }
        })
        view.findViewById<TextView>(R.id.photos_club_name)?.setTypeface(typeface)
        view.findViewById<TextView>(R.id.tv_subscribers)?.setTypeface(typeface)
        view.findViewById<TextView>(R.id.subscribe)?.setTypeface(typeface)
        view.findViewById<TextView>(R.id.post_count)?.setTypeface(typeface)

        // Shows the club data from the arguments at once, before any load completes.
        mClubList?.let {
            updateClubInfo(listOf(it))
        }

        // Featured header: shows the name. For featured story or event types it also shows the
        // channel label and a globe icon tinted with MULTIPLY, disables the label, and hides the
        // subscriber and post counts.
        if (mFeaturedList != null) {
            view.findViewById<TextView>(R.id.photos_club_name)?.text = mClubName
            if (mClubType != null && (mClubType == SubClubType.FEATURED_STORIES.value || mClubType == SubClubType.FEATURED_EVENT.value)) {
                view.findViewById<TextView>(R.id.isPrivate)?.text = CommonUtils.getStringFromResource(activity, R.string.channel_text)
                view.findViewById<TextView>(R.id.isPrivate)?.setTextColor(ContextCompat.getColor(view.findViewById<TextView>(R.id.isPrivate).context, R.color.background_color))
                val mRightIconWidth = CommonUtils.convertDpToPx(activity, 75)
                val mRightIconHeight = CommonUtils.convertDpToPx(activity, 35)
                val layoutParamsRight = RelativeLayout.LayoutParams(mRightIconWidth, mRightIconHeight)
                layoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParamsRight.setMargins(0, CommonUtils.convertDpToPx(activity, 10), CommonUtils.convertDpToPx(activity, 15), CommonUtils.convertDpToPx(activity, 10))

                view.findViewById<ImageView>(R.id.lock_icon)?.setImageResource(R.drawable.baseline_language_white_36)
                view.findViewById<ImageView>(R.id.lock_icon)?.setColorFilter(ContextCompat.getColor(NorrelioApplication.getAppContext(), R.color.background_color), PorterDuff.Mode.MULTIPLY)
                view.findViewById<ImageView>(R.id.lock_icon)?.setVisibility(View.VISIBLE)
                view.findViewById<TextView>(R.id.isPrivate)?.setEnabled(false)
                view.findViewById<TextView>(R.id.tv_subscribers)?.setVisibility(View.GONE)
                view.findViewById<TextView>(R.id.post_count)?.setVisibility(View.GONE)

            }

        }

        view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setHasFixedSize(true)
        // A host that is not ClubStreamActivity throws ClassCastException here. A missing host
        // gives null, which later !! calls reject.
        val clubStreamActivity = activity as ClubStreamActivity?
        val typeface2: Typeface = Typeface.createFromAsset(clubStreamActivity?.assets, "fonts/OpenSans_SemiBold.ttf");
        view.findViewById<TextView>(R.id.nopostText)?.setTypeface(typeface2);

        // Both managers live as long as the fragment, so toggling swaps them without rebuilding
        // and the visibility math can always query linearLayoutManager.
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        linearLayoutManager = LinearLayoutManager(clubStreamActivity, LinearLayoutManager.VERTICAL, false)
        // Featured sources show only the channel grid: header blocks are hidden, the back arrow is
        // shown, and title and background images are fetched for the collapsing area.
        if (isComingFrom.equals("featured_story", ignoreCase = true)||isComingFrom.equals("featured_events", ignoreCase = true)) {
            isPhotosListVisible = true
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setLayoutManager(layoutManager)
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setAdapter(channelsAdapter)
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setHasFixedSize(true)
            view.findViewById<LinearLayout>(R.id.titleHolder)?.setVisibility(View.GONE)
            view.findViewById<RelativeLayout>(R.id.toolbar_layout)?.setVisibility(View.GONE)
            view.findViewById<RelativeLayout>(R.id.parent_layout)?.setVisibility(View.GONE)
            view.findViewById<ImageView>(R.id.title)?.setVisibility(View.INVISIBLE)
            view.findViewById<ImageView>(R.id.back)?.setVisibility(View.VISIBLE)
            view.findViewById<ImageView>(R.id.content)?.setVisibility(View.INVISIBLE)
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            // Keeps the toolbar at least 80 dp high while its header blocks are hidden.
            toolbar.setMinimumHeight(CommonUtils.convertDpToPx(clubStreamActivity!!, 80))
            // The title image stays invisible until its bitmap arrives, so a failed load leaves it
            // hidden. thumbnail(0.2f) first shows a 20 percent size version.
            Glide.with(view.findViewById<ImageView>(R.id.title)).asBitmap().thumbnail(0.2f).load(titleUrl).into(object : CustomViewTarget<View, Bitmap>(view.findViewById<ImageView>(R.id.title)) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    view.findViewById<ImageView>(R.id.title).setImageBitmap(resource)
                    view.findViewById<ImageView>(R.id.title).visibility = View.VISIBLE
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {}
                override fun onResourceCleared(placeholder: Drawable?) {}
            })
            Glide.with(view.findViewById<ImageView>(R.id.content)).asBitmap().load(bgUrl).thumbnail(0.2f).centerCrop().into(object : CustomViewTarget<View, Bitmap>(view.findViewById<ImageView>(R.id.content)) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The background is blurred with CommonUtils.fastblur(resource, 1f, 15) and
                    // shown, with its overlay, only once loaded.
                    val blurbitmap = CommonUtils.fastblur(resource, 1f, 15)
                    view.findViewById<ImageView>(R.id.content).setImageBitmap(blurbitmap)
                    view.findViewById<ImageView>(R.id.content).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.overlay_view).visibility = View.VISIBLE
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {

                }

                override fun onResourceCleared(placeholder: Drawable?) {

                }
            })
            // Removing first keeps exactly one decoration. addItemDecoration alone would add a
            // second copy, and removing an absent decoration has no effect.
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.removeItemDecoration(decorator)
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.addItemDecoration(decorator)
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setBackground(null)
            view.findViewById<TextView>(R.id.dot)?.setVisibility(View.GONE)
            view.findViewById<LinearLayout>(R.id.options_tray)?.setVisibility(View.GONE)
            (view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.getLayoutParams() as RelativeLayout.LayoutParams).let {
                it.marginEnd = 50
                it.topMargin = 50
            }
        } else {
            // Club sources start in list mode: toggle and dot shown, no grid spacing, no end
            // margin.
            isPhotosListVisible = false
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setLayoutManager(linearLayoutManager!!)
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setAdapter(mPhotosListAdapter)
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setHasFixedSize(true)
            view.findViewById<TextView>(R.id.dot)?.setVisibility(View.VISIBLE)
            view.findViewById<LinearLayout>(R.id.options_tray)?.setVisibility(View.VISIBLE)
            view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.removeItemDecoration(decorator)
            (view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.getLayoutParams() as RelativeLayout.LayoutParams).let {
                it.marginEnd = 0
            }
            // Builds the options sheet once; featured sources never build it.
            showClubOptions()
        }
        // Tapping the tray switches between grid and list and animates the selector icons to
        // match.
        view.findViewById<LinearLayout>(R.id.options_tray)?.setOnClickListener {
            // Grid to list: stop the grid video, reset isScrolled, attach the list at the top
            // without spacing, then redraw the row changed by a NewPostModified event while the
            // list was detached.
            if (isPhotosListVisible) {
                isPhotosListVisible = false
                animateToggle(view.findViewById(R.id.selectorList), view.findViewById(R.id.selectorGrid))
                pause()
                isScrolled = false
                view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setLayoutManager(linearLayoutManager)
                view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setAdapter(mPhotosListAdapter)
                view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.removeItemDecoration(decorator)
                (view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.getLayoutParams() as RelativeLayout.LayoutParams).let {
                    it.marginEnd = 0
                    it.topMargin = 0
                }
                view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.scrollToPosition(0)
                if (isModified && modifiedPosition != -1) {
                    isModified = false
                    mPhotosListAdapter?.notifyItemChanged(modifiedPosition)
                    modifiedPosition = -1
                }
            } else {
                // List to grid: pause every list video, swap the selector icons, and attach the
                // grid with 50 px end and 40 px top margins and a single spacing decoration.
                isScrolled = false
                pauseAllVideo()
                animateToggle(view.findViewById(R.id.selectorGrid), view.findViewById(R.id.selectorList))

                isPhotosListVisible = true
                view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setLayoutManager(layoutManager)
                view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setAdapter(mPhotosGridAdapter)
                (view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.getLayoutParams() as RelativeLayout.LayoutParams).let {
                    it.marginEnd = 50
                    it.topMargin = 40
                }
                view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.removeItemDecoration(decorator)
                view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.addItemDecoration(decorator)
                view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setBackground(null)
            }

        }
        view.findViewById<TextView>(R.id.subscribe)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button stays hidden until onFollowClubAPISuccess or onFollowClubAPIFailure
                // shows it again. Members who get the leave dialog see it again at once.
                view.findViewById<TextView>(R.id.subscribe)?.visibility = View.INVISIBLE
                // The state is read from the label text. If it reads the subscribed string, a
                // member is asked to leave and a non-member unfollows (false); any other label
                // follows (true).
                if (view.findViewById<TextView>(R.id.subscribe)?.text!! == CommonUtils.getStringFromResource(clubStreamActivity, R.string.new_subscribed)) {
                    if (isClubMember != null && isClubMember == 1){
                        view.findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
                        leaveClub()
                    }else {
                        mFollowClubPresenter?.start(mSubClubId!!, mPosition, false)
                    }
                } else {
                    mFollowClubPresenter?.start(mSubClubId!!, mPosition, true)
                }

            }
        })
        // Hide the FAB icons while dragging and check the visible item once scrolling stops
        view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any state change, even a settle, marks the list as scrolled and so ends
                // first-video autoplay.
                isScrolled = true
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> detectVisibleItemOfRecyclerView()
                    RecyclerView.SCROLL_STATE_DRAGGING -> clubStreamActivity?.showFabIcons(false)
                }
            }
        })
        view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setOnTouchListener(PhotosTouchListener(this, clubStreamActivity))
        // These sources go straight to the network with the loader shown. Other sources load
        // cached posts, and onMomentsDataLoadedFromDB starts the network call afterwards.
        when (isComingFrom) {
            "profile", "engaging_clubs", "activity", "notification", "featured_story", "featured_events", "search", "qr_code", "create_club" -> {
                mClubStreamPresenter?.start()
                view.findViewById<LottieAnimationView>(R.id.loadingProgressView)?.setVisibility(View.VISIBLE)
            }
            else -> {
                mClubStreamPresenter?.loadDataFromDB()
            }
        }
        // Both the title and the info icon open the club info screen unless the club is a featured
        // story or event type.
        view.findViewById<LinearLayout>(R.id.titleHolder)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!(mClubType != null && (mClubType == SubClubType.FEATURED_STORIES.value || mClubType == SubClubType.FEATURED_EVENT.value))) {
                    gotoClubSettings(null)
                }
            }
        })
       view.findViewById<ImageView>(R.id.infoIcon)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!(mClubType != null && (mClubType == SubClubType.FEATURED_STORIES.value || mClubType == SubClubType.FEATURED_EVENT.value))) {
                    gotoClubSettings(null)
                }
            }
        })

        // Starts the view at the first row.
        view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.smoothScrollToPosition(0)
    }

    /**
     * Swaps the two selector icons with 400 ms scale animations around their centres: visibleView
     * grows from 0 to full size and invisibleView shrinks to 0. Visibility is set in the listeners
     * because a view animation only changes drawing; without INVISIBLE at the end, the shrunk icon
     * would draw at full size again once its animation stopped. Each call creates new Animation
     * objects and stores them in scaleUp and scaleDown.
     */
    private fun animateToggle(visibleView: ImageView, invisibleView: ImageView) {
        scaleUp = ScaleAnimation(
            0f,
            1f,
            0f,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleUp?.duration = 400
        scaleUp?.repeatCount = 0
        scaleUp?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                visibleView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        scaleDown = ScaleAnimation(
            1f,
            0f,
            1f,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleDown?.duration = 400
        scaleDown?.repeatCount = 0
        scaleDown?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                invisibleView.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        visibleView.startAnimation(scaleUp)
        invisibleView.startAnimation(scaleDown)
    }

    /**
     * In list mode, scores how much of each visible row lies inside the RecyclerView, then plays
     * the video of the best-scoring row and pauses the others. A row cut off at the bottom scores
     * recycler bottom minus row top; any other row scores row bottom minus recycler top. Both are
     * expressed as a percentage of the row height and capped at 100. Grid mode does nothing here.
     */
    private fun detectVisibleItemOfRecyclerView() {
        if (!this.isPhotosListVisible) {
            if (mPercentage != null) {
                if (linearLayoutManager != null) {
                    val firstVisiblePosition = linearLayoutManager!!.findFirstVisibleItemPosition()
                    val lastVisible = linearLayoutManager!!.findLastVisibleItemPosition()
                    // Both positions NO_POSITION means no rows are laid out, so there is nothing
                    // to score.
                    if (!(firstVisiblePosition == RecyclerView.NO_POSITION && lastVisible == RecyclerView.NO_POSITION)) {
                        val recyclerViewRect = Rect()
                        requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
                            .getGlobalVisibleRect(recyclerViewRect)
                        val itemsVisibility: HashMap<Int, Int> = HashMap()
                        var position = firstVisiblePosition
                        while (position <= lastVisible) {
                            var videoVisible: Int

                            var firstRect = Rect()
                            val ff = linearLayoutManager!!.findViewByPosition(position)
                            ff?.getGlobalVisibleRect(firstRect)
                            // A zero-height row is not laid out yet. The whole pass stops here
                            // instead of dividing by zero.
                            if (linearLayoutManager!!.findViewByPosition(position)?.height == 0) {
                                return
                            }
                            if (firstRect.bottom >= recyclerViewRect.bottom) {

                                // Example: the recycler spans y 200 to 1800 and a 400 px row shows
                                // from 1600 down to the clipped 1800, so (1800 − 1600) × 100 / 400
                                // = 50.
                                videoVisible =
                                    ((recyclerViewRect.bottom - firstRect.top) * 100) / (linearLayoutManager!!.findViewByPosition(
                                        position
                                    )?.height)!!
                            } else {
                                // Example: a row clipped at the top shows from 200 to 500, giving
                                // (500 − 200) × 100 / 400 = 75. A fully shown row ending at 1500
                                // gives (1500 − 200) × 100 / 400 = 325.
                                videoVisible =
                                    ((firstRect.bottom - recyclerViewRect.top) * 100) / (linearLayoutManager!!.findViewByPosition(
                                        position
                                    )?.height)!!
                            }

                            // The cap makes every fully shown row score 100, like the 325 above.
                            if (videoVisible > 100)
                                videoVisible = 100

                            Timber.d("first position== $firstVisiblePosition first Percentage== $videoVisible")
                            Timber.d("last position== $lastVisible last Percentage== $videoVisible")

                            itemsVisibility[position] = videoVisible
                            if (position == lastVisible) break
                            position++
                        }
                        // The most visible item plays, the others are paused
                        val maximumVisiblePoint: Map.Entry<Int, Int>? =
                            itemsVisibility.maxByOrNull { it.value }
                        val maximumVisibleValue = maximumVisiblePoint?.value ?: 0
                        for (entry in itemsVisibility) {
                            var item: Int? = entry.key
                            var maximum = entry.value
                            val holder = getHolder(item!!)
                            if (holder is PhotosListAdapter.PhotosViewHolder) {
                                if (maximum == maximumVisibleValue) {
                                    playIndex = item
                                    mPhotosListAdapter?.playListVideo(holder, item)
                                } else {
                                    mPhotosListAdapter?.pauseListVideo(getHolder(item))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Refills the sheet with club options before showing it, since a share choice may have
     * replaced them. The sheet only exists after showClubOptions has run.
     */
    private fun showDialog() {
        addClubOptionData()
        dialogPlus?.show()
    }

    /**
     * Passes the header fields gathered by getData to ClubInfoActivity with request code 101, and
     * does nothing until responseReceived is set. The receiver must read the keys exactly as
     * written here, including "cluDescription". Videos pause first so they do not keep playing
     * behind the new screen.
     */
    private fun gotoClubSettings(dialog: DialogPlus?) {
        dialog?.dismiss()
        if (responseReceived) {
            pauseAllVideo()
            val intent = Intent(activity, ClubInfoActivity::class.java)
            intent.putExtra("sub_club_id", mSubClubId)
            intent.putExtra("coming_from", isComingFrom)
            intent.putExtra("isMember", isClubMember)
            intent.putExtra("isAdmin", isAdmin)
            intent.putExtra("isFollowing", mIsFollowing)
            intent.putExtra("memberCount", mClubMemberCount)
            intent.putExtra("followerCount", clubFollowerCount)
            intent.putExtra("totalPost", totalPost)
            intent.putExtra("clubName", mClubName)
            intent.putExtra("clubType", mClubType)
            intent.putExtra("clubImageUrl", mClubPhoto)
            intent.putExtra("clubHandle", clubHandle)
            intent.putExtra("cluDescription", clubDescription)
            intent.putExtra("categoryName", mClubList?.club?.categoryName)
            intent.putExtra("subCategoryName", mClubList?.club?.subCategoryName)
            intent.putExtra("clubCode", mClubList?.club?.url?.qrCodeUrl)
            intent.putExtra("sharable_link", mShareableLink)
            startActivityForResult(intent, 101)
            activity?.overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_to_left
            )
        }
    }

    /**
     * Opens the member picker for this club. Its source key is "is_coming_from" rather than
     * "coming_from", and its value is "clubStream".
     */
    private fun gotoAddMember(dialog: DialogPlus?) {
        dialog?.dismiss()
        val intent = Intent(activity, CreateClubAddMembersListActivity::class.java)
        intent.putExtra("sub_club_id", mSubClubId)
        intent.putExtra("is_coming_from", "clubStream")
        startActivity(intent)
    }

    /**
     * mClubCode holds the club's QR code URL from getData.
     */
    private fun gotoQrCode(dialog: DialogPlus?) {
        dialog?.dismiss()
        val intent = Intent(activity, ShowQRCode::class.java)
        intent.putExtra("subClubId", mSubClubId)
        intent.putExtra("qr_code", mClubCode)
        startActivity(intent)
    }

    /**
     * EventBus throws when this subscriber is already registered. onStart can run again after
     * onStop while unregister happens only in onDestroy, so the catch absorbs the repeat. Events
     * therefore also arrive while the fragment is stopped.
     */
    override fun onStart() {
        super.onStart()
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears isClicked each time the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        isClicked = false
    }

    /**
     * A pager host calls this when the page is hidden or shown. Hiding pauses every video. Showing
     * re-runs playback selection and re-expands the app bar when the list is at its top.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (!menuVisible) {
            isFragmentVisible = false
            pauseAllVideo()
        } else {
            isFragmentVisible = true
            videoControls()
            setExpanded()
        }
    }

    /**
     * Pauses the list video of every visible row, then the grid video. Each pause is wrapped so
     * one failing holder does not stop the rest. With no visible rows both positions are
     * NO_POSITION, so only position −1 is tried and its holder lookup gives null. Before the list
     * manager exists, the range is 0..0.
     */
    fun pauseAllVideo() {
        var firstVisiblePosition = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        var lastVisible = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
        for (item in firstVisiblePosition..lastVisible) {
            try {
                mPhotosListAdapter?.pauseListVideo(getHolder(item))
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        pause()
    }

    /**
     * Pauses only the grid adapter's video; pauseAllVideo covers the list.
     */
    private fun pause() {
        mPhotosGridAdapter?.pauseVideo()
    }

    /**
     * Chooses what plays when the page becomes visible or a video is prepared. List mode uses the
     * same percentage scoring as detectVisibleItemOfRecyclerView, but returns for the
     * "featured_clubs" source, only touches holders whose mediaPlayer exists, and does not record
     * playIndex. Grid mode plays every grid holder from the first span's first completely visible
     * position to the last span's.
     */
    private fun videoControls() {
        if (!isPhotosListVisible) {
            if (linearLayoutManager != null) {
                if (isComingFrom.equals("featured_clubs", true)) {
                    return
                }
                val firstVisiblePosition = linearLayoutManager!!.findFirstVisibleItemPosition()
                val lastVisible = linearLayoutManager!!.findLastVisibleItemPosition()

                if (!(firstVisiblePosition == RecyclerView.NO_POSITION && lastVisible == RecyclerView.NO_POSITION)) {
                    val recyclerViewRect = Rect()
                    requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
                        ?.getGlobalVisibleRect(recyclerViewRect)
                    val itemsVisibility = HashMap<Int, Int>()
                    var videoVisible = 0
                    for (position in firstVisiblePosition..lastVisible) {

                        var firstRect = Rect()
                        linearLayoutManager!!.findViewByPosition(position)
                            ?.getGlobalVisibleRect(firstRect)
                        if (linearLayoutManager!!.findViewByPosition(position)?.height == 0) {
                            return
                        }
                        videoVisible = if (firstRect.bottom >= recyclerViewRect.bottom) {
                            ((recyclerViewRect.bottom - firstRect.top) * 100) / (linearLayoutManager!!.findViewByPosition(
                                position
                            )?.height)!!
                        } else {
                            ((firstRect.bottom - recyclerViewRect.top) * 100) / (linearLayoutManager!!.findViewByPosition(
                                position
                            )?.height)!!
                        }
                        if (videoVisible > 100)
                            videoVisible = 100

                        itemsVisibility[position] = videoVisible

                    }
                    // The most visible item plays, the others are paused
                    val maximumVisiblePoint =
                        itemsVisibility.maxByOrNull {
                            it.value
                        }
                    val maximumVisibleValue = maximumVisiblePoint?.value ?: 0
                    for (entry in itemsVisibility) {
                        val item = entry.key
                        val maximum = entry.value

                        // Holders of another type, or positions without a holder, are left alone.
                        val holder = getHolder(item)
                        if (holder is PhotosListAdapter.PhotosViewHolder) {
                            if (maximum == maximumVisibleValue) {
                                if (holder.mediaPlayer != null) {
                                    mPhotosListAdapter?.playListVideo(holder, item)
                                }
                            } else {
                                if (holder.mediaPlayer != null) {
                                    mPhotosListAdapter?.pauseListVideo(holder)
                                }
                            }

                        }
                    }
                }
            }
        } else {
            val mLayoutManager: StaggeredGridLayoutManager? =
                this.layoutManager
            // Gives one entry per span, two here; a span without a completely visible item reports
            // −1. Example: [4, 5] plays positions 4 and 5, while [−1, 3] also tries −1, whose
            // holder is null and is skipped.
            val sub = mLayoutManager!!.findFirstCompletelyVisibleItemPositions(null)
            val firstVisiblePosition = sub[0]

            val lastVisible = sub[sub.lastIndex]
            for (position in firstVisiblePosition..lastVisible) {
                val holder = getHolder(position)
                if (holder is WaterFallViewAdapter.PhotosViewHolder) {
                    mPhotosGridAdapter?.playListVideo(holder)
                }
            }
        }
    }

    /**
     * The server removed the post, so it is dropped from both adapters.
     */
    override fun onDeletePostAPISuccess(position: Int) {
        if (activity != null) {
            Toast.makeText(activity, R.string.deleted_successfully, Toast.LENGTH_SHORT).show()
        }
        removeItemFromClubStream(position)
    }

    override fun onDeletePostAPIFailure(error: String?, position: Int) {
        if (activity != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
        // The post stays, and rebinding its row in both adapters redraws it as it was before the
        // action.
        mPhotosListAdapter?.notifyItemChanged(position)
        mPhotosGridAdapter?.notifyItemChanged(position)
    }

    override fun onHidePostAPISuccess(position: Int) {
        if (activity != null) {
            Toast.makeText(activity, R.string.post_hidden, Toast.LENGTH_SHORT).show()
        }
        removeItemFromClubStream(position)
    }

    override fun onHidePostAPIFailure(error: String?, position: Int) {
        if (activity != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
        mPhotosListAdapter?.notifyItemChanged(position)
        mPhotosGridAdapter?.notifyItemChanged(position)
    }

    /**
     * Success opens a non-cancelable thank-you dialog, and the post leaves the stream only when
     * its OK is tapped.
     */
    override fun onReportPostAPISuccess(reportPost: ReportPost, position: Int) {
        if (activity != null) {
            val builder = android.app.AlertDialog.Builder(activity!!)
            builder.setTitle(R.string.thanks_for_reporting)
            builder.setMessage(R.string.report_msg)
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.ok_label) { di, _ ->
                di.dismiss()
                removeItemFromClubStream(position)
            }
            val alert11 = builder.create()
            alert11.show()
            // getButton only returns the button after show(), so the red tint is applied
            // afterwards.
            val okBT = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
            okBT.setTextColor(Color.RED)
        }
    }

    override fun onReportPostAPIFailure(error: String?, position: Int) {
        if (activity != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
        mPhotosListAdapter?.notifyItemChanged(position)
        mPhotosGridAdapter?.notifyItemChanged(position)
    }

    /**
     * Starts a download for sharing, or asks for storage permission first; without permission
     * nothing is downloaded and the user has to try again. The returned path is built separately
     * from the URL's last segment under the external "Norrelio" folder, so a URL ending in
     * /posts/clip.mp4 gives <external storage>/Norrelio/clip.mp4. onClickPostSharePost discards
     * that path; the share itself starts in onDownloadProgress.
     */
    private fun saveFile(downLoadUrl: String?, mediaType: MediaType): String {
        val isVideo = mediaType === MediaType.VIDEO
        if (activity != null) {
            if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                requestStoragePermission()
            } else {
                // This fragment is the download listener, so completion reaches
                // onDownloadProgress. downLoadUrl must not be null here because of the !!.
                val mSaveFilePresenter = SaveFilePresenter(activity as Context, downLoadUrl!!, isVideo, false,false)
                mSaveFilePresenter.setDownloadListener(this)
                mSaveFilePresenter.start()
            }
        }

        val root = Environment.getExternalStorageDirectory().toString()
        val myDir = File(root, "Norrelio")
        val downLoadFILENAME = downLoadUrl?.substring(downLoadUrl.lastIndexOf("/") + 1)
        val myFile = File(myDir, downLoadFILENAME)

        return myFile.absolutePath
    }

    /**
     * SaveFilePresenter calls this when a download ends. A failure shows a toast; a success opens
     * a share chooser for the downloaded file.
     */
    override fun onDownloadProgress(isDownloaded: Boolean, mediaType: MediaType, destPath: String) {
        var uri: Uri? = null
        if (!isDownloaded) {
            if (activity != null) {
                Toast.makeText(activity!!, R.string.unable_to_download, Toast.LENGTH_SHORT).show()
            }
        } else {
            try {
                val intent: Intent
                if (mediaType === MediaType.PHOTO) {
                    // Photos are decoded and inserted into MediaStore so the share intent carries
                    // a content URI; videos get theirs from the app's FileProvider instead.
                    val bitmap: Bitmap = BitmapFactory.decodeFile(destPath, BitmapFactory.Options())
                    try {
                        uri = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                activity!!.contentResolver,
                                bitmap,
                                null,
                                null
                            )
                        )
                    } catch (e: Exception) {
                        Timber.e(e)
                    }

                    intent = Intent(Intent.ACTION_SEND)
                    intent.type = "image/*"
                } else {
                    // The authority must match a FileProvider the app declares, or getUriForFile
                    // throws IllegalArgumentException, which the outer catch absorbs.
                    uri = FileProvider.getUriForFile(activity!!, "com.norrelio.fileprovider", File(destPath))
                    intent = Intent(Intent.ACTION_SEND)
                    intent.type = "video/*"
                }
                intent.putExtra(
                    Intent.EXTRA_STREAM,
                    uri
                )
                // Lets the receiving app open the content URI for this share.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivity(Intent.createChooser(intent, ""))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Does nothing without an attached activity. Otherwise it asks for write access to external
     * storage under request code 100.
     */
    private fun requestStoragePermission() {
        if (activity != null) {
            // When a rationale is due, an explanation dialog is shown first and its OK makes the
            // permission request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val builder = android.app.AlertDialog.Builder(activity)
                builder.setMessage(R.string.image_save_deny)
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.ok_label) { dialog, _ ->
                    dialog.dismiss()
                    ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
                }
                builder.show()
            } else {
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    100
                )
            }
        }
    }

    /**
     * Removes a post from both adapters at the same position, which relies on both holding the
     * same posts in the same order. An adapter that held one item before removal shows the empty
     * state. The list check runs last, so its count decides: with one grid item and three list
     * items, the grid branch shows the empty layout and the list branch hides it again.
     */
    private fun removeItemFromClubStream(position: Int) {
        if (mPhotosGridAdapter != null && mPhotosGridAdapter!!.itemCount == 1) {
            mPhotosGridAdapter?.removeItem(position)
            requireView().findViewById<RelativeLayout?>(R.id.noPostLayoutPhotos)?.visibility = View.VISIBLE
            requireView().findViewById<TextView?>(R.id.nopostText)?.setText(R.string.no_post_text)
        } else {
            requireView().findViewById<RelativeLayout?>(R.id.noPostLayoutPhotos)?.visibility = View.GONE
            mPhotosGridAdapter?.removeItem(position)
        }

        if (mPhotosListAdapter != null && mPhotosListAdapter!!.itemCount == 1) {
            mPhotosListAdapter?.removeItem(position)
            requireView().findViewById<TextView?>(R.id.nopostText)?.setText(R.string.no_post_text)
            requireView().findViewById<RelativeLayout?>(R.id.noPostLayoutPhotos)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout?>(R.id.noPostLayoutPhotos)?.visibility = View.GONE
            mPhotosListAdapter?.removeItem(position)
        }
    }

    /**
     * Passes the changed post to all three adapters together with the holder found at its position
     * in the RecyclerView. Only the attached adapter owns that holder, so the others receive null
     * or a holder of another adapter's type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(post: PostModified) {
        mPhotosListAdapter?.updatePostAt(post, getHolder(post.position))
        mPhotosGridAdapter?.updatePostAt(post, getHolder(post.position))
        channelsAdapter?.updatePostAt(post, getHolder(post.position))
    }

    /**
     * Records a change made to one of this club's posts elsewhere. The list adapter's Post is
     * edited in place without a redraw: a like event sets reaction type and count, any other event
     * sets the comment count from reactionCount. The row is redrawn when the user toggles from
     * grid back to list, and only the latest position is kept for that redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(modifiedPost: NewPostModified) {
        if (mSubClubId == modifiedPost.clubId) {
            if (modifiedPost.position != -1) {
                isModified = true
                modifiedPosition = modifiedPost.position
                val item: Post? = mPhotosListAdapter?.getItem(modifiedPosition)
                if (modifiedPost.isPostLiked) {
                    item?.quickReactType = modifiedPost.quickReactType
                    item?.quickReactCount = modifiedPost.likeCount
                } else {
                    item?.totalComments = modifiedPost.reactionCount

                }
            }
        }
    }

    /**
     * Removes the post at the event's position from the list and the grid. Unlike
     * removeItemFromClubStream, it does not update the empty state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(deleteReport: DeleteReportModel) {
        mPhotosListAdapter?.removeItem(deleteReport.position)
        mPhotosListAdapter?.notifyItemRemoved(deleteReport.position)

        mPhotosGridAdapter?.removeItem(deleteReport.position)
        mPhotosGridAdapter?.notifyItemRemoved(deleteReport.position)
    }

    /**
     * A rename for this club updates the title unless the photo is what changed. A leave event
     * finishes the host activity whatever club id it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(clubDetail: UpdateClubNameAndPhoto) {
        if (mSubClubId == clubDetail.subClubId && !clubDetail.isLeaveClub) {
            if (!clubDetail.isChangePhoto) {
                requireView().findViewById<TextView?>(R.id.photos_club_name)?.text = clubDetail.clubName
            }
        } else if (clubDetail.isLeaveClub) {
            activity?.finish()
        }
    }

    /**
     * Returns null when no holder is laid out at that position. requireView throws
     * IllegalStateException once the fragment's view is gone.
     */
    private fun getHolder(position: Int): RecyclerView.ViewHolder? {
        return requireView().findViewById<RecyclerView?>(R.id.photosRecyclerView)?.findViewHolderForAdapterPosition(position)
    }

    /**
     * The only unregister, matching the registration made in onStart.
     */
    override fun onDestroy() {
        Timber.d("onDestroy")
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()

    }

    /**
     * Must run before onViewCreated for the pager to reach the list adapter.
     */
    fun setParentViewpager(streamViewPager: CustomStreamViewPager) {
        this.mStreamViewPager = streamViewPager
    }

    /**
     * pauseAllVideo covers only the visible range, so the holder last started by
     * detectVisibleItemOfRecyclerView is paused separately.
     */
    override fun onStop() {
        super.onStop()
        pauseAllVideo()

        mPhotosListAdapter?.pauseListVideo(getHolder(playIndex))

    }

    /**
     * Copies one club's details into the header fields. Counts, the follow, admin and member flags
     * and the type are required: a missing one throws NullPointerException through the elvis,
     * leaving the fields before it already updated. mPosition and isOtherProfile come from the
     * arguments instead, and getInt gives 0 for a missing key.
     */
    private fun getData(mClubList: NewClubParent?) {
        this.mClubList = mClubList
        totalPost = this.mClubList?.club?.count?.postCount ?: throw NullPointerException()
        clubFollowerCount =
            this.mClubList?.club?.count?.clubFollowerCount ?: throw NullPointerException()
        mClubName = this.mClubList?.club?.name.toString()
        isOtherProfile = arguments?.getBoolean("isOtherProfile", false) == true
        mPosition = arguments?.getInt("clubPosition") ?: 0
        mClubPhoto = this.mClubList?.club?.url?.imageUrl
        mClubCode = this.mClubList?.club?.url?.qrCodeUrl
        mIsFollowing = this.mClubList?.user?.isFollowing ?: throw NullPointerException()
        isAdmin = this.mClubList?.user?.isAdmin ?: throw NullPointerException()
        isClubMember = this.mClubList?.user?.isMember ?: throw NullPointerException()
        mShareableLink = this.mClubList?.club?.url?.shareableLink
        mClubType = this.mClubList?.club?.type ?: throw NullPointerException()
        mClubMemberCount =
            this.mClubList?.club?.count?.clubMembersCount ?: throw NullPointerException()

        clubDescription = this.mClubList?.club?.description
        clubHandle = this.mClubList?.club?.alias
    }

    /**
     * Shows cached posts for this club, then starts the network load. The RecyclerView is made
     * visible even when the data belongs to another club, which is otherwise ignored. With no
     * cached posts the loader stays up; otherwise both adapters are refilled and isPostFromDB is
     * set so the first network page replaces the rows instead of appending.
     */
    override fun onMomentsDataLoadedFromDB(
        clubStreamPostDetails: ClubStreamModel?, clubId: String
    ) {
        val photosRecyclerView = requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
        photosRecyclerView?.visibility = View.VISIBLE
        if (clubId != mSubClubId) {
            return
        }
        updateClubInfo(clubStreamPostDetails?.clubInfo)
        if (clubStreamPostDetails?.recentPosts.isNullOrEmpty()) {
            val loadingView = requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)
            loadingView?.visibility = View.VISIBLE
        } else {
            val photosRecyclerView =
                requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
            photosRecyclerView?.visibility = View.VISIBLE
            isPostFromDB = true
            mPhotosGridAdapter?.refreshAdapter(clubStreamPostDetails?.recentPosts!!)
            mPhotosGridAdapter?.notifyDataSetChanged()
            mPhotosListAdapter?.refreshAdapter(clubStreamPostDetails?.recentPosts!!)
            mPhotosListAdapter?.notifyDataSetChanged()
        }

        mClubStreamPresenter?.start()

    }

    /**
     * Handles a page from the network. responseReceived is set before the club check, so even
     * another club's response enables the info screen. An empty page ends paging and, if the shown
     * adapter has nothing, displays the empty state with source-specific text. A non-empty page
     * replaces cached rows, appends to list and grid, or feeds the channel grid.
     */
    override fun onMomentsAPISuccess(
        clubStreamPostDetails: ClubStreamModel?, clubId: String
    ) {
        responseReceived = true
        val startTime = System.currentTimeMillis()
        if (clubId != mSubClubId) {
            return
        }
        val loadingView = requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)
        loadingView?.visibility = View.GONE
        val photosRecyclerView =
            requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
        photosRecyclerView?.visibility = View.VISIBLE
        // False for an empty page, which is what the adapters then receive.
        isMoreData = !clubStreamPostDetails?.recentPosts.isNullOrEmpty()
        updateClubInfo(clubStreamPostDetails?.clubInfo)

        if (clubStreamPostDetails?.recentPosts.isNullOrEmpty()) {
            if(isComingFrom.equals("featured_story", true) ||
                isComingFrom.equals("featured_events",true)){
                // Channel grid: the empty state appears only when the channel adapter has nothing.
                // Otherwise updateRecentPosts(null) is sent and the lazy-load flag is cleared.
                if(channelsAdapter?.itemCount == 0){
                    val noPostLayoutPhotos =
                        requireView().findViewById<RelativeLayout>(R.id.noPostLayoutPhotos)
                    noPostLayoutPhotos?.visibility = View.VISIBLE

                    val photosRecyclerView =
                        requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
                    photosRecyclerView?.visibility = View.GONE
                } else {
                    isChannelsLazyLoaded = false
                    channelsAdapter?.updateRecentPosts(null)
                }

            } else {
                // Checks the attached adapter: the grid when isPhotosListVisible is true, else the
                // list. A null adapter compares as non-empty. When rows remain, an empty addItems
                // with isMoreData false goes to both.
                when (if(isPhotosListVisible) mPhotosGridAdapter?.itemCount == 0 else mPhotosListAdapter?.itemCount == 0) {
                    true -> {
                        val noPostLayoutPhotos =
                            requireView().findViewById<RelativeLayout>(R.id.noPostLayoutPhotos)
                        noPostLayoutPhotos?.visibility = View.VISIBLE

                        val photosRecyclerView =
                            requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
                        photosRecyclerView?.visibility = View.GONE
                    }
                    else -> {
                        mPhotosGridAdapter?.addItems(arrayListOf(), isMoreData)
                        mPhotosGridAdapter?.notifyDataSetChanged()

                        mPhotosListAdapter?.addItems(arrayListOf(), isMoreData)
                        mPhotosListAdapter?.notifyDataSetChanged()
                    }
                }
            }

            // The text is set even when the empty layout stays hidden.
            when(isComingFrom){
                "featured_story",
                "featured_events" -> requireView().findViewById<TextView>(R.id.nopostText)?.setText(R.string.no_post_photos_in_channel_text)
                else -> requireView().findViewById<TextView>(R.id.nopostText)?.setText(R.string.no_post_text)
            }

        } else {
            val noPostLayoutPhotos =
                requireView().findViewById<RelativeLayout>(R.id.noPostLayoutPhotos)
            noPostLayoutPhotos?.visibility = View.GONE

            val photosRecyclerView =
                requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
            photosRecyclerView?.visibility = View.VISIBLE

            // First network page after cached rows: refreshAdapter replaces them so the same posts
            // are not listed twice.
            if (isPostFromDB) {
                isPostFromDB = false
                if (clubStreamPostDetails?.recentPosts!!.isNotEmpty()) {
                    mPhotosGridAdapter?.refreshAdapter(clubStreamPostDetails?.recentPosts!!)
                    mPhotosGridAdapter?.notifyDataSetChanged()
                    mPhotosListAdapter?.refreshAdapter(clubStreamPostDetails?.recentPosts!!)
                    mPhotosListAdapter?.notifyDataSetChanged()
                }
            } else {
                if(isComingFrom == "featured_story" ||
                    isComingFrom == "featured_events"){
                    // A page requested by loadMoreDataForChannels only adds recent posts. The
                    // first load adds top posts, then recent posts.
                    when (isChannelsLazyLoaded) {
                        true -> {
                            isChannelsLazyLoaded = false
                            channelsAdapter?.updateRecentPosts(
                                parseToChannelPosts(
                                    false,
                                    clubStreamPostDetails?.recentPosts
                                )
                            )
                        }
                        else -> {
                            // Show at most 6 randomly picked top posts
                            val topPosts = parseToChannelPosts(true,clubStreamPostDetails?.topPosts).shuffled()
                            // Example: 10 top posts are shuffled and the first 6 kept; with 4, all
                            // 4 are kept.
                            if(topPosts.size > 6){
                                channelsAdapter?.addTopPosts(topPosts.subList(0, 6).toMutableList())
                            } else{
                                channelsAdapter?.addTopPosts(topPosts.toMutableList())
                            }
                            // Recent posts are marked as non-top and follow the top posts.
                            channelsAdapter?.addRecentPosts(parseToChannelPosts(false,clubStreamPostDetails?.recentPosts))
                        }
                    }
                } else {
                    // Club posts go to both list and grid, so the two stay in step whichever one
                    // is attached.
                    mPhotosGridAdapter?.addItems(
                        clubStreamPostDetails?.recentPosts!!,
                        isMoreData
                    )
                    mPhotosGridAdapter?.notifyDataSetChanged()
                    mPhotosListAdapter?.addItems(
                        clubStreamPostDetails?.recentPosts!!,
                        isMoreData
                    )
                    mPhotosListAdapter?.notifyDataSetChanged()
                }
            }
        }
        // Logs the handling time in milliseconds at error level.
        val endTime = System.currentTimeMillis()
        val totalTime = endTime - startTime
        Timber.e("Total time taken to show post in UI : $totalTime")
    }

    /**
     * Makes a shallow copy of each Post as a ChannelPost, with the top-post flag set to isTop.
     * Nested objects such as media and owner are shared, not copied. A null list gives an empty
     * result, and order is kept.
     */
    private fun parseToChannelPosts(isTop:Boolean,posts:List<Post>?):List<ChannelPost> {
        val channelPosts = arrayListOf<ChannelPost>()

        posts?.forEach { post ->
            val cPost = ChannelPost()
            cPost.clientDate = post.clientDate
            cPost.dateTime = post.dateTime
            cPost.description = post.description
            cPost.id = post.id
            cPost.isPhoto = post.isPhoto
            cPost.isReadOnly = post.isReadOnly
            cPost.isSeen = post.isSeen
            cPost.isVideo = post.isVideo
            cPost.link = post.link
            cPost.location = post.location
            cPost.media = post.media
            cPost.moment = post.moment
            cPost.order = post.order
            cPost.owner = post.owner
            cPost.position = post.position
            cPost.quickReactCount = post.quickReactCount
            cPost.quickReactType = post.quickReactType
            cPost.sharedCount = post.sharedCount
            cPost.sharedWith = post.sharedWith
            cPost.totalComments = post.totalComments
            cPost.clubId = post.clubId
            cPost.clubName = post.clubName
            cPost.youtubeId = post.youtubeId

            cPost.setIfTopPost(
                when(isTop){
                    true -> true
                    else -> false
                }
            )

            channelPosts.add(cPost)
        }

        return channelPosts

    }

    /**
     * No message is shown. It only hides the loader, shows the RecyclerView and sets
     * responseReceived, so the info screen opens with whatever header data came from the arguments
     * or the cache.
     */
    override fun onMomentsAPIFailure(error: String) {
        responseReceived = true
        val photosRecyclerView =
            requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
        photosRecyclerView?.visibility = View.VISIBLE
        val loadingView = requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)
        loadingView?.visibility = View.GONE
    }


    /**
     * Turns the open sheet into a share sheet. mList now holds five targets and the same adapter
     * is refreshed, so the sheet stays open and its click handler matches the new titles.
     */
    private fun addClubShareData() {
        mList.clear()
        val menuArray = arrayOf(CommonUtils.getStringFromResource(activity, R.string.facebook_label), CommonUtils.getStringFromResource(activity, R.string.twitter), CommonUtils.getStringFromResource(activity, R.string.whatsapp), CommonUtils.getStringFromResource(activity, R.string.other_apps), CommonUtils.getStringFromResource(activity, R.string.copy_link))
        mList.add(CreateOrJoinClubModel(menuArray[0], R.drawable.fb_share))
        mList.add(CreateOrJoinClubModel(menuArray[1], R.drawable.twitter_share))
        mList.add(CreateOrJoinClubModel(menuArray[2], R.drawable.whatsapp_share))
        mList.add(CreateOrJoinClubModel(menuArray[3], R.drawable.other_apps))
        mList.add(CreateOrJoinClubModel(menuArray[4], R.drawable.copy_link))

        createOrJoinAdapter?.refreshAdapter(mList)
    }

    /**
     * Non-admins get see details, the QR code for public clubs, and share: two or three entries.
     * Admins also get add members after see details: three or four. Example: a non-admin of a
     * public club sees details, QR code and share, in that order.
     */
    private fun addClubOptionData() {
        mList.clear()
        if (isAdmin == null || isAdmin != 1) {
            mList.add(CreateOrJoinClubModel(getString(R.string.see_details), R.drawable.new_club_details))
            if (mClubType != null && mClubType == SubClubType.PUBLIC_CLUB.value) {
                mList.add(CreateOrJoinClubModel(getString(R.string.qr_code_title), R.drawable.scan_club))
            }
            mList.add(CreateOrJoinClubModel(getString(R.string.share_club), R.drawable.custom_club))
        } else {
            mList.add(CreateOrJoinClubModel(getString(R.string.see_details), R.drawable.new_club_details))
            mList.add(CreateOrJoinClubModel(getString(R.string.add_members), R.drawable.new_add_member))

            if (mClubType != null && mClubType == SubClubType.PUBLIC_CLUB.value) {
                mList.add(CreateOrJoinClubModel(getString(R.string.qr_code_title), R.drawable.scan_club))
            }
            mList.add(CreateOrJoinClubModel(getString(R.string.share_club), R.drawable.custom_club))
        }
        createOrJoinAdapter?.refreshAdapter(mList)
    }

    // Returns true when the package is installed or no package manager is available
    private fun appInstalledOrNot(uri: String): Boolean {
        // getPackageInfo throws NameNotFoundException for a package that is not installed.
        val pm = activity?.packageManager
        var appInstalled = true
        if (pm != null) {
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
                appInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
                appInstalled = false
            } catch (e: Exception) {
                e.printStackTrace()
                appInstalled = false
            }
        }
        return appInstalled
    }

    /**
     * Builds a Facebook LoginButton in code, clicks it, then sets the read permissions and
     * registers the login callback on callbackManager. A successful login asks for publish
     * permission and immediately calls publishImage with the message; cancel and error do nothing.
     * The token and profile trackers are created and started each time this runs.
     */
    private fun onClickOnFacebookLogin(message: String) {
        loginButton = LoginButton(activity)
        loginButton?.performClick()
        loginButton?.setPermissions(Arrays.asList("user_friends,public_profile, email,user_birthday,user_work_history,user_education_history"))

        // Callback registration
        loginButton?.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"))
                publishImage(message)
            }

            override fun onCancel() {

            }

            override fun onError(exception: FacebookException) {
            }
        })

        accessTokenTracker = object : AccessTokenTracker() {
            override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?) {
                // Makes the changed token the SDK's current one.
                AccessToken.setCurrentAccessToken(currentAccessToken)
            }
        }
        profileTracker = object : ProfileTracker() {
            override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
            }
        }
        accessTokenTracker?.startTracking()
        profileTracker?.startTracking()
    }

    /**
     * Creates the options bottom sheet once per fragment and keeps it in dialogPlus. Items are
     * matched by comparing their title with localized strings, so if two entries had the same text
     * the first matching branch would run. The detail, QR and member entries dismiss the sheet
     * before opening their screens, while share swaps the contents and keeps it open. Every share
     * text replaces the "ABC" placeholder in club_invitation with the club name, then appends the
     * check string and the shareable link.
     */
    private fun showClubOptions() {
        if (dialogPlus == null && activity != null) {
            dialogPlus = DialogPlus.newDialog(activity)
                    .setAdapter(createOrJoinAdapter)
                    .setCancelable(true)
                    .setHeader(R.layout.dialog_plus_header)
                    .setContentBackgroundResource(R.drawable.rounded_corners)
                    .setOverlayBackgroundResource(android.R.drawable.screen_background_dark_transparent)
                    .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.BOTTOM)
                    .setOnDismissListener(OnDismissListener { })
                    .setOnCancelListener(OnCancelListener { })
                    .setOnBackPressListener(OnBackPressListener { })
                    .setOnItemClickListener { dialog, _, _, position ->
                        if (position >= 0) {
                            if (mList[position].title == getString(R.string.qr_code_title)) {
                                gotoQrCode(dialog)
                            } else if (mList[position].title == getString(R.string.add_members)) {
                                gotoAddMember(dialog)
                            } else if (mList[position].title == getString(R.string.see_details)) {
                                gotoClubSettings(dialog)
                            } else if (mList[position].title == getString(R.string.share_club)) {
                                addClubShareData()
                            } else if (mList[position].title == getString(R.string.facebook_label)) {
                                // Facebook sharing needs the app installed; otherwise a toast
                                // explains it is missing.
                                if (appInstalledOrNot("com.facebook.katana")) {
                                    try {
                                        // mClubName!! throws if no club name has been loaded, and
                                        // the surrounding catch absorbs it.
                                        val lastMessagePart = resources.getString(R.string.club_invitation).replace("ABC", mClubName!!) + " " + resources.getString(R.string.check) + " " + mShareableLink
                                        onClickOnFacebookLogin(lastMessagePart)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    Toast.makeText(activity, R.string.facebook_not_available, Toast.LENGTH_SHORT).show()
                                }
                            } else if (mList[position].title == getString(R.string.twitter)) {
                                // With the app present, the text is sent straight to its package.
                                // Without it, the site opens in a browser instead.
                                if (appInstalledOrNot("com.twitter.android")) {
                                    try {
                                        val lastMessagePart = resources.getString(R.string.club_invitation).replace("ABC", mClubName!!) + " " + resources.getString(R.string.check) + " " + mShareableLink
                                        val intent = Intent(Intent.ACTION_SEND)
                                        intent.`package` = "com.twitter.android"
                                        intent.type = "text/plain"
                                        intent.putExtra(Intent.EXTRA_TEXT, lastMessagePart)
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        try {
                                            startActivity(intent)
                                        } catch (ex: ActivityNotFoundException) {

                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com"))
                                    startActivity(intent)

                                }
                            } else if (mList[position].title == getString(R.string.whatsapp)) {
                                // Direct send to the installed app; otherwise a toast says it is
                                // not installed.
                                if (appInstalledOrNot("com.whatsapp")) {
                                    try {
                                        val lastMessagePart = resources.getString(R.string.club_invitation).replace("ABC", mClubName!!) + " " + resources.getString(R.string.check) + " " + mShareableLink
                                        val intent = Intent(Intent.ACTION_SEND)
                                        intent.`package` = "com.whatsapp"
                                        intent.type = "text/plain"
                                        intent.putExtra(Intent.EXTRA_TEXT, lastMessagePart)
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        try {
                                            startActivity(intent)
                                        } catch (ex: ActivityNotFoundException) {

                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    Toast.makeText(activity, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show()
                                }
                            } else if (mList[position].title == getString(R.string.other_apps)) {
                                // No package is set, so the system chooser lists every app that
                                // accepts plain text.
                                try {
                                    val lastMessagePart = resources.getString(R.string.club_invitation).replace("ABC", mClubName!!) + " " + resources.getString(R.string.check) + " " + mShareableLink
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.type = "text/plain"
                                    intent.putExtra(Intent.EXTRA_TEXT, lastMessagePart)
                                    startActivity(Intent.createChooser(intent, " "))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else if (mList[position].title == getString(R.string.copy_link)) {
                                // Copies the shareable link as plain text under the label "label"
                                // and confirms with a toast.
                                val clipboard: ClipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clip = ClipData.newPlainText("label", mShareableLink)
                                clipboard.setPrimaryClip(clip)
                                Toast.makeText(activity, R.string.link_copied_to_clipboard, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }.setExpanded(false).create()

            // The header layout must contain header_text, or this non-null cast throws.
            val text = dialogPlus?.headerView?.findViewById<View>(R.id.header_text) as TextView
            text.setTypeface(Typeface.createFromAsset(activity?.assets, "fonts/OpenSans_SemiBold.ttf"))
        }
    }

    /**
     * Shows a Facebook share dialog with the club link and the message as the quote. The callback
     * is registered after show(); the result arrives later through callbackManager, and every
     * outcome logs the user out of Facebook.
     */
    private fun publishImage(message: String) {
        val linkContent = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(mShareableLink))
            .setQuote(message).build()

        val shareDialog = ShareDialog(activity)
        shareDialog.show(linkContent)
        shareDialog.registerCallback(callbackManager!!,
            object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result) {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show()
                    }
                    LoginManager.getInstance().logOut()

                }

                override fun onCancel() {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.share_canceled, Toast.LENGTH_SHORT).show()
                    }
                    LoginManager.getInstance().logOut()
                }

                override fun onError(exception: FacebookException) {
                    if (activity != null) {
                        Toast.makeText(activity, exception.message, Toast.LENGTH_LONG).show()
                    }
                    exception.printStackTrace()
                    LoginManager.getInstance().logOut()
                }
            })
    }

    /**
     * Updates the subscribe button after the server confirms a follow or unfollow. The local
     * follower count moves by one and drives the label; above 999 it is shortened by
     * CommonUtils.coolFormat. Unfollow hides the subscriber count, dot and lock icon. Afterwards
     * the server's follower count is written through ClubSubscriptionCallable with mIfFollow,
     * which is 1 after an unfollow and 0 after a follow. Resource-dependent changes wait on
     * isAdded.
     */
    override fun onFollowClubAPISuccess(element: FollowUnFollowClubData?, position: Int, isForFollowing: Boolean, clubId: String) {
        isFollowingClub = isForFollowing
        val mIfFollow = if (!isForFollowing) 1 else 0
        if (!isFollowingClub) {
            // On unfollow the subscriber count is lowered, it and its separator dot are hidden and
            // the star turns empty.
            --clubFollowerCount
            requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.INVISIBLE
            if (isAdded) {
                requireView().findViewById<TextView>(R.id.subscribe)?.background = ContextCompat.getDrawable(requireView().findViewById<TextView>(R.id.subscribe).context, R.drawable.subscribe_bg_new)
                requireView().findViewById<TextView>(R.id.subscribe)?.text = CommonUtils.getStringFromResource(this.activity, R.string.new_subscribe)
                // Set the drawable at the left of the text
                requireView().findViewById<TextView>(R.id.subscribe)?.setCompoundDrawablesWithIntrinsicBounds(starEmpty, null, null, null)
            }
            requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.dot)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            ++clubFollowerCount
            // Example: 0 becomes 1 after a follow and the subscribers label appears. Only a count
            // that stays at or below zero keeps it hidden.
            if (clubFollowerCount > 0) {
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dot)?.visibility = View.VISIBLE
            if (isAdded) {
                var followersString = clubFollowerCount.toString()
                if (clubFollowerCount > 999) {
                    followersString = CommonUtils.coolFormat(clubFollowerCount, 0)

                }
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.text = followersString + " " + CommonUtils.getStringFromResource(this.activity, R.string.subscribers)
                requireView().findViewById<TextView>(R.id.subscribe)?.background = ContextCompat.getDrawable(requireView().findViewById<TextView>(R.id.subscribe).context, R.drawable.subscribed_bg)
                requireView().findViewById<TextView>(R.id.subscribe)?.text = CommonUtils.getStringFromResource(this.activity, R.string.new_subscribed)
                requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                // Set the drawable at the left of the text
                requireView().findViewById<TextView>(R.id.subscribe)?.setCompoundDrawablesWithIntrinsicBounds(starFilled, null, null, null)
            }
        }
        updateOnClubSubscription(mIfFollow, mSubClubId!!, element?.followerCount!!)
    }

    /**
     * Runs ClubSubscriptionCallable on the io scheduler and delivers its Int on the main thread to
     * onPostExecute, errors to handleError and completion to onComplete. The subscription is not
     * stored or disposed here.
     */
    private fun updateOnClubSubscription(mIfFollow: Int, clubId: String, followerCount: Int) {
        val mObservable: Observable<Int> = Observable.fromCallable(ClubSubscriptionCallable(followerCount, clubId, mIfFollow))
                .subscribeOn(Schedulers.io()) // "work" on io thread
                .observeOn(AndroidSchedulers.mainThread())
        mObservable.subscribe(
                { onPostExecute(it) },
                { handleError(it) },
                { onComplete() }
        )
    }

    /**
     * Shows again the button that was hidden on click. The label is unchanged, so the user can
     * retry.
     */
    override fun onFollowClubAPIFailure(error: String, position: Int, isForFollowing: Boolean, clubId: String) {
        requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
        if (activity != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Offset 0 means fully expanded: SlidingModel(false) is posted, header parts come back for
     * club sources (featured sources keep them hidden), and a present description shows. Beyond
     * half the scroll range, e.g. offsets of −200 or lower when totalScrollRange is 400, the tray,
     * parent layout and description hide and SlidingModel(true) is posted; offsets −1 to −199
     * change nothing. An empty description becomes GONE, a present one INVISIBLE so it keeps its
     * space.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        Timber.d("App bar vertical scroll: %s", verticalOffset)
        if (verticalOffset == 0) {
            EventBus.getDefault().post(SlidingModel(false))
            if (isComingFrom.equals("featured_story", true) || isComingFrom.equals("featured_events", true)) {
                requireView().findViewById<LinearLayout>(R.id.options_tray)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.parent_layout)?.visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.titleHolder)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.toolbar_layout)?.visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.options_tray)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.parent_layout)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.titleHolder)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.toolbar_layout)?.visibility = View.VISIBLE
            }
            if (!clubDescription.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.VISIBLE
            }
        } else {
            if (abs(verticalOffset) >= (requireView().findViewById<AppBarLayout>(R.id.photos_appBarLayout)!!.totalScrollRange / 2)) {
                if (clubDescription.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.GONE

                } else {
                    requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.INVISIBLE

                }
                requireView().findViewById<LinearLayout>(R.id.options_tray)?.visibility = View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.parent_layout)?.visibility = View.INVISIBLE
                EventBus.getDefault().post(SlidingModel(true))
            }
        }
    }

    /**
     * Opens the editor preview for a local file: request code 101 for a photo, 100 for a video,
     * using the chat variant when SharedData.IS_COMING_FROM_CHAT is set. A null path does nothing.
     * It also sets the global SharedData.is_from_detail_pesonal flag.
     */
    override fun onClickPostEditAndShare(filePath: String?, mediaType: MediaType) {
        if (filePath != null) {
            SharedData.is_from_detail_pesonal = true
            var intent: Intent? = null
            val context = activity as Context
            if (mediaType === MediaType.PHOTO) {
                intent = if (SharedData.IS_COMING_FROM_CHAT) {
                    ChatCameraPreviewActivity.newIntent(context, 101, filePath, 1, false)
                } else {
                    PreviewActivityCopy.newIntent(context, 101, filePath, 1, false)
                }
            } else if (mediaType === MediaType.VIDEO) {
                intent = if (SharedData.IS_COMING_FROM_CHAT) {
                    ChatCameraPreviewActivity.newIntent(context, 100, filePath, 1, false)
                } else {
                    PreviewActivityCopy.newIntent(context, 100, filePath, 1, false)
                }
            }
            startActivity(intent)
        }
    }

    /**
     * saveFile downloads the URL and onDownloadProgress then opens the chooser; filePath is not
     * used.
     */
    override fun onClickPostSharePost(url: String?, filePath: String?, mediaType: MediaType) {

        saveFile(url, mediaType)

    }

    /**
     * Saves without a download listener, so no share follows. Missing permission only triggers the
     * request.
     */
    override fun onClickPostSave(filePath: String?, mediaType: MediaType) {
        val isVideo = mediaType === MediaType.VIDEO
        if (activity != null) {
            if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission()
            } else {
                SaveFilePresenter(activity!!, filePath!!, isVideo, true, false).start()
            }
        }

    }

    /**
     * Each action builds a fresh presenter, and the result comes back through
     * onDeletePostAPISuccess or onDeletePostAPIFailure with the same position.
     */
    override fun onClickPostDelete(clubId: String?, postId: String, position: Int) {
        if (activity != null) {
            DeletePostPresenter(activity!!, this, clubId!!, postId, position).start()
        }
    }

    /**
     * The result returns through onHidePostAPISuccess or onHidePostAPIFailure, which remove or
     * redraw the row.
     */
    override fun onClickPostHide(clubId: String?, postId: String, position: Int) {
        activity?.let { HidePostPresenter(it, this as HidePostView, clubId!!, postId, position).start() }
    }
    /**
     * The report presenter takes no club id; only the post id and row position are passed.
     */
    override fun onClickPostReport(clubId: String?, postId: String, position: Int) {
        activity?.let {
            ReportPostPresenter(
                it,
                this as ReportPostView,
                postId,
                position
            ).start()
        }
    }

    /**
     * Asks to confirm leaving, with a different message when the member count is 1 or less.
     * Without a network connection an alert explains it and nothing is sent. Otherwise
     * LeaveClubPresenter runs with the app context and the account id and answers in
     * onLeaveClubAPISuccess or onLeaveClubAPIFailure. The final !! throws if no activity is
     * attached.
     */
    private fun leaveClub() {
        val bodyMessage =
            if (mClubMemberCount <= 1)
                CommonUtils.getStringFromResource(activity, R.string.leave_club_msg_2)
            else
                CommonUtils.getStringFromResource(activity, R.string.leave_club_msg_1)

        val dialog = activity?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.leave_club)
                .setMessage(bodyMessage)
                .setPositiveButton(R.string.yep, DialogInterface.OnClickListener { dialog, _ ->
                    if (!CommonUtils.isNetworkIsConnected(activity!!)) {
                        activity!!.let {
                            val alertBuilder = AlertDialog.Builder(it)
                            alertBuilder.setMessage(getString(R.string.no_internet))
                            alertBuilder.setCancelable(false)
                            alertBuilder.setPositiveButton(R.string.ok_label, DialogInterface.OnClickListener { _, _ -> dialog.dismiss() })

                            alertBuilder.show()
                            val alert = alertBuilder.create()

                            alert.show()
                            val negativeButton: Button = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                            negativeButton.setTextColor(Color.RED)
                            val positiveButton: Button = alert.getButton(AlertDialog.BUTTON_POSITIVE)
                            positiveButton.setTextColor(Color.RED)
                        }

                        // Leaves only the click lambda, so no leave request is made while offline.
                        return@OnClickListener
                    }
                    LeaveClubPresenter(
                        NorrelioApplication.getAppContext(),
                        mSubClubId!!,
                        this
                    ).start(
                        NorrelioApplication.encryptedAccountId,
                        false,
                        null
                    )
                })
                .setNegativeButton(
                    R.string.nope, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
                .create()
        }!!
        dialog.show()
        val negativeButton: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton.setTextColor(Color.RED)
        val positiveButton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setTextColor(Color.RED)
    }

    /**
     * error true with a server message: the message is translated by CommonUtils.getErrorMessage
     * and shown, and the activity finishes. Without a message a generic failure toast shows and
     * the screen stays. error false posts an UpdateClubNameAndPhoto with the leave flag, which
     * this fragment and any other subscriber receive, then finishes.
     */
    override  fun onLeaveClubAPISuccess(error: Boolean, msg: String?,isRemoveMember:Boolean,member: GetSubClubMember?) {
        if (error) {
            if (msg!= null) {
                Toast.makeText(
                    NorrelioApplication.getAppContext(),
                    CommonUtils.getErrorMessage(NorrelioApplication.getAppContext(),msg.trim()),
                    Toast.LENGTH_SHORT
                ).show()
                activity?.finish()
            } else
                Toast.makeText(
                    NorrelioApplication.getAppContext(),
                    getString(R.string.failed_to_leave_club),
                    Toast.LENGTH_SHORT
                ).show()

        } else {
            EventBus.getDefault().post(
                UpdateClubNameAndPhoto(
                    mClubList?.club?.url?.imageUrl,
                    mClubList?.club?.name!!,
                    mSubClubId,
                    false,
                    true,
                    isComingFrom
                )
            )
            activity?.finish()
        }
    }
    override fun onLeaveClubAPIFailure(error: String?,isRemoveMember:Boolean) {
        Toast.makeText(
            NorrelioApplication.getAppContext(),
            getString(R.string.failed_to_leave_club),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Load more data if scroll occurs
     */

    override fun loadMoreDataFromGrid(position: Int) {
        // Grid and list paging both ask the same presenter for more, and it decides which page
        // comes next.
        mClubStreamPresenter?.loadMoreData()
    }
    override fun loadMoreFromList(position: Int) {
        mClubStreamPresenter?.loadMoreData()
    }
    /**
     * The flag sends the next page to updateRecentPosts instead of re-adding top posts.
     */
    override fun loadMoreDataForChannels(position: Int) {
        isChannelsLazyLoaded = true
        mClubStreamPresenter?.loadMoreData()
    }

    /**
     * The Int from ClubSubscriptionCallable is only logged. The broadcast carries the club id from
     * mClubList and isFollowingClub.
     */
    private fun onPostExecute(count: Int) {
        Timber.d("Subscribe value updated $count")
        EventBus.getDefault()
            .post(UpdateSubScribeClubModel(mClubList?.club?.clubId!!, isFollowingClub))

    }

    private fun handleError(t: Throwable?) {
        Timber.d("Error occurred updating subscribe value%s", t?.localizedMessage)

    }

    /**
     * On Click event
     */

    override fun onClickPhoto(post: Post,
                              mSubClubId: String?,
                              position: Int) {
        val intent = Intent(activity as Context, SinglePostViewActivity::class.java)
        // A copy of the Post goes through a static setter (the grid flips its own post's reaction
        // on the screen's like event); the intent carries only its id as a string, plus club,
        // source and position.
        SinglePostViewActivity.post = Gson().fromJson(Gson().toJson(post), Post::class.java)
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("club_id", mSubClubId)
        intent.putExtra("coming_from", isComingFrom)
        intent.putExtra("position", position)
        startActivity(intent)
        activity!!.overridePendingTransition(
            R.anim.slide_in_from_right,
            R.anim.slide_to_left
        )
    }

    /**
     * Unlike the Post overload, the ChannelPost object itself goes through the static field, so
     * edits made on that screen reach this adapter's item. is_featured and the club name are added
     * to the extras.
     */
    override fun onClickPhoto(post: ChannelPost, mSubClubId: String?, position: Int, clubName:String?) {
        val intent = Intent(activity as Context, SinglePostViewActivity::class.java)
        SinglePostViewActivity.channelPost = post
        intent.putExtra("is_featured",true)
        intent.putExtra("club_name",clubName)
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("club_id", mSubClubId)
        intent.putExtra("coming_from", isComingFrom)
        intent.putExtra("position", position)
        startActivity(intent)
        activity!!.overridePendingTransition(
            R.anim.slide_in_from_right,
            R.anim.slide_to_left
        )
    }
    /**
     * Grid mode leaves the position at −1, so only a list showing its first row expands the app
     * bar. The expansion happens without animation.
     */
    private fun setExpanded() {
        var firstVisibleItemPosition = -1
        if (!isPhotosListVisible) {
            val first: Int? = linearLayoutManager?.findFirstVisibleItemPosition()
            if (first != null) {
                firstVisibleItemPosition = first
            }
        }
        if (firstVisibleItemPosition == 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                ?.smoothScrollToPosition(0)
            requireView().findViewById<AppBarLayout>(R.id.photos_appBarLayout)
                ?.setExpanded(true, false)
        }

    }

    /**
     * Needs a first entry with a non-empty club name; otherwise the header is left unchanged.
     * getData runs first, so every label below reads the fields it just stored.
     */
    private fun updateClubInfo(clubInfo: List<NewClubParent>?) {
        if (!clubInfo.isNullOrEmpty() && !clubInfo[0].club?.name.isNullOrEmpty()) {
            getData(clubInfo[0])

            Timber.d("clubDetail==" + clubInfo[0].toString())
            requireView().findViewById<TextView>(R.id.photos_club_name)?.text = mClubName

            var postCount = totalPost.toString()
            if (totalPost > 999) {
                postCount = CommonUtils.coolFormat(totalPost, 0)
            }

            requireView().findViewById<TextView>(R.id.post_count)?.text =
                postCount + " " + CommonUtils.getStringFromResource(activity, R.string.posts)

            if (clubDescription.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.clubDesc)?.text = clubDescription
            }

            // subscriber count
            if (clubFollowerCount > 0) {
                // A zero count leaves the label's previous text and visibility as they were.
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.VISIBLE
                var followerCount = clubFollowerCount.toString()
                if (clubFollowerCount > 999) {
                    followerCount = CommonUtils.coolFormat(clubFollowerCount, 0)
                }
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.text = followerCount + " " + CommonUtils.getStringFromResource(activity, R.string.subscribers)
            }

            val infoIcon = requireView().findViewById<ImageView>(R.id.infoIcon)
            // The info icon is placed after the post count, or after the subscribe button for type
            // 4; the rule changes the existing layout params in place.
            var layoutParams = infoIcon?.layoutParams as RelativeLayout.LayoutParams?
            when (mClubType) {
                // Channel types: globe icon tinted with MULTIPLY, channel label, and the
                // subscriber count, dot and post count hidden.
                2, 3 -> {
                    layoutParams?.addRule(RelativeLayout.END_OF, R.id.post_count)
                    requireView().findViewById<TextView>(R.id.isPrivate)?.text = CommonUtils.getStringFromResource(activity, R.string.channel_text)
                    requireView().findViewById<TextView>(R.id.isPrivate)?.setTextColor(ContextCompat.getColor(
                        requireView().findViewById<TextView>(R.id.isPrivate).context, R.color.background_color))

                    val layoutFixParams = RelativeLayout.LayoutParams(
                        CommonUtils.convertDpToPx(activity,75),
                        CommonUtils.convertDpToPx(activity,35))
                    layoutFixParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    layoutFixParams.setMargins(0,
                        CommonUtils.convertDpToPx(activity,10),
                        CommonUtils.convertDpToPx(activity,15),
                        CommonUtils.convertDpToPx(activity,10))
                    requireView().findViewById<ImageView>(R.id.lock_icon)?.setImageResource(R.drawable.baseline_language_white_36)
                    requireView().findViewById<ImageView>(R.id.lock_icon)?.setColorFilter(ContextCompat.getColor(NorrelioApplication.getAppContext(),R.color.background_color), PorterDuff.Mode.MULTIPLY)
                    requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.isPrivate)?.isEnabled = false
                    requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.dot)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.post_count)?.visibility = View.GONE
                }
                // Subscribable: the button is enabled and styled from mIsFollowing, and the lock
                // and private label are hidden.
                4 -> {
                    requireView().findViewById<TextView>(R.id.subscribe)?.isEnabled = true
                    layoutParams?.addRule(RelativeLayout.END_OF, R.id.subscribe)
                    layoutParams?.topMargin = CommonUtils.convertDpToPx(requireView().findViewById<TextView>(R.id.subscribe).context, 10)

                    when (mIsFollowing) {
                        1 -> {
                            requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.isPrivate)?.visibility = View.GONE

                            requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.subscribe)?.background = ContextCompat.getDrawable(requireView().findViewById<TextView>(R.id.subscribe).context, R.drawable.subscribed_bg)
                            requireView().findViewById<TextView>(R.id.subscribe)?.text = CommonUtils.getStringFromResource(activity, R.string.new_subscribed)
                            requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                            requireView().findViewById<TextView>(R.id.subscribe)?.setCompoundDrawablesWithIntrinsicBounds(starFilled,null,null,null)
                        }
                        else -> {
                            requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.isPrivate)?.visibility = View.GONE

                            requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.subscribe)?.background = ContextCompat.getDrawable(requireView().findViewById<TextView>(R.id.subscribe).context, R.drawable.subscribe_bg_new)
                            requireView().findViewById<TextView>(R.id.subscribe)?.text = CommonUtils.getStringFromResource(activity, R.string.new_subscribe)
                            requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                            requireView().findViewById<TextView>(R.id.subscribe)?.setCompoundDrawablesWithIntrinsicBounds(starEmpty,null,null,null)
                        }
                    }
                }
                else -> {
                    // Every other type is shown as private: lock icon and private label, no
                    // subscriber count or dot.
                    layoutParams?.addRule(RelativeLayout.END_OF, R.id.post_count)

                    requireView().findViewById<ImageView>(R.id.lock_icon)?.setImageResource(R.drawable.new_locked)
                    requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.isPrivate)?.isEnabled = false
                    requireView().findViewById<TextView>(R.id.isPrivate)?.setTextColor(activity?.resources!!.getColor(R.color.background_color))
                    requireView().findViewById<TextView>(R.id.isPrivate)?.text = CommonUtils.getStringFromResource(activity, R.string.new_private)
                    requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.dot)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * First-video autoplay: only for position 0 of the selected club, and only before any scroll,
     * after which videoControls picks what plays.
     */
    override fun onVideoPrepared(position: Int, subClubId: String?) {
        Timber.d("Current position: %s", currentPosition)
        if (subClubId.equals(selectedClubId, true) && !isScrolled && position == 0) {
            videoControls()
        }
    }

    /**
     * Same gate, but it sets isScrolled so it fires once, then runs
     * detectVisibleItemOfRecyclerView.
     */
    override fun onVideoPrepared(subClubId: String, position: Int) {
        Timber.d("Current position: %s", currentPosition)
        if (subClubId.equals(selectedClubId, true) && !isScrolled && position == 0) {
            isScrolled = true
            detectVisibleItemOfRecyclerView()
        }
    }

    private fun onComplete() {
    }

    /**
     * These interface members have no effect in this screen.
     */
    override fun onClickPhoto(
        posts: List<Post>,
        itemPosition: Int,
        imagePosition: Int,
        totalPosts: Int
    ) {
    }

    override fun onClickPostEditClub(
        clubId: String?,
        postId: String,
        position: Int,
        thumbUrl: String
    ) {
    }

    override fun onLeaveClubAPISuccess(
        error: Boolean,
        msg: String?,
        position: Int,
        followerCount: Int
    ) {
    }

    override fun notAClubMember(status: Int) {
    }

    override fun doBack() {
    }
}
