package com.norrelio.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.ProfileTracker
import com.facebook.login.widget.LoginButton
import com.google.android.material.appbar.AppBarLayout
import com.orhanobut.dialogplus.DialogPlus
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.model.SeenUnseenVisibilityModel
import com.norrelio.model.create_club.CreateOrJoinClubModel
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.presenter.ClubStreamPresenter
import com.norrelio.presenter.FollowClubPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.util.CustomStreamViewPager
import com.norrelio.util.SpacesItemDecoration
import com.norrelio.view.DeletePostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.HidePostView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.MomentsView
import com.norrelio.view.ReportPostView
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class PhotosFragment : Fragment(), MomentsView,
        DeletePostView, HidePostView, ReportPostView, WaterFallViewAdapter.PhotoAdapterListener,
        ClubStreamActivity.OnBackPressedListener, FollowClubView, LeaveClubView,
        AppBarLayout.OnOffsetChangedListener, PhotosListAdapter.HandlePostClickEvent, PhotosListAdapter.VideoPreparedListener,
        WaterFallViewAdapter.VideoPreparedListener, SaveFilePresenter.FileDownloadListener, ChannelsViewAdapter.PhotoAdapterListener {

    companion object {
        /**
         * Held in the companion object, so one value is shared by every PhotosFragment instance
         * and survives each of them; -1 means no position yet.
         */
        var mPosition: Int = -1
    }

    private var mSubClubId: String? = null
    private var mClubName: String? = null
    private var mClubPhoto: String? = null
    private var mClubCode: String? = null
    private var mShareableLink: String? = null
    private var mClubMemberCount: Int = 0
    private var isModified: Boolean = false
    private var selectedClubId: String? = null
    private var responseReceived: Boolean = false
    private var clubDescription: String? = null
    private var clubFollowerCount: Int = 0
    private var clubHandle: String? = null
    private var clubName: String? = null
    private var isClubMember: Int? = null
    private var titleUrl: String? = null
    private var starFilled: Drawable? = null
    private var starEmpty: Drawable? = null
    private var scaleUp: Animation? = null
    private var scaleDown: Animation? = null
    private var bgUrl: String? = null
    private var isFragmentVisible: Boolean = false
    private var isPhotosListVisible: Boolean = false
    private var isFollowingClub: Boolean = false
    private lateinit var mStreamViewPager: CustomStreamViewPager
    private var loginButton: LoginButton? = null
    private var profileTracker: ProfileTracker? = null
    private var accessTokenTracker: AccessTokenTracker? = null
    private lateinit var callbackManager: CallbackManager
    private var playIndex: Int = 0

    private var mClubStreamPresenter: ClubStreamPresenter? = null
    private var mFollowClubPresenter: FollowClubPresenter? = null
    private var mIsFollowing: Int? = 0
    private var dialogPlus: DialogPlus? = null
    private var mPhotosListAdapter: PhotosListAdapter? = null
    private var mPhotosGridAdapter: WaterFallViewAdapter? = null
    private var channelsAdapter: ChannelsViewAdapter? = null
    private var isAdmin: Int? = 0
    private var mClubType: Int? = 0
    private var isOtherProfile: Boolean = false
    private var isMoreData: Boolean = false
    private var isChannelsLazyLoaded: Boolean = false
    private var isScrolled: Boolean = false
    private var isClicked: Boolean = false
    private var totalPost: Int = 0
    private var mPercentage: Int? = 0
    var mClubList: NewClubParent? = null
    private var createOrJoinAdapter: CreateOrJoinClubAdapter? = null
    private var mList = ArrayList<CreateOrJoinClubModel>()
    private var position: Int? = 0
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var isComingFrom: String = ""
    private var mFeaturedPhoto: String? = null
    private var mFeaturedType: Int? = 0
    var mFeaturedList: Content? = null
    private var currentPosition: Int  = -1
    private val decorator: SpacesItemDecoration = SpacesItemDecoration(50, false)
    private var modifiedPosition = -1
    private var isPostFromDB = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment has no host activity; onCreate runs after attach, so
        // the host exists here.
        starFilled = ContextCompat.getDrawable(activity!!, R.drawable.star_white)
        starEmpty = ContextCompat.getDrawable(activity!!, R.drawable.star_filled_black)
        // Created before any login flow can start, because callbackManager is lateinit and used to
        // route login results.
        callbackManager = CallbackManager.Factory.create()
        setHasOptionsMenu(true)
        if (arguments != null) {
            mClubList = arguments?.getParcelable("club_data")
            mFeaturedList = arguments?.getParcelable("featured_data")
            // Bundle.getInt already returns 0 for a missing key; the elvis only covers a null
            // bundle.
            position = arguments?.getInt("position") ?: 0
            // Posted during onCreate, before any view exists, so subscribers learn the position as
            // soon as the fragment is created.
            EventBus.getDefault().post(SeenUnseenVisibilityModel(true, position!!))
            isComingFrom = arguments?.getString("coming_from") ?: ""
            // getInt never returns null, so a missing "featuredType" yields 0 here.
            mFeaturedType = arguments?.getInt("featuredType")
            clubName = arguments?.getString("club_name")
            // A null default keeps absent keys null rather than empty, so callers can tell "not
            // supplied" apart.
            selectedClubId = arguments?.getString("selected_club", null)
            titleUrl = arguments?.getString("titleUrl", null)
            bgUrl = arguments?.getString("bgUrl", null)
            // Featured items carry their own club data; every other source uses the club list
            when (isComingFrom) {
                "featured_events", "featured_story" -> {
                    mSubClubId = mFeaturedList!!.clubId.toString()
                    // A null name or bannerMediaUrl becomes the string "null" through Kotlin's
                    // nullable toString(), so these fields are never null on this path.
                    mClubName = mFeaturedList?.name.toString()
                    mFeaturedPhoto = mFeaturedList?.bannerMediaUrl.toString()
                    mClubType = mFeaturedList?.type
                    // Returning here skips the club-list lookup below, so for featured sources
                    // mClubList may stay null and mSubClubId comes only from the featured item.
                    return
                }
            }
            // Throws if "club_data" is missing for any non-featured source. A null club or clubId
            // gives the literal string "null", not a null mSubClubId.
            mSubClubId = mClubList!!.club?.clubId.toString()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = if (isComingFrom == "featured_story" || isComingFrom == "featured_event")
            R.layout.photos_fragment_new else R.layout.photos_fragment_new
        return inflater.inflate(layoutId, container, false)
    }

}
