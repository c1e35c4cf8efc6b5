/*
 * Runs the story feed screen by connecting several presenters to one RecentStoryAdapter grid and
 * to a people-and-club search list, then passing their callbacks on to adapter refresh calls.
 * onViewCreated builds the presenters, reads stored data through some of them and calls start() on
 * others. It also installs the pull-to-refresh, search and focus listeners. Success and failure
 * callbacks stop the spinner and hide the loading animation. Search switches the screen between
 * the story grid, a tag cloud and the filtered suggestion list, and the keyboard Go key hands the
 * query to a separate search activity. Clicks open other activities, and follow updates from
 * EventBus patch the adapter in place.
 */
package com.norrelio.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.activity.ClubBaseActivity
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.activity.DetailTagItemActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewPeopleBySearchActivity
import com.norrelio.activity.NorrelioCameraActivity
import com.norrelio.adapter.FeaturedStoryAdapter
import com.norrelio.adapter.RecentStoryAdapter
import com.norrelio.adapter.SuggestedPeopleAdapter
import com.norrelio.constants.SharedData
import com.norrelio.enums.MediaType
import com.norrelio.locale.LocaleManager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.VisibilityModel
import com.norrelio.model.clubcategory.ClubCategory
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.follow.UpdateUnFollowModel
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.mystory.MyStory
import com.norrelio.model.newClub.NewClub
import com.norrelio.model.newClub.NewClubCountDetails
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.newClub.NewClubRecentPost
import com.norrelio.model.newClub.NewUrl
import com.norrelio.model.newClub.NewUser
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData
import com.norrelio.model.recent.story.Story
import com.norrelio.model.recommended.story.model.Datum
import com.norrelio.model.reportpost.ReportPost
import com.norrelio.model.suggested_search_people.SuggestedSearchPeopleList
import com.norrelio.presenter.FeaturedClubPresenter
import com.norrelio.presenter.GetClubCategoryPresenter
import com.norrelio.presenter.NewPeopleToFollowPresenter
import com.norrelio.presenter.PublicClubAroundMePresenter
import com.norrelio.presenter.SuggestedSearchPeoplePresenter
import com.norrelio.tagView.DataTransform
import com.norrelio.tagView.TagView
import com.norrelio.util.CommonUtils
import com.norrelio.vebblercamera.CameraSettingPreferences
import com.norrelio.view.ClubCategoryView
import com.norrelio.view.DeletePostView
import com.norrelio.view.FeatureClubAroundMeView
import com.norrelio.view.FeaturedClubView
import com.norrelio.view.HandleFabControlsInClubBaseActivity
import com.norrelio.view.HidePostView
import com.norrelio.view.MyRecentStoryView
import com.norrelio.view.NewPeopleToFollowView
import com.norrelio.view.RecentStoryView
import com.norrelio.view.RecommendedStoryView
import com.norrelio.view.ReportPostView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * One instance acts as the callback for every presenter and adapter it creates, so each interface
 * method below is called by one of those objects rather than by the fragment itself.
 */
