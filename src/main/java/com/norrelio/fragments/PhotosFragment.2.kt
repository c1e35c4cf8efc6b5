package com.norrelio.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.norrelio.R
import com.norrelio.activity.ClubBaseActivity
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.adapter.NewClubsAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.presenter.ClubStreamPresenter
import com.norrelio.presenter.FollowClubPresenter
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

class PhotosFragment : Fragment(), MomentsView, DeletePostView, HidePostView, ReportPostView, WaterFallViewAdapter.PhotoAdapterListener, ClubStreamActivity.OnBackPressedListener, FollowClubView, LeaveClubView, AppBarLayout.OnOffsetChangedListener, PhotosListAdapter.HandlePostClickEvent, PhotosListAdapter.VideoPreparedListener, WaterFallViewAdapter.VideoPreparedListener, SaveFilePresenter.FileDownloadListener, ChannelsViewAdapter.PhotoAdapterListener {
    private var mStreamViewPager: CustomStreamViewPager? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var mFollowClubPresenter: FollowClubPresenter? = null
    private var clubName: String? = null
    private var mSubClubId: String? = null
    private var isClubMember: Int? = null
    private var createOrJoinAdapter: CreateOrJoinClubAdapter? = null
    private var isPhotosListVisible = false

    private var bgUrl: String? = null
    private var titleUrl: String? = null
    private var mFeaturedList: Content? = null
    private var mClubName: String? = null
    private var isScrolled = false
    private var mClubStreamPresenter: ClubStreamPresenter? = null
    private var isOtherProfile = false
    private var mPhotosGridAdapter: WaterFallViewAdapter? = null
    private var mPhotosListAdapter: PhotosListAdapter? = null
    private var mClubList: NewClubParent? = null

    private var isComingFrom: String = ""
    private var mClubType: Int? = null

    private val decorator = SpacesItemDecoration()
    private var channelsAdapter: ChannelsViewAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var isModified = false
    private var modifiedPosition = 0

