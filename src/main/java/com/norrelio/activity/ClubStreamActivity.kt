/*
 * Shows a swipeable pager of club pages and picks the data source that fills it from the
 * "coming_from" intent extra. onCreate reads only the extras that source needs, sets up the close
 * button or a left-edge slide-to-dismiss, and builds the ViewPagerAdapter. decidePresenter then
 * starts one presenter, whose callbacks through the view interfaces add pages to the adapter and
 * jump to the selected page. One page listener calls loadMore when the last page is selected, and
 * another pauses videos on the current PhotosFragment when a drag begins. EventBus registration
 * spans onStart to onDestroy, and onDestroy also clears the adapter and resets two SharedData
 * flags.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.facebook.CallbackManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.norrelio.R
import com.norrelio.adapter.NewClubsAdapter
import com.norrelio.adapter.ViewPagerAdapter
import com.norrelio.constants.SharedData
import com.norrelio.fragments.PhotosFragment
import com.norrelio.fragments.ShowLocationFragment
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.ScrollModel
import com.norrelio.model.SlidingModel
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.profilestream.ProfileStreamData
import com.norrelio.presenter.FeaturedClubPresenter
import com.norrelio.presenter.GetAllClubsByTimeStampPresenter
import com.norrelio.presenter.GetEngagingPublicClubForCategoryPresenter
import com.norrelio.presenter.ProfileStreamDetailDataPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.util.CubeInScalingTransformation
import com.norrelio.util.CustomStreamViewPager
import com.norrelio.view.EngageClubOfCategoryView
import com.norrelio.view.FeaturedClubView
import com.norrelio.view.GetAllClubsByTimeStampView
import com.norrelio.view.NewProfileStreamView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Presenters call back into this activity through the view interfaces it implements, and the
 * adapter and location fragment use the two listener interfaces to show and hide the blur overlay.
 */
class ClubStreamActivity : AppCompatActivity(), GetAllClubsByTimeStampView, FeaturedClubView, EngageClubOfCategoryView,NewProfileStreamView,NewClubsAdapter.LocationListener,ShowLocationFragment.DismissListener{
    companion object {
        private val TAG = ClubStreamActivity::class.java.simpleName
        /**
         * onActivityResult matches this code in an empty branch, so such results are consumed and
         * never reach callbackManager.
         */
        const val REQUEST_CODE_CLUB_NAME_CHANGE = 101
        const val REQUEST_CODE_POST_PHOTO = 102
    }
    /**
     * Once a listener is set, onBackPressed calls its doBack instead of finishing, and passing
     * null restores the default exits.
     */
    fun setOnBackPressedListener(onBackPressedListener: OnBackPressedListener?) {
        mOnBackPressedListener = onBackPressedListener
    }
    /**
     * Receives every OK activity result whose request code matches no branch in onActivityResult.
     */
    private var callbackManager: com.facebook.CallbackManager? = null
    /**
     * Assigned in onCreate before any other use; a missing extra becomes an empty string, which
     * falls into the else branches of each when.
     */
    private lateinit var comingFrom: String
    private var accountId = ""
    private var isClicked: Boolean = false
    /**
     * Any non-zero value makes onBackPressed ignore the back key entirely.
     */
    private var check: Int = 0
    private var cubeInScalingTransformation: CubeInScalingTransformation? = null
    private var isKeyBoardOpen = false
    private var semiBold: Typeface? = null
    private var slidrInterface: SlidrInterface? = null
    private var mOnBackPressedListener: OnBackPressedListener? = null
    /**
     * Id of the club to open; it is passed to loadClubById and used to find that club's index in a
     * DB-loaded list.
     */
    private var mSubClubId = ""
    private var mIsOtherProfile = false
    private var mIsFeatured = false
    /**
     * First page for the paged presenters; defaults to 1 when the extra is absent.
     */
    private var startPage = 1
    /**
     * When true for the "profile" source, decideLazyLoading skips loadMore.
     */
    private var isMyClubs = false
    /**
     * Index of the page to show first and of the item taken from featured lists; -1 when the extra
     * is absent, and it stays 0 for sources that read only subclubid.
     */
    private var position = 0
    /**
     * Category tag passed to the engaging-clubs presenter; -1 when the extra is absent.
     */
    private var tagId  = 0
    private var getAllClubsByTimeStampPresenter: GetAllClubsByTimeStampPresenter? = null
    private var engagePublicClubPresenter: GetEngagingPublicClubForCategoryPresenter? = null
    private var featuredStoriesData: MutableList<com.norrelio.model.featuredclub.Content>? = null