class StoryFragment : Fragment(), FeaturedClubView, RecentStoryView, MyRecentStoryView, RecommendedStoryView,
    ClubCategoryView,
    RecentStoryAdapter.HandleOnClick, ReportPostView, DeletePostView,
    HidePostView, FeatureClubAroundMeView, FeaturedStoryAdapter.OnHandleClickFeaturedStory,
    SuggestedSearchPeoplePresenter.SuggestedSearchInfoInterface, NewPeopleToFollowView,
    TagView.TagClickListener<ClubCategory> {

    /**
     * The single adapter behind the story grid; each story, featured, category and
     * people-to-follow callback refreshes a different section of it, and the span lookup in
     * onViewCreated reads its view types.
     */
    private var mRecentStoryAdapter: RecentStoryAdapter? = null
    private var featuredClubPresenter: FeaturedClubPresenter? = null
    internal var mNewPeopleToFollowPresenter: NewPeopleToFollowPresenter? = null
    internal var getClubCategoryPresenter: GetClubCategoryPresenter? = null
    internal var mPublicClubAroundMePresenter: PublicClubAroundMePresenter? = null
    private lateinit var prefs: SharedPreferenceManager
    private var handleFabControls: HandleFabControlsInClubBaseActivity? = null
    /**
     * The last list delivered to onFeaturedEventsResponse; it starts as null until the first
     * featured-event response arrives.
     */
    private var featuredClub: List<Content>? = null
    /**
     * The featured item that onFeaturedClubInflated replays when isNotificationForFeaturedStory is
     * set; it starts as an empty Content.
     */
    private var featuredItem: Content = Content()
    /**
     * People list from onProfileUserDataFromDB; it must be assigned before onDBReadSuccess runs,
     * because that method reads it with !! and would throw on null.
     */
    private var suggestedSearchPeopleList: List<SuggestedSearchPeopleList>? = null

    private var suggestedPeopleAdapter: SuggestedPeopleAdapter? = null
    private var mSuggestedSearchPeoplePresenter: SuggestedSearchPeoplePresenter? = null
    /**
     * Holds the last value given to setMenuVisibility.
     */
    private var isFragmentVisible: Boolean = false
    /**
     * Pending notification flags; each is consumed once by the matching Inflated callback, which
     * clears it before replaying the click, so the replay cannot repeat itself.
     */
    private var isNotificationForFeaturedStory = false
    private var isNotificationForRecentStory = false
    /**
     * The story saved by onClickRecentStory for a later replay from onRecentStoryInflated; it
     * starts as an empty Story.
     */
    private var recentStory: Story = Story()
    /**
     * Blocks a second camera launch from onClickMyStory or onClickPostStory until onResume clears
     * it, so two quick taps start only one camera screen.
     */
    private var isCameraClicked = false
    /**
     * Set by the first onClickViewedStory; while it is true, later viewed-story clicks return
     * early and onResume skips its language check, until onBackPressed clears it.
     */
    private var isClicked = false

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }

    /**
     * The host passes in the FAB controller; until it does, every handleFabControls?. call in this
     * class does nothing.
     */
    fun setHandleFabControls(handleFabControls: HandleFabControlsInClubBaseActivity) {
        this.handleFabControls = handleFabControls
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // prefs is assigned here, before onResume reads it; getInstance()!! throws if the manager
        // returns null.
        prefs = SharedPreferenceManager.getInstance()!!
        return inflater.inflate(R.layout.story_feed_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar, nav icon and title start 56dp above their place, converted to pixels, and
        // slide back to 0 over 300 ms each; their start delays of 300, 400 and 500 ms make them
        // arrive one after another.
        val y = CommonUtils.dpToPx(56)
        requireView().findViewById<View>(R.id.storyToolBar)?.translationY = -(y.toFloat())
        requireView().findViewById<ImageView>(R.id.storyNavIcon)?.translationY = -(y.toFloat())
        requireView().findViewById<TextView>(R.id.storyNavTitle)?.translationY = -(y.toFloat())

        requireView().findViewById<View>(R.id.storyToolBar)!!.animate().translationY(0f).setDuration(300)
            .setStartDelay(300).start()
        requireView().findViewById<ImageView>(R.id.storyNavIcon)!!.animate().translationY(0f).setDuration(300)
            .setStartDelay(400).start()
        requireView().findViewById<TextView>(R.id.storyNavTitle)!!.animate().translationY(0f).setDuration(300)
            .setStartDelay(500).start()

        // One semibold face is used for both the title and the tag heading; activity!! requires
        // the fragment to be attached at this point.
        val myTypeface = Typeface.createFromAsset(activity!!.assets, "fonts/OpenSans_SemiBold.ttf")
        requireView().findViewById<TextView>(R.id.storyNavTitle)?.typeface = myTypeface
        requireView().findViewById<TextView>(R.id.exploreTags)?.typeface = myTypeface

        // The loading animation keeps playing until a story, featured-event or failure callback
        // sets it to GONE.
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.playAnimation()

        // The featured presenter only reads stored data here; onFeatureClubAroundMeViewResponse
        // asks it to load the same two sets again later.
        featuredClubPresenter = FeaturedClubPresenter(activity!!, this)
        featuredClubPresenter?.loadFeaturedStoryFromDB()
        featuredClubPresenter?.loadFeaturedEventFromDB()

        // Categories are read from storage first and then start() is called; both results arrive
        // in onSuccessOfClubCategoryApi.
        getClubCategoryPresenter = GetClubCategoryPresenter(activity!!, this)
        getClubCategoryPresenter?.loadFromDB()
        getClubCategoryPresenter?.start()

        mPublicClubAroundMePresenter = PublicClubAroundMePresenter(activity!!, this)
        mPublicClubAroundMePresenter?.start()

        // The suggested-search presenter is only asked for stored data; no start() call is made on
        // it anywhere in this class.
        mSuggestedSearchPeoplePresenter = SuggestedSearchPeoplePresenter(activity!!, this)
        mNewPeopleToFollowPresenter = NewPeopleToFollowPresenter(activity!!, this)

        mNewPeopleToFollowPresenter?.loadFromDB()
        mNewPeopleToFollowPresenter?.start()

        mSuggestedSearchPeoplePresenter?.loadFromDB()
        mRecentStoryAdapter = RecentStoryAdapter(activity!!, this)
        suggestedPeopleAdapter = SuggestedPeopleAdapter(activity!!)

        // Three-column grid: a row holds either one item with span 3 or up to three items with
        // span 1.
        val gridLayoutManager = GridLayoutManager(activity, 3)
        // A vertical list for the suggestion list; GridLayoutManager.VERTICAL is the orientation
        // constant it inherits from LinearLayoutManager.
        val recentStoryLayoutManager = LinearLayoutManager(activity, GridLayoutManager.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With a null adapter the safe call gives null, which falls to the else branch and
                // spans the full row.
                val viewType = mRecentStoryAdapter?.getItemViewType(position)
                // View type 15 takes a single column, everything else spans the full row
                return when (viewType) {
                    2, 9, 4 -> 3
                    15 -> 1
                    else -> 3
                }
            }
        }

        // The suggestion list gets the linear manager and SuggestedPeopleAdapter, while the story
        // list below gets the grid and the story adapter.
        requireView().findViewById<RecyclerView>(R.id.mNewSearchRecyclerView)?.layoutManager = recentStoryLayoutManager
        requireView().findViewById<RecyclerView>(R.id.mNewSearchRecyclerView)?.adapter = suggestedPeopleAdapter

        requireView().findViewById<RecyclerView>(R.id.recentStoryRecyclerView)?.layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recentStoryRecyclerView)?.adapter = mRecentStoryAdapter

        // Tag taps call onTagClick, the same path that onClickClubCategory uses for category
        // clicks in the grid.
        requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)!!.setClickListener(this)

        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.setOnRefreshListener {
            val reference = requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)
            // Posted with zero delay so the refresh starts after the listener returns.
            // isRefreshing is cleared by the story and featured callbacks and by a club-around-me
            // failure. Category and
            // people responses leave it running, and the club-around-me response clears it only
            // through the featured reload it triggers.
            reference?.postDelayed({
                requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = true
                // Only these three presenters restart on a pull; the featured and suggested-search
                // presenters are not asked again from here.
                mPublicClubAroundMePresenter?.start()
                getClubCategoryPresenter?.start()
                mNewPeopleToFollowPresenter?.start()
            }, 0)
        }

        requireView().findViewById<EditText>(R.id.searchEditText)!!.addTextChangedListener(object : TextWatcher {
            // Runs on every edit, including setText("") and Editable.clear() calls made by code,
            // so the focus and cancel handlers also pass through the empty branch.
            override fun onTextChanged(newText: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text shows the tag cloud only while the field has focus; the cancel icon
                // clears focus before it clears the text, so in that path the tags stay hidden.
                if (newText.isEmpty()) {
                    if (requireView().findViewById<EditText>(R.id.searchEditText)!!.isFocused) {
                        requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.exploreTags)?.visibility = View.VISIBLE
                    }
                } else {
                    // Non-empty text turns off pull-to-refresh and swaps the tag cloud and heading
                    // for the suggestion list and the cancel icon.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)!!.isEnabled = false
                    requireView().findViewById<RecyclerView>(R.id.mNewSearchRecyclerView)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.cancelSearchIcon)!!.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.mNewSearchRecyclerView)?.visibility = View.VISIBLE

                    requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.exploreTags)?.visibility = View.GONE
                }
                // Every change, including an empty query, is passed to the adapter's Filter, which
                // runs the filtering work off the main thread and publishes the result afterwards.
                suggestedPeopleAdapter!!.filter.filter(newText)
                Log.d(TAG, "search text=$newText")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        // Cancel closes search fully: clearing focus first lets the focus handler restore the
        // story grid and refresh, then the text is emptied and the cursor and keyboard are hidden.
        requireView().findViewById<ImageView>(R.id.cancelSearchIcon)!!.setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.mNewSearchRecyclerView)?.visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)!!.isEnabled = true
            requireView().findViewById<ImageView>(R.id.cancelSearchIcon)!!.visibility = View.GONE
            requireView().findViewById<EditText>(R.id.searchEditText)!!.clearFocus()
            requireView().findViewById<EditText>(R.id.searchEditText)!!.text.clear()

            requireView().findViewById<EditText>(R.id.searchEditText)!!.isCursorVisible = false
            requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.exploreTags)?.visibility = View.GONE
            CommonUtils.hideSoftKeyboard(activity)
        }

        setOnClickGoListenerOnKeyboard(requireView().findViewById(R.id.searchEditText))

        // Gaining focus enters search mode: a running refresh is stopped, the grid and suggestion
        // list are hidden and the tag cloud is shown, and resetting the text sends the watcher
        // through its empty branch while focused, so the tags stay visible.
        requireView().findViewById<EditText>(R.id.searchEditText)?.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                // Losing focus restores the grid and pull-to-refresh and hides the tags, but it
                // leaves the suggestion list and cancel icon as they were.
                requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)!!.isEnabled = true
                requireView().findViewById<EditText>(R.id.searchEditText)?.clearFocus()
                requireView().findViewById<RecyclerView>(R.id.recentStoryRecyclerView)?.visibility = View.VISIBLE
                requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)!!.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.exploreTags)!!.visibility = View.GONE
            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)!!.isRefreshing = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)!!.isEnabled = false
                requireView().findViewById<RecyclerView>(R.id.recentStoryRecyclerView)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.cancelSearchIcon)!!.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.mNewSearchRecyclerView)?.visibility = View.GONE
                requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.exploreTags)!!.visibility = View.VISIBLE
                requireView().findViewById<EditText>(R.id.searchEditText)?.requestFocus()
                requireView().findViewById<EditText>(R.id.searchEditText)?.setText("")
                requireView().findViewById<EditText>(R.id.searchEditText)?.isCursorVisible = true
            }
        }

    }

    /**
     * Starts a full search from the keyboard Go key: a query of at least two characters goes to
     * NewPeopleBySearchActivity when the network is up; otherwise a toast is shown.
     */
    private fun setOnClickGoListenerOnKeyboard(searchEditText: EditText) {

        searchEditText.setOnEditorActionListener { view, actionId, event ->

            // Only the keyboard's "Go" action starts a search
            if (actionId != EditorInfo.IME_ACTION_GO) {
                return@setOnEditorActionListener false
            }

            if (actionId == EditorInfo.IME_ACTION_GO) {
                // For example, "a" is too short and the key is consumed with no effect; "ab" while
                // offline clears focus, shows the toast and keeps the text; "ab" while online
                // clears the field and opens the search screen.
                if (searchEditText.text.toString().isNotEmpty() && searchEditText.text.toString().length >= 2) {

                    searchEditText.clearFocus()

                    if (!CommonUtils.isNetworkIsConnected(activity)) {
                        Toast.makeText(activity, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.mNewSearchRecyclerView)!!.visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.cancelSearchIcon)!!.visibility = View.GONE
                        // The text is read before clear(), because clearing empties the Editable
                        // and also fires the text watcher.
                        val search: String = searchEditText.text.toString()

                        searchEditText.text.clear()
                        searchEditText.clearFocus()
                        requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.exploreTags)?.visibility = View.GONE

                        val intent = Intent(activity, NewPeopleBySearchActivity::class.java)
                        intent.putExtra("search_text", search)
                        // The query travels as the "search_text" extra, and the launch uses
                        // request code 102.
                        startActivityForResult(intent, REQUEST_CODE_SEARCH)
                        activity!!.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
                    }

                }
                // Go is always reported as handled, even when the query was too short, so the IME
                // takes no default action for it.
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * The DB and network paths both arrive here, and either one stops the spinner and hides the
     * loading animation.
     */
    override fun onRecentStoryResponse(storyList: List<Story>, isLoadedFromDB: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
        // Stories are split by recentPost.isSeen, and entries with a null recentPost or a null
        // isSeen match neither filter and are dropped; for example, 5 stories with 3 unseen, 1
        // seen and 1 without recentPost give lists of 3 and 1.
        val filteredStory = storyList.filter { it.recentPost?.isSeen == false }.toMutableList()
        val filteredViewedStory = storyList.filter { it.recentPost?.isSeen == true }.toMutableList()
        filteredViewedStory.forEach {
            // Seen stories are tagged view type 10 before they reach the adapter's viewed section.
            it.viewHolderType = 10
        }
        // The unseen count, 3 in that example, is written to preferences; setMenuVisibility writes
        // 0 there whenever this page becomes visible.
        val totalUserWithNewUnseenStory = filteredStory.size
        SharedPreferenceManager.getInstance()!!.isRecentStoryAvailable(totalUserWithNewUnseenStory)
        handleFabControls?.handleFabControls(false)
        // The viewed section is refreshed before the unseen section.
        mRecentStoryAdapter?.refreshViewedStory(filteredViewedStory)
        mRecentStoryAdapter?.refreshRecentStory(filteredStory)
    }

    /**
     * Failure callbacks only stop the spinner and hide the loading animation; the adapter keeps
     * the data it already had.
     */
    override fun onRecentStoryFailure(error: String?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
    }

    override fun onMyRecentStoryResponse(myStory: MyStory) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
        mRecentStoryAdapter?.refreshMyStory(myStory)
    }

    override fun onMyRecentStoryFailure(error: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
    }

    override fun onRecommendedStoryResponse(data: List<Datum>) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
        mRecentStoryAdapter?.refreshRecommendedStory(data)
    }

    override fun onRecommendedStoryFailure(error: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
    }

    /**
     * A recommended-story tap only lays the window out under the system bars and, through
     * showHideControls(false), passes true to the FAB controller; no screen is opened from here.
     */
    override fun onClickRecommendedPeopleStory(data: Datum, position: Int) {
        showControls()
        showHideControls(false)
    }

    /**
     * Featured events are stored in featuredClub and pushed to the adapter; this is also where a
     * refresh finishes when it is ended by the featured reload.
     */
    override fun onFeaturedEventsResponse(featuredClub: List<Content>) {

        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
        this.featuredClub = featuredClub
        mRecentStoryAdapter?.refreshFeaturedEvent(featuredClub)
    }

    override fun onFeaturedClubFailure(error: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
    }

    /**
     * Acts as the page-visibility signal. Becoming visible tints the status bar, resets the stored
     * unseen-story count to 0 and reports page 0 to the FAB controller. The cast throws if the
     * host is some other non-null activity type, and a null activity skips the tint.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (!menuVisible) {
            isFragmentVisible = false
        } else {
            val clubBaseActivity = activity as ClubBaseActivity?
            clubBaseActivity?.updateStatusBarColor("#F0E2DE")
            isFragmentVisible = true
            SharedPreferenceManager.getInstance()!!.isRecentStoryAvailable(0)
            handleFabControls?.setCurrentVisiblePage(0)
        }
    }


    /**
     * Shows a thank-you dialog that cannot be cancelled, so it closes only through OK.
     */
    override fun onReportPostAPISuccess(reportPost: ReportPost, position: Int) {

        val alertDialog = android.app.AlertDialog.Builder(activity)
        alertDialog.setTitle(R.string.thanks_for_reporting)
        alertDialog.setMessage(R.string.report_msg)
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton(R.string.ok_label) { dialog, id ->
            dialog.dismiss()
            removeItemFromRecentClub(position)
        }
        val dialog = alertDialog.create()
        dialog.show()
        // The button is recoloured only after show(), because AlertDialog creates its buttons when
        // the dialog is shown and getButton returns null before that.
        val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btnPositive.setTextColor(Color.RED)
    }

    override fun onReportPostAPIFailure(error: String?, position: Int) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The host calls this on back. It first restores the visible system UI and the black nav bar
     * and clears isClicked. Then it closes an open suggestion list back to the story grid or, when
     * no suggestion list is showing, reports page 4 to the FAB controller.
     */
    fun onBackPressed() {
        resetFlags()
        isClicked = false
        if (requireView().findViewById<RecyclerView>(R.id.mNewSearchRecyclerView)!!.visibility == View.VISIBLE) {
            requireView().findViewById<RecyclerView>(R.id.mNewSearchRecyclerView)!!.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recentStoryRecyclerView)!!.visibility = View.VISIBLE
            requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.exploreTags)?.visibility = View.GONE
            requireView().findViewById<EditText>(R.id.searchEditText)!!.clearFocus()
            requireView().findViewById<EditText>(R.id.searchEditText)!!.setText("")
            requireView().findViewById<ImageView>(R.id.cancelSearchIcon)!!.visibility = View.GONE
            suggestedPeopleAdapter?.notifyDataSetChanged()
        } else {
            handleFabControls?.setCurrentVisiblePage(4)
        }
    }

    /**
     * The window layout and FAB state are always switched; the story and the notification flag are
     * saved for replay only when the story list view cannot be found and the click came from a
     * notification.
     */
    override fun onClickRecentStory(story: Story, position: Int, isComingFromNotification: Boolean) {

        showControls()
        showHideControls(false)

        if (requireView().findViewById<RecyclerView>(R.id.recentStoryRecyclerView) == null) {
            if (isComingFromNotification) {
                recentStory = story
                isNotificationForRecentStory = isComingFromNotification
            }
        }
    }

    override fun onClickViewedStory(story: Story, position: Int) {

        showControls()

        // Only the first viewed-story tap reaches showHideControls; after that, taps just reapply
        // the layout flags until onBackPressed clears the guard.
        if (isClicked)
            return
        isClicked = true

        showHideControls(false)
    }

    private fun hideControls() {
        val clubBaseActivity = (activity as? ClubBaseActivity)
        val decorView = clubBaseActivity?.window?.decorView
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    /**
     * Undoes showControls by clearing all system UI flags and, on API 21 and later, painting the
     * nav bar black; the !! throws if the fragment is detached when the colour is read.
     */
    private fun resetFlags() {
        val clubBaseActivity = (activity as? ClubBaseActivity)
        var decorView = clubBaseActivity?.window?.decorView
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clubBaseActivity?.window?.navigationBarColor = activity?.let { ContextCompat.getColor(it, R.color.black) }!!
        }
    }

    /**
     * Lets content lay out under the status and navigation bars without hiding them, and on API 21
     * and later makes the nav bar transparent; a host that is not a ClubBaseActivity gets neither
     * change.
     */
    private fun showControls() {
        val clubBaseActivity = (activity as? ClubBaseActivity)
        val decorView = clubBaseActivity?.window?.decorView
        decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clubBaseActivity?.window?.navigationBarColor = activity?.let { ContextCompat.getColor(it, R.color.transparent) }!!
        }
    }

    /**
     * The flag is inverted: show=false passes true to both toggleFullscreenMode and the FAB
     * controller, and show=true passes false.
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

    private fun toggleFullscreenMode(show: Boolean) {
        try {
            val params = activity!!.window.attributes
            if (!show)
                activity!!.window.attributes = params
            else
                activity!!.window.attributes = params
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    private fun saveFile(path: String, mediaType: MediaType): String? {
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestStoragePermission()
            return null
        }

        val rootDir = Environment.getExternalStorageDirectory().toString()
        val Dir = File(rootDir, "Clubnest")
        val file =
            File(Dir, path.substring(path.lastIndexOf("/") + 1))
        return file.absolutePath
    }

    private fun requestStoragePermission() {
        val alertDialog = android.app.AlertDialog.Builder(activity)
            .setMessage(getString(R.string.image_save_deny))
            .setCancelable(false)
            .setPositiveButton(R.string.ok_label) { dialog, _ ->
                dialog.dismiss()
                CommonUtils.requestPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 100
                )
            }
        alertDialog.show()
    }

    /**
     * Delete and hide successes show a fixed confirmation toast, and their failures toast the
     * server's error text.
     */
    override fun onDeletePostAPISuccess(position: Int) {
        Toast.makeText(activity, R.string.deleted_successfully, Toast.LENGTH_SHORT).show()
        removeItemFromRecentClub(position)
    }

    override fun onDeletePostAPIFailure(error: String?, position: Int) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
    }

    override fun onHidePostAPISuccess(position: Int) {
        Toast.makeText(activity, activity!!.resources.getString(R.string.post_hidden), Toast.LENGTH_SHORT).show()
        removeItemFromRecentClub(position)
    }

    private fun removeItemFromRecentClub(position: Int) {
    }


    override fun onHidePostAPIFailure(error: String?, position: Int) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        private val TAG = StoryFragment::class.java.simpleName
        private const val REQUEST_EDIT_CLUB = 100
        /**
         * Request code used when the keyboard Go search starts NewPeopleBySearchActivity.
         */
        private const val REQUEST_CODE_SEARCH = 102
        /**
         * Returns a new fragment with an empty arguments Bundle attached.
         */
        fun newInstance(text: String, mode: Int): StoryFragment {
            val f = StoryFragment()
            val b = Bundle()
            f.arguments = b
            return f
        }
    }

    /**
     * Opens the camera to create a story only when the user has no posts and no camera launch is
     * pending; for example, totalPost 3 leaves the tap with no effect. Global SharedData values,
     * including sub-club id "2" and the localized story string as club name, are set around the
     * launch.
     */
    override fun onClickMyStory(circularProgress: ProgressBar, totalPost: Int) {
        if (totalPost <= 0 && !isCameraClicked) {
            isCameraClicked = true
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
        }
    }


    /**
     * Featured stories only refresh the adapter; unlike featured events, they neither stop the
     * spinner nor hide the loading animation.
     */
    override fun onFeaturedStoryResponse(featuredClub: List<Content>) {
        mRecentStoryAdapter?.refreshFeaturedStory(featuredClub)
    }

    /**
     * The same camera launch as onClickMyStory but with no post-count check, and it leaves
     * IS_CLUB_BASE_ACTIVITY_OPENED unchanged.
     */
    override fun onClickPostStory() {
        if (!isCameraClicked) {
            isCameraClicked = true
            CameraSettingPreferences.clearPreference(activity)
            SharedData.IS_COMING_FROM_CHAT = false
            SharedData.IS_COMING_FROM_CHAT_GALLERY = false
            val intent = Intent(activity, NorrelioCameraActivity::class.java)
            SharedData.isFromClub = true
            SharedData.subclubId = "2"
            SharedData.clubName = CommonUtils.getStringFromResource(context, R.string.story)
            startActivity(intent)
            SharedData.is_from_story = true
            activity?.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
        }
    }

    /**
     * Replays a pending featured-story click once the list has been inflated, always at position 0
     * and marked as not coming from a notification.
     */
    override fun onFeaturedClubInflated(recyclerView: RecyclerView) {
        if (isNotificationForFeaturedStory) {
            isNotificationForFeaturedStory = false
            onClickFeaturedStory(featuredItem, 0, recyclerView, false)
        }
    }

    /**
     * Replays the saved recent story once, at position 0; passing false keeps onClickRecentStory
     * from saving it again.
     */
    override fun onRecentStoryInflated(position: Int) {
        if (isNotificationForRecentStory) {
            isNotificationForRecentStory = false
            onClickRecentStory(recentStory, 0, false)
        }
    }

    /**
     * Opens the club stream with the origin tag "featured_story" and the tapped position; only
     * those two values go into the intent.
     */
    override fun onClickFeaturedStory(
        content: Content,
        position: Int,
        recyclerView: RecyclerView?,
        isComingFromNotification: Boolean
    ) {
        val intent = Intent(activity, ClubStreamActivity::class.java)
        intent.putExtra("coming_from", "featured_story")
        intent.putExtra("position", position)
        startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /**
     * Unregisters again in case onStop did not run; exceptions are printed and ignored, in the
     * same way as in onStart.
     */
    override fun onDestroy() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * The received list is not read; the response only makes the featured presenter reload stored
     * stories and events.
     */
    override fun onFeatureClubAroundMeViewResponse(viewFeaturedClub: List<PublicClubAroundMeData>?) {
        featuredClubPresenter?.loadFeaturedStoryFromDB()
        featuredClubPresenter?.loadFeaturedEventFromDB()
    }

    /**
     * Failure stops the spinner directly and shows the error in a toast.
     */
    override fun onFeatureClubAroundMeViewFailure(error: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.storySwipeRefreshLayout)?.isRefreshing = false
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The categories feed both the adapter section and the tag cloud; clearing the tag cloud first
     * keeps a repeated response from adding the same tags twice.
     */
    override fun onSuccessOfClubCategoryApi(data: List<ClubCategory>) {
        mRecentStoryAdapter?.refreshClubCategory(data)
        requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)?.clear()
        requireView().findViewById<TagView<ClubCategory>>(R.id.tagsView)!!.setTags(
            data,
            object : DataTransform<ClubCategory> {
                override fun transfer(item: ClubCategory): String {
                    // Every category must carry a name and a tagIcon, since !! throws on either
                    // being null; cat_art is the local image returned for every tag.
                    return item.name!!
                }

                override fun image(item: ClubCategory): Int {
                    return R.drawable.cat_art
                }

                override fun networkImage(item: ClubCategory): String {
                    return item.tagIcon!!
                }
            })
    }

    override fun onFailureOfClubCategoryAPiFailure() {

    }

    /**
     * contentList!! makes a null list throw, while an empty list is passed through unchanged.
     */
    override fun onNewPeopleToFollowResponse(contentList: List<NewFollowersDetails>?) {
        mRecentStoryAdapter?.refreshPeopleToFollow(contentList!!)
    }

    override fun onNewPeopleToFollowFailure(error: String?) {

    }


    /**
     * Follow or unfollow changes posted on EventBus arrive on the main thread and update the
     * matching adapter row by account id, follow state and position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followModel: UpdateUnFollowModel) {
        mRecentStoryAdapter?.setFollowData(
            followModel.accountId,
            followModel.isFollowing,
            followModel.position
        )
    }

    override fun onClickPeopleToFollow(data: NewFollowersDetails, position: Int) {
        val intent = Intent(context, NewOtherProfileStreamActivity::class.java)
        intent.putExtra("encryptedAccountId", data.acId)
        intent.putExtra("likePosition", position)
        activity?.startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /**
     * A category tap in the grid opens the same detail screen as a tap in the tag cloud.
     */
    override fun onClickClubCategory(clubCategory: ClubCategory, position: Int) {
        onTagClick(clubCategory)
    }

    /**
     * Opens the same screen as a featured story but with the origin "featured_events" and without
     * a custom transition.
     */
    override fun onClickFeaturedEventClub(content: Content, position: Int) {
        val intent = Intent(activity, ClubStreamActivity::class.java)
        intent.putExtra("coming_from", "featured_events")
        intent.putExtra("position", position)
        startActivity(intent)
    }


    /**
     * Stores the people list and then builds the followed-club list on Schedulers.io(). Each club
     * becomes a NewClubParent holding its club data, URLs, counts, recent post and the logged-in
     * user's relation to it. The finished list is delivered on the main thread to onDBReadSuccess.
     */
    override fun onProfileUserDataFromDB(suggestedSearchPeopleList: List<SuggestedSearchPeopleList>) {
        this.suggestedSearchPeopleList = suggestedSearchPeopleList
        Observable.fromCallable {

            val clubFollowedByLoggedInUser = NorrelioAppDatabaseManager.db.subClubDao().getAllMyClubs()

            val list: MutableList<NewClubParent> = ArrayList()
            // A null club list from the DAO yields an empty list, so the adapter still gets the
            // people list.
            if (clubFollowedByLoggedInUser != null) {
                for (club in clubFollowedByLoggedInUser) {

                    val newClubParent = NewClubParent()
                    val newUrl = NewUrl(club.shareUrl, club.imageUrl, club.qrCodeUrl)
                    val countDetails =
                        NewClubCountDetails(
                            club.membersCount,
                            club.postCount,
                            club.followerCount,
                            club.viewCount,
                            club.totalUnseenCount
                        )
                    val clubResponse =
                        NewClub(
                            club.clubId,
                            club.categoryId,
                            club.categoryName,
                            0,
                            club.subCategoryName,
                            club.type,
                            club.description,
                            club.tagName,
                            newUrl,
                            club.name,
                            countDetails,
                            club.handle,
                            club.fontId,
                            club.tagId,
                            false
                        )
                    newClubParent.club = clubResponse

                    val recentPostResponse = NewClubRecentPost(
                        club.recentMediaUrl,
                        club.recentPosterName,
                        club.timestamp

                    )
                    newClubParent.recentPost = recentPostResponse
                    // One relation query per club, keyed by the logged-in account id; when no row
                    // exists, the user falls back to a no-argument NewUser.
                    val data =
                        NorrelioAppDatabaseManager.db.personDao().getClubRelation(
                            NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId,
                            club.clubId
                        )
                    Timber.d("data=$data")
                    val user = if (data == null) {
                        NewUser()
                    } else
                        NewUser(
                            data.isAdmin,
                            data.isMember,
                            data.isFollowing

                        )

                    newClubParent.user = user
                    list.add(newClubParent)
                }
            }

            // The callable's result is the single value emitted before completion.
            list
        }


            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(this::onDBReadSuccess, this::onDBReadError, this::onDBReadComplete)
    }

    /**
     * Joins the people list saved by onProfileUserDataFromDB with the clubs just read, in a single
     * adapter refresh.
     */
    private fun onDBReadSuccess(clubList: List<NewClubParent>) {
        Timber.d("******** onDBReadSuccess *********")
        suggestedPeopleAdapter?.refreshData(suggestedSearchPeopleList!!, clubList)
    }

    private fun onDBReadError(t: Throwable) {
        Timber.e("onDBReadError")
    }

    private fun onDBReadComplete() {
        Timber.d("onDBReadComplete")
    }

    /**
     * Clears the camera guard so the camera can be opened again after returning; while isClicked
     * is set, it returns before the language check.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        isCameraClicked = false
        if (isClicked)
            return
        isClicked = false
        if (prefs.isAppLanguageUpdated) {
            updateViews()
        }
    }

    /**
     * Reapplies the localized title text after the stored flag reports a language change.
     */
    private fun updateViews() {
        requireView().findViewById<TextView>(R.id.storyNavTitle)?.setText(R.string.story)
        LocaleManager.getLanguage()
    }

    /**
     * Passes the category name and its id converted to a String, for example id 7 becomes "7", to
     * the tag detail screen.
     */
    override fun onTagClick(item: ClubCategory) {
        Timber.d("tag_item==" + item.name)
        val intent = Intent(activity, DetailTagItemActivity::class.java)
        intent.putExtra("tag_name", item.name)
        intent.putExtra("tag_id", item.id.toString())
        activity?.startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(post: PostModified) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: VisibilityModel) {
    }

}