    companion object {
        /**
         * Kept in the companion object, so one value is shared by every PhotosFragment. It starts
         * at -1 and is passed to the follow presenter.
         */
        var mPosition:Int = -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppBarLayout>(R.id.photos_appBarLayout)?.addOnOffsetChangedListener(this)
        // Requires mSubClubId to be set and the fragment to be attached before the view is
        // created, or these `!!` calls throw.
        mPhotosGridAdapter = WaterFallViewAdapter(activity!!, this, mSubClubId!!, view.findViewById(R.id.photosRecyclerView))
        mPhotosGridAdapter?.setVideoPreparedListener(this)

        mPhotosListAdapter = PhotosListAdapter(activity!!, this, mSubClubId!!, isComingFrom, lifecycle)
        mPhotosListAdapter?.setVideoPreparedListener(this)
        mPhotosListAdapter?.setViewPager(mStreamViewPager)
        // The host activity must implement NewClubsAdapter.LocationListener, or this cast throws.
        mPhotosListAdapter?.setLocationClickListener(activity as NewClubsAdapter.LocationListener?)
        channelsAdapter = ChannelsViewAdapter(activity!!, view.findViewById(R.id.photosRecyclerView), mSubClubId!!, this, clubName)
        // Stable ids must be set before the adapter is attached to a RecyclerView, which throws
        // otherwise. So this must stay ahead of the setAdapter calls below.
        channelsAdapter?.setHasStableIds(true)
        channelsAdapter?.setVideoPreparedListener(this)
        createOrJoinAdapter = CreateOrJoinClubAdapter(activity)
        mFollowClubPresenter = FollowClubPresenter(activity!!, this)
        mClubStreamPresenter = ClubStreamPresenter(activity!!, this, mSubClubId!!, 0, isOtherProfile, false, isComingFrom)


        val typeface = Typeface.createFromAsset(activity?.assets, "fonts/OpenSans_SemiBold.ttf")
        view.findViewById<ImageView>(R.id.back)?.bringToFront()
        view.findViewById<ImageView>(R.id.back)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Opening from a notification restarts ClubBaseActivity with CLEAR_TOP, so leaving
                // returns to it instead of just closing this screen.
                if(isComingFrom.equals("notification",true)) {
                    val i = Intent(activity, ClubBaseActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK;
                    startActivity(i)
                    activity?.finish()
                }else{
                    activity?.finish()
                }
                // Called after finish() so the exit uses the slide_down animation.
                activity?.overridePendingTransition(R.anim.stay, R.anim.slide_down)

            }
        })
        view.findViewById<TextView>(R.id.photos_club_name)?.setTypeface(typeface)
        view.findViewById<TextView>(R.id.tv_subscribers)?.setTypeface(typeface)
        view.findViewById<TextView>(R.id.subscribe)?.setTypeface(typeface)
        view.findViewById<TextView>(R.id.post_count)?.setTypeface(typeface)

        mClubList?.let {
            updateClubInfo(listOf(it))
        }

        if (mFeaturedList != null) {
            view.findViewById<TextView>(R.id.photos_club_name)?.text = mClubName
            // Club types 2 and 3 are shown as channels. They get the channel label and globe icon,
            // with subscriber and post counts hidden.
            if (mClubType != null && (mClubType == 2 || mClubType == 3)) {
                view.findViewById<TextView>(R.id.isPrivate)?.text = CommonUtils.getStringFromResource(activity, R.string.channel_text)
                view.findViewById<TextView>(R.id.isPrivate)?.setTextColor(ContextCompat.getColor(view.findViewById<TextView>(R.id.isPrivate).context, R.color.background_color))
                val mRightIconWidth = CommonUtils.convertDpToPx(activity, 75)
                val mRightIconHeight = CommonUtils.convertDpToPx(activity, 35)
                val layoutParamsRight = RelativeLayout.LayoutParams(mRightIconWidth, mRightIconHeight)
                layoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParamsRight.setMargins(0, CommonUtils.convertDpToPx(activity, 10), CommonUtils.convertDpToPx(activity, 15), CommonUtils.convertDpToPx(activity, 10))

                view.findViewById<ImageView>(R.id.lock_icon)?.setImageResource(R.drawable.baseline_language_white_36)
                // MULTIPLY tints the white icon with background_color.
                view.findViewById<ImageView>(R.id.lock_icon)?.setColorFilter(ContextCompat.getColor(NorrelioApplication.getAppContext(), R.color.background_color), PorterDuff.Mode.MULTIPLY)
                view.findViewById<ImageView>(R.id.lock_icon)?.setVisibility(View.VISIBLE)
                view.findViewById<TextView>(R.id.isPrivate)?.setEnabled(false)
                view.findViewById<TextView>(R.id.tv_subscribers)?.setVisibility(View.GONE)
                view.findViewById<TextView>(R.id.post_count)?.setVisibility(View.GONE)

            }

        }

        view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setHasFixedSize(true)
        // The host must be a ClubStreamActivity. The scroll and touch handlers below call into it.
        val clubStreamActivity = activity as ClubStreamActivity?
        val typeface2: Typeface = Typeface.createFromAsset(clubStreamActivity?.assets, "fonts/OpenSans_SemiBold.ttf");
        view.findViewById<TextView>(R.id.nopostText)?.setTypeface(typeface2);

        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        linearLayoutManager = LinearLayoutManager(clubStreamActivity, LinearLayoutManager.VERTICAL, false)
        // isPhotosListVisible is true while the two-column staggered grid is shown. The tray click
        // uses it to flip between grid and list. Featured sources open in grid mode with
        // channelsAdapter, but toggling back to grid later uses mPhotosGridAdapter instead.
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
            toolbar.setMinimumHeight(CommonUtils.convertDpToPx(clubStreamActivity!!, 80))
            // The title stays INVISIBLE until its bitmap arrives, so a failed load leaves it
            // hidden. thumbnail(0.2f) shows a fifth-size version first.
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
                    // The background is blurred before display, and the overlay appears only once
                    // a bitmap is ready.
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
            // RecyclerView accepts the same decoration more than once. Removing it first keeps the
            // spacing from doubling when this setup runs again.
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
            // Club options are shown only when the fragment opens in list mode.
            showClubOptions()
        }
        view.findViewById<LinearLayout>(R.id.options_tray)?.setOnClickListener {
            if (isPhotosListVisible) {
                isPhotosListVisible = false
                // The list's videos are paused, and the list restarts at the top.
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
                // An item change recorded while the grid was shown is applied to the list adapter
                // once that adapter is attached again. After use, modifiedPosition is set to -1,
                // which marks that none is pending.
                if (isModified && modifiedPosition != -1) {
                    isModified = false
                    mPhotosListAdapter?.notifyItemChanged(modifiedPosition)
                    modifiedPosition = -1
                }
            } else {
                isScrolled = false
                // All videos are paused before the grid replaces the list.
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
                // The button stays hidden while a follow request runs. Only the leave path makes
                // it visible again here.
                view.findViewById<TextView>(R.id.subscribe)?.visibility = View.INVISIBLE
                // The button text decides the action. If it reads as subscribed, a member
                // (isClubMember == 1) leaves the club and anyone else unfollows (false). Otherwise
                // the user follows (true).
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
                // Set on every state change, including idle, and cleared whenever the layout is
                // toggled.
                isScrolled = true
                when (newState) {
                    // Once scrolling stops, the visible item is checked. Dragging hides the FAB
                    // icons.
                    RecyclerView.SCROLL_STATE_IDLE -> detectVisibleItemOfRecyclerView()
                    RecyclerView.SCROLL_STATE_DRAGGING -> clubStreamActivity?.showFabIcons(false)
                }
            }
        })
        view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.setOnTouchListener(PhotosTouchListener(this, clubStreamActivity))
        // These sources fetch fresh data and show the loader. Any other source reads from the
        // local database only.
        when (isComingFrom) {
            "profile", "engaging_clubs", "activity", "notification", "featured_story", "featured_events", "search", "qr_code", "create_club" -> {
                mClubStreamPresenter?.start()
                view.findViewById<LottieAnimationView>(R.id.loadingProgressView)?.setVisibility(View.VISIBLE)
            }
            else -> {
                mClubStreamPresenter?.loadDataFromDB()
            }
        }
        view.findViewById<LinearLayout>(R.id.titleHolder)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Channels (types 2 and 3) never open club settings from the title or the info
                // icon.
                if (!(mClubType != null && (mClubType == 2 || mClubType == 3))) {
                    gotoClubSettings(null)
                }
            }
        })
       view.findViewById<ImageView>(R.id.infoIcon)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!(mClubType != null && (mClubType == 2 || mClubType == 3))) {
                    gotoClubSettings(null)
                }
            }
        })

        view.findViewById<RecyclerView>(R.id.photosRecyclerView)?.smoothScrollToPosition(0)
    }

}