    /**
     * Implemented by whatever takes over back handling through setOnBackPressedListener.
     */
    interface OnBackPressedListener {
        fun doBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.club_stream_base_activity)
        // From Lollipop the status bar gets a fixed color, and the light-status-bar flag only
        // takes effect from API 23; older devices get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            val window = this.window
            window.statusBarColor = this.resources.getColor(R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
         // Created before any result can arrive, so onActivityResult can forward unmatched codes
         // to it.
         callbackManager = CallbackManager.Factory.create()
        cubeInScalingTransformation = CubeInScalingTransformation(this@ClubStreamActivity)
        comingFrom = intent?.getStringExtra("coming_from")?:""
        // Each source reads only its own extras; for example "profile" without start_page or
        // position gives startPage 1 and position -1. Unlisted sources such as "search" or
        // "notification" read only subclubid.
        when(comingFrom){
            "featured_events", "clubs", "featured_story" -> {
                position = intent?.getIntExtra("position",-1)?:-1
                mSubClubId = intent?.getStringExtra("subclubid")?:""
            }
            "profile" -> {
                accountId = intent?.getStringExtra("accountId")?:""
                isMyClubs = intent?.getBooleanExtra("is_my_clubs",false)?:false
                startPage = intent?.getIntExtra("start_page",1)?:1
                position = intent?.getIntExtra("position",-1)?:-1
            }
            "engaging_clubs" -> {
                tagId = intent?.getIntExtra("tag_id",-1)?:-1
                startPage = intent?.getIntExtra("start_page",1)?:1
                position = intent?.getIntExtra("position",-1)?:-1
            }
            else -> mSubClubId = intent?.getStringExtra("subclubid")?:""
        }
        // The two featured sources hide the close button and are dismissed by the left-edge swipe
        // instead; every other source shows the button.
        if (comingFrom != "featured_story") {
            if (comingFrom != "featured_events") {
                findViewById<FloatingActionButton>(R.id.photos_cross).show()
            } else {
                findViewById<FloatingActionButton>(R.id.photos_cross).hide()
                attachSlider()
            }
        } else {
            findViewById<FloatingActionButton>(R.id.photos_cross).hide()
            attachSlider()
        }
        Timber.d("position value= "+position)
        // The adapter must exist before initPager hands it to the pager; mIsOtherProfile is still
        // false at this point.
        adapter=ViewPagerAdapter(supportFragmentManager, findViewById<CustomStreamViewPager>(R.id.parentViewpager), comingFrom,mIsOtherProfile)
        adapter!!.selectedPosition = position
        semiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        adapter?.setTitleFont(semiBold!!)
        // initPager runs before decidePresenter so that pages added and setCurrentItem calls made
        // by the presenter paths act on an attached adapter.
        initPager()
        decidePresenter()
        // This second listener only drives lazy loading; the one added in initPager tracks
        // scrolling and pauses video.
        findViewById<CustomStreamViewPager>(R.id.parentViewpager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                Timber.d("onPageSelected: "+position)
                decideLazyLoading(position)
            }
        })
        featuredStoriesData = mutableListOf()
        // ACTION_DOWN returns true so the button also receives ACTION_UP; the spring shrinks the
        // button to 0.4 on press and restores it on release, which then closes the screen.
        findViewById<FloatingActionButton>(R.id.photos_cross)?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(findViewById<FloatingActionButton>(R.id.photos_cross))
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)
                    // A notification source starts ClubBaseActivity with NEW_TASK and CLEAR_TOP
                    // before finishing, while every other source only finishes.
                    if (comingFrom.equals("notification", ignoreCase = true)) {
                        val mainIntent = Intent(this@ClubStreamActivity, ClubBaseActivity::class.java)
                        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        this@ClubStreamActivity.startActivity(mainIntent)
                        this@ClubStreamActivity.finish()
                    } else {
                        this@ClubStreamActivity.finish()
                    }
                    // Called after finish so the closing uses the stay and slide_down animations.
                    this@ClubStreamActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                    true
                }
                else -> {
                    false
                }
            }
        }

    }

    /**
     * Returns unless the last page is selected, then asks the current source for more only when
     * the adapter holds more than 10 pages. For example, with 12 pages selecting index 11 loads
     * more, but with 8 pages nothing loads. Featured and single-club sources have no branch here.
     */
    private fun decideLazyLoading(position: Int) {
        val adapterCount = adapter?.count?:0
        if (position < adapterCount-1)
            return
        else{
            if(adapterCount > 10){
                //load data
                when (comingFrom) {
                    "clubs" -> getAllClubsByTimeStampPresenter?.loadMore()
                    "profile" -> if (!isMyClubs) {
                        profileStreamDetailDataPresenter?.loadMore()
                    }
                    "engaging_clubs" -> engagePublicClubPresenter?.loadMore()
                }
            }
        }

    }

    /**
     * Starts exactly one presenter for the source. The featured presenters are not kept because
     * they load once from the DB. "profile" and "engaging_clubs" show SharedData.clubList right
     * away and jump to position before their presenters are created. The profile presenter is only
     * stored here and is reached later through loadMore.
     */
    private fun decidePresenter() {
        when(comingFrom){
            "featured_events" ->{
                val eventPresenter = FeaturedClubPresenter(this, this)
                eventPresenter.loadFeaturedEventFromDB()
            }
            "featured_story"->{
                val storyPresenter = FeaturedClubPresenter(this, this)
                storyPresenter.loadFeaturedStoryFromDB()
            }
            "clubs"->{
                val presenter = GetAllClubsByTimeStampPresenter(applicationContext, this)
                presenter.loadFromDB()
                getAllClubsByTimeStampPresenter = presenter
            }
            "profile"->{
                adapter?.addSubClubsPages(SharedData.clubList)
                moveToSelectedClub(position)
                val presenter = ProfileStreamDetailDataPresenter(this, this, accountId, startPage)
                profileStreamDetailDataPresenter = presenter
            }
            "engaging_clubs"->{
                adapter?.addSubClubsPages(SharedData.clubList)
                moveToSelectedClub(position)
                val presenter = GetEngagingPublicClubForCategoryPresenter(this, this, tagId, startPage)
                // Fetches the first batch from startPage; results arrive in
                // onEngageClubOfCategoryAPISuccess.
                presenter.start(presenter.startPage)
                engagePublicClubPresenter = presenter
            }
            else->{
                val presenter = GetAllClubsByTimeStampPresenter(applicationContext, this)
                // Loads one club by id; the result arrives in onDBSearchSuccess.
                presenter.loadClubById(mSubClubId)
                getAllClubsByTimeStampPresenter = presenter
            }
        }
    }

    /**
     * Last page reported by onPageScrolled; it picks the fragment whose videos are paused when a
     * drag starts.
     */
    private var currentPosition : Int = 0

    private var adapter: ViewPagerAdapter? = null

    /**
     * Enables paging and keeps four pages on each side of the current one alive. It also registers
     * the listener that pauses video as soon as the user starts dragging.
     */
    private fun initPager() {
        findViewById<CustomStreamViewPager>(R.id.parentViewpager)?.setPagingEnabled(true)
        findViewById<CustomStreamViewPager>(R.id.parentViewpager)?.setAdapter(this.adapter)
        findViewById<CustomStreamViewPager>(R.id.parentViewpager)?.setOffscreenPageLimit(4)
        findViewById<CustomStreamViewPager>(R.id.parentViewpager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Expects every page to be a PhotosFragment, because the cast on the next line
                    // throws for any other fragment type.
                    val oSelectedFragment = adapter?.getItem(this@ClubStreamActivity.currentPosition)
                    (oSelectedFragment as PhotosFragment).pauseAllVideo()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Timber.d("Position: %s and Position Offset: %s and Position Offset Pixels: %s", position, positionOffset, positionOffsetPixels)
                // ViewPager reports the leftmost visible page here, so during a drag this already
                // tracks the page being scrolled over.
                this@ClubStreamActivity.currentPosition = position
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    /**
     * Registration is wrapped because onStart can run again after onStop, while unregistering
     * happens only in onDestroy, and EventBus throws when a subscriber registers twice.
     */
    override fun onStart() {
        super.onStart()
        try{
            EventBus.getDefault().register(this)
        }catch (e:Exception){
            e.printStackTrace()
        }
        if (SharedData.DEBUG) Timber.d("onStart")
    }

    override fun onStop() {
        super.onStop()
        if (SharedData.DEBUG) Timber.d("onStop")
    }

    override fun onResume() {
        super.onResume()
        if (SharedData.DEBUG) Timber.d("onResume")
        isClicked = false
    }

    /**
     * Wraps the base context with the locale chosen by CommonUtils before any resources are read.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * The flag reset sits after unregister inside the try, so it is skipped if unregister throws;
     * IS_LOCAL_POST is reset either way.
     */
    override fun onDestroy() {
        if (SharedData.DEBUG) Log.d(TAG, "onDestroy")
        adapter?.clear()
        SharedData.IS_LOCAL_POST = false
        try{
            EventBus.getDefault().unregister(this)
            SharedData.IS_PROFILE_STREAM_CLICKED = false
        }catch (e:Exception){
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Either value locks slidrInterface; only animateCameraPreview assigns it, because
     * attachSlider discards the interface, so while it is null these events do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(slidingModel: SlidingModel) {

        if (slidingModel.value) {

            slidrInterface?.lock()

        } else {
            slidrInterface?.lock()
        }
    }

    /**
     * Handled the same way as SlidingModel: either value locks the slider when one is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(scrollModel: ScrollModel) {

        if (scrollModel.value) {

            slidrInterface?.lock()

        } else {
            slidrInterface?.lock()
        }
    }

    /**
     * Results other than RESULT_OK are dropped before dispatch, including those meant for
     * callbackManager; codes with no branch go to the Facebook callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_CLUB_NAME_CHANGE -> {
            }
            103 -> {
                if (data != null && data.hasExtra("quickCommentData")) {
                    data.getStringExtra("quickCommentData")
                    data.getIntExtra("edittextHeight", 0)
                }
            }
            else -> callbackManager?.onActivityResult(requestCode, resultCode, data)
        }

    }


    /**
     * Checks in a fixed order: the check flag, then a registered back listener, then the source.
     * "search" finishes with slide_down, and "notification" posts SwipeDownValue(1, 1) and
     * relaunches ClubBaseActivity. "featured_story" and "featured_event" leave with the horizontal
     * slide pair, and every other source finishes with slide_down.
     */
    override fun onBackPressed() {
        if (check != 0)
            return
        else
            if (mOnBackPressedListener != null) {
                mOnBackPressedListener?.doBack()
            } else {
                if (comingFrom.equals("search", ignoreCase = true)) {
                    this@ClubStreamActivity.finish()
                    this@ClubStreamActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                } else if (comingFrom.equals("notification", ignoreCase = true)) {
                    EventBus.getDefault().post(SwipeDownValue(1.0f, 1.0f))
                    val mainIntent = Intent(this@ClubStreamActivity, ClubBaseActivity::class.java)
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    this@ClubStreamActivity.startActivity(mainIntent)
                    this@ClubStreamActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                    this@ClubStreamActivity.finish()
                } else {
                    if (comingFrom != "featured_story") {
                        if (comingFrom != "featured_event") {
                            this@ClubStreamActivity.finish()
                            this@ClubStreamActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                        } else {
                            finish()
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
                        }
                    } else {
                        finish()
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
                    }
                }
            }
    }


    /**
     * Lets the user dismiss the screen with a swipe from the left edge; onSlideClosed finishes
     * with the same horizontal animation pair that onBackPressed uses for featured stories.
     */
    private fun attachSlider() {

        val config = SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(0.25f)
                .edge(true)
                .edgeSize(0.40f)
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {
                    }

                    override fun onSlideChange(percent: Float) {

                    }

                    override fun onSlideOpened() {

                    }

                    override fun onSlideClosed() {
                        this@ClubStreamActivity.finish()
                        this@ClubStreamActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)

                    }
                }).build()
        Slidr.attach(this, config)

    }



    /**
     * A top-edge variant whose interface is stored, so the SlidingModel and ScrollModel events can
     * lock it, and every slide state change posts SwipeDownValue(1, 1). On close it routes by
     * source: profile club sources go to the back listener, doing nothing if none is set. "search"
     * and "engaging_clubs" finish, and anything else relaunches ClubBaseActivity with coming_from
     * passed along.
     */
    private fun animateCameraPreview() {

        val config = SlidrConfig.Builder()
                .position(SlidrPosition.TOP)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(0.25f)
                .edge(true)
                .edgeSize(0.75f)
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {
                        EventBus.getDefault().post(SwipeDownValue(1.0f, 1.0f))

                    }

                    override fun onSlideChange(percent: Float) {

                    }

                    override fun onSlideOpened() {

                    }

                    override fun onSlideClosed() {


                        if (comingFrom.equals("other_profile_clubs", ignoreCase = true)
                                || comingFrom.equals("profile_clubs", ignoreCase = true)) {
                            if (this@ClubStreamActivity.mOnBackPressedListener != null) {
                                this@ClubStreamActivity.mOnBackPressedListener?.doBack()
                            }

                        } else {
                            if (comingFrom.equals("search", ignoreCase = true)) {
                                this@ClubStreamActivity.finish()
                            } else {
                                if (comingFrom.equals("engaging_clubs", ignoreCase = true)) {
                                    this@ClubStreamActivity.finish()
                                }else{
                                    val mainIntent = Intent(this@ClubStreamActivity, ClubBaseActivity::class.java)
                                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    mainIntent.putExtra("coming_from",comingFrom)
                                    this@ClubStreamActivity.startActivity(mainIntent)
                                    this@ClubStreamActivity.finish()
                                    this@ClubStreamActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                                }

                            }

                        }
                    }
                }).build()

        slidrInterface = Slidr.attach(this, config)

    }

    /**
     * Hiding always applies, but showing is refused for the featured sources, which keeps the
     * button state the same as in onCreate.
     */
    fun showFabIcons(value: Boolean) {

        if (!value) {

            findViewById<FloatingActionButton>(R.id.photos_cross)?.hide()


        } else {

            if (comingFrom != "featured_events" && comingFrom != "featured_story")
            {

                findViewById<FloatingActionButton>(R.id.photos_cross)?.show()

            } else {

                findViewById<FloatingActionButton>(R.id.photos_cross)?.hide()
            }
        }
    }

    /**
     * Appends the fetched clubs as new pages after the existing ones.
     */
    override fun onGetAllClubsByTimeStampAPISuccess(clubListItems: List<NewClubParent>, page: Int) {
        adapter?.addSubClubsPages(clubListItems)
    }

    /**
     * Fills in a missing club id with the requested one before adding the page. position is still
     * 0 for sources that read only subclubid, so the pager goes to the first page.
     */
    override fun onDBSearchSuccess(item: NewClubParent) {
        if (item.club?.clubId==null)
            item.club?.clubId=mSubClubId
        adapter?.addSearchedSubClub(item)
        moveToSelectedClub(position)
    }

    override fun onGetAllClubsByTimeStampAPIFailure(error: String?) {

    }

    /**
     * Replaces the intent position with the club's index in the loaded list and sets it on the
     * adapter before pages are added, then jumps there.
     */
    override fun onGetAllClubsByTimeStampLoadedFromDB(clubListItems: List<NewClubParent>) {
        position = getClubPosition(clubListItems)
        adapter?.selectedPosition = position
        adapter?.addSubClubsPages(clubListItems)
        moveToSelectedClub(position)
    }
    /**
     * Scans the whole list and keeps the last matching index; with no match it returns 0. For
     * example, ids [a, b, c] with mSubClubId "b" give 1.
     */
    private fun getClubPosition(clubListItems: List<NewClubParent>): Int {
        var index=0
        for ((_position,item) in clubListItems.withIndex()){
            if (item.club?.clubId==mSubClubId)
                index = _position
        }
        return index
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not shift
     * other views.
     */
    override fun showLoader(show: Boolean) {
        if (show){
            findViewById<ProgressBar>(R.id.loadMoreClubsProgressBar)?.visibility = View.VISIBLE
        }else{
            findViewById<ProgressBar>(R.id.loadMoreClubsProgressBar)?.visibility = View.INVISIBLE
        }
    }
    /**
     * Takes a color resource id, not a color value; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
     * for statusBarColor to take effect.
     */
    fun updateStatusBarColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = resources.getColor(color)
        }
    }

    override fun onFeaturedClubFailure(error: String) {

    }

    /**
     * Shows only the item at position as a single page, so position must be a valid index into the
     * list or the lookup throws.
     */
    override fun onFeaturedEventsResponse(featuredClub: List<com.norrelio.model.featuredclub.Content>) {
        adapter?.setFeaturedClub(true)
        adapter?.addFeaturedClubsPages(featuredClub[position])
    }

    /**
     * Works the same way as the events response: one page, built from the item at position.
     */
    override fun onFeaturedStoryResponse(featuredClub: List<com.norrelio.model.featuredclub.Content>) {
        adapter?.setFeaturedClub(true)
        adapter?.addFeaturedClubsPages(featuredClub[position])
    }

    /**
     * Jumps without animation; ViewPager clamps the index to the adapter's range, so -1 lands on
     * page 0.
     */
    private fun moveToSelectedClub(position: Int) {


        findViewById<CustomStreamViewPager>(R.id.parentViewpager)?.setCurrentItem(position, false)

    }

    /**
     * Appends each batch of engaging clubs, whether it comes from the first load or from loadMore.
     */
    override fun onEngageClubOfCategoryAPISuccess(engageClubs: List<NewClubParent>) {
        adapter?.addSubClubsPages(engageClubs)
    }

    override fun onEngageClubOfCategoryAPIFailure(error: String?) {

    }

    /**
     * Stays null for every source except "profile", which is why decideLazyLoading calls it
     * null-safely.
     */
    private var profileStreamDetailDataPresenter: ProfileStreamDetailDataPresenter? = null
    /**
     * Shows the blur overlay while the location view is open; onDismiss hides it again.
     */
    override fun onLocationClicked(response: NewClubsAdapter.LocationFetchResponse) {
        findViewById<View>(R.id.blur)?.visibility = View.VISIBLE
    }

    override fun onDismiss() {
        findViewById<View>(R.id.blur)?.visibility = View.GONE
    }

    /**
     * followingClubs must be non-null, because the !! throws otherwise; the clubs are appended as
     * pages.
     */
    override fun onNewProfileStreamApiSuccess(data: ProfileStreamData) {
        adapter?.addSubClubsPages(data.followingClubs!!.toMutableList())
    }

    override fun onNewProfileStreamApiFailure(error: String?) {

    }

    override fun onNewProfileStreamBlockedResponse() {

    }
}
