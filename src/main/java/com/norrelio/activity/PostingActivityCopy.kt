/*
 * Lets the user choose which clubs a prepared post is shared to, then hands the media to
 * FinalPostingPresenter and returns to ClubBaseActivity. onCreate reads the media and source flags
 * from the intent and wires four adapters plus the swipe-back layout. Each onResume reloads
 * featured clubs nearby, the user's own clubs through MyClubsPresenter, and the selected-club
 * strip, rebuilt from stored ids on an IO thread. Selection lives in mSelectedPrivateClubList,
 * mSelectedFeatureClubList and featuredSelectedClub. The two id lists are saved to
 * SharedPreferenceManager and pushed back into the adapters after each change.
 */
package com.norrelio.activity

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrelio.R
import com.norrelio.adapter.MyFeaturedClubsAdapter
import com.norrelio.adapter.NewCustomClubListAdapter
import com.norrelio.adapter.RecentClubSuggestionListAdapter
import com.norrelio.adapter.SelectedClubAdapter
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.SubClubEntity
import com.norrelio.locale.LocaleManager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.MediaUploadProgressModel.NotifyPosting
import com.norrelio.model.filter.config.AdjustConfig
import com.norrelio.model.gallery.GalleryMediaModel
import com.norrelio.model.newClub.NewClub
import com.norrelio.model.newClub.NewClubCountDetails
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.newClub.NewClubRecentPost
import com.norrelio.model.newClub.NewUrl
import com.norrelio.model.newClub.NewUser
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData
import com.norrelio.model.youtube.MediaItem
import com.norrelio.presenter.FinalPostingPresenter
import com.norrelio.presenter.MyClubsPresenter
import com.norrelio.presenter.PublicClubAroundMePresenter
import com.norrelio.util.CommonUtils
import com.norrelio.util.SwipeBackLayout
import com.norrelio.view.FeatureClubAroundMeView
import com.norrelio.view.MyClubsView
import com.norrelio.view.RowCheckedInterface
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.post_options_layout.*
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.io.File

/**
 * Receives row checks from the club lists, remove events from the selected-club strip, and results
 * from MyClubsPresenter and PublicClubAroundMePresenter, and keeps the shared selection state in
 * step across them.
 */
class PostingActivityCopy : AppCompatActivity(), RowCheckedInterface,
    MyFeaturedClubsAdapter.OnClickSelectedFeatureClubData, SelectedClubAdapter.Handler,
    MyClubsView, FeatureClubAroundMeView {

    /**
     * Gallery media from the intent, used only when none of the three source flags is set; before
     * upload each entry's mediaPath is replaced by its croppedPath.
     */
    private var list: ArrayList<GalleryMediaModel>? = null
    /**
     * Passed with list to FinalPostingPresenter.start and force-unwrapped there, so a gallery post
     * needs the intent to carry it.
     */
    private var adjConfigList: ArrayList<AdjustConfig>? = null
    /**
     * The send handler checks these flags in the order YouTube, Instagram, Facebook, and the first
     * true one wins; if both isYoutube and isInstagram are true, only the YouTube upload runs.
     */
    private var isYoutube: Boolean = false
    private var isInstagram: Boolean = false
    private var isFacebook: Boolean = false
    /**
     * These three lists fall back to empty lists in onCreate when their extra is missing, so after
     * a successful read they are never null.
     */
    private var youtubeList: ArrayList<MediaItem>? = null
    private var instagramList: ArrayList<MediaItem>? = null
    private var facebookList: ArrayList<MediaItem>? = null

    private lateinit var mSelectedClubAdapter: SelectedClubAdapter
    private lateinit var customClubListAdapter: NewCustomClubListAdapter
    private lateinit var customFeatureClubListAdapter: MyFeaturedClubsAdapter
    private lateinit var recentClubSuggestionListAdapter: RecentClubSuggestionListAdapter

    /**
     * Recent club ids, read from preferences in onStart and again in sendClubSelectedData if still
     * null; getRecentClubData turns them into suggestion rows.
     */
    private var recentClubs: ArrayList<String>? = null

    /**
     * Ids of featured clubs picked in the horizontal strip; selectedFeatureClub appends an id on
     * each selection, so it can hold several ids at once.
     */
    private val mSelectedFeatureClubList = ArrayList<String>()

    /**
     * At most one featured club model, replaced on each selection and set to null on any unselect;
     * updateSelectedClub appends it to the strip after the private clubs.
     */
    private var featuredSelectedClub: NewClubParent? = null

    /**
     * Private club ids, seeded from stored preferences in onCreate; a check in
     * sendClubSelectedData clears it first, so a checked row leaves exactly one id here.
     */
    private val mSelectedPrivateClubList = ArrayList<String>()
    private var animationLeft: Animation? = null
    /**
     * Played on swipeBackLayout by closeActivityWithAnim; the activity finishes when it ends.
     */
    private var animationRight: Animation? = null
    private lateinit var regular: Typeface
    private lateinit var semiBold: Typeface
    /**
     * Loaded from the same asset as semiBold and used for the dialog title.
     */
    private lateinit var semiBoldTypeface: Typeface
    private var myClubsPresenter: MyClubsPresenter? = null
    /**
     * Assigned once in init from the SharedPreferenceManager singleton, before onCreate runs.
     */
    private val sharedPrefs: SharedPreferenceManager

    /**
     * Starts empty and is replaced by a filtered copy in showPublicClubsAroundMe; the featured
     * adapter is given this list.
     */
    private var publicClubList: MutableList<PublicClubAroundMeData> = ArrayList()

    init {
        sharedPrefs = SharedPreferenceManager.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.post_options_layout)

        // On Lollipop and later the status bar gets a light style and the border colour; older
        // versions fall back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }

        // Without a "list" extra the activity calls finish, but finish does not return early, so
        // the rest of onCreate still wires the views.
        if (intent != null) {
            if (intent.hasExtra("list")) {
                list = intent.getParcelableArrayListExtra("list")
                adjConfigList = intent.getParcelableArrayListExtra("adjConfigList")
                isYoutube = intent.getBooleanExtra("is_youtube", false)
                isInstagram = intent.getBooleanExtra("is_instagram", false)
                isFacebook = intent.getBooleanExtra("is_facebook", false)
                youtubeList = intent.getParcelableArrayListExtra("youtube_list") ?: ArrayList()
                instagramList = intent.getParcelableArrayListExtra("instagram_list") ?: ArrayList()
                facebookList = intent.getParcelableArrayListExtra("facebook_list") ?: ArrayList()
            } else {
                finish()
            }
        }
        animationLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right)
        animationRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right)
        regular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf")
        semiBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_SemiBold.ttf")
        semiBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_SemiBold.ttf")
        // The synthetic view references come from post_options_layout and resolve only after
        // setContentView above.
        tv_share_with.typeface = semiBold
        myClubsPresenter = MyClubsPresenter(this, this)
        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        club_list_recyclerview.setLayoutManager(mLayoutManager)

        val mHorizontalLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        featured_club_list_recyclerview.setLayoutManager(mHorizontalLayoutManager)
        customClubListAdapter = NewCustomClubListAdapter(this, this)
        club_list_recyclerview.setAdapter(customClubListAdapter)

        customFeatureClubListAdapter = MyFeaturedClubsAdapter(this, this)
        featured_club_list_recyclerview.setAdapter(customFeatureClubListAdapter)
        // The featured strip starts empty; it fills once updateSelectedList reaches
        // showPublicClubsAroundMe in onResume.
        customFeatureClubListAdapter.refreshAdapter(
            publicClubList
        )
        val mSelectedClubLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        selected_clubs_recycler_view.setLayoutManager(mSelectedClubLayoutManager)
        mSelectedClubAdapter = SelectedClubAdapter(this, this)
        selected_clubs_recycler_view.setAdapter(mSelectedClubAdapter)
        // Clubs chosen earlier are restored as ids here; updateSelectedList resolves them into
        // full models on resume.
        if (sharedPrefs.clubIds != null) {
            this.mSelectedPrivateClubList.addAll(sharedPrefs.clubIds!!)
        }

        mRecentClubSuggestsListRecyclerView?.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recentClubSuggestionListAdapter = RecentClubSuggestionListAdapter(this, this)
        mRecentClubSuggestsListRecyclerView?.adapter = recentClubSuggestionListAdapter
        // Pull-to-back is allowed only while the scroll view is still or moving up; with scrollY
        // 300 and oldScrollY 200 the change is 100, so pulling back is turned off.
        shared_clublist_scrollview.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val scrollYChange = scrollY - oldScrollY
            if (scrollYChange <= 0) {
                swipeBackLayout.setEnablePullToBack(true)
            } else {
                swipeBackLayout.setEnablePullToBack(false)
            }
        })
        // In the horizontal lists, a scroll-state change turns pull-to-back off and each scroll
        // step turns it back on.
        featured_club_list_recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                swipeBackLayout.setEnablePullToBack(false)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                swipeBackLayout.setEnablePullToBack(true)
            }
        })

        selected_clubs_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                swipeBackLayout.setEnablePullToBack(false)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                swipeBackLayout.setEnablePullToBack(true)
            }
        })

        // Consumes every touch event and opens the dialog only on ACTION_UP, so one tap opens one
        // dialog.
        question_popup.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                showQuestionPopUpDialog(this)
            }
            true
        }

        layout_send?.setOnClickListener {
            Timber.d("****** selected clubs *******")
            Timber.d(mSelectedClubAdapter.clubList.toString())

            // The posting event is sent before any upload starts, for every media source.
            EventBus.getDefault().post(NotifyPosting(true))

            // Each branch creates a new FinalPostingPresenter on the application context, passes
            // the strip's current club list, and then leaves through success.
            if (isYoutube) {
                FinalPostingPresenter(applicationContext).startYoutubeUpload(youtubeList!!, mSelectedClubAdapter.clubList)
                success(true)
            } else if (isInstagram) {
                FinalPostingPresenter(applicationContext).startInstagramUpload(instagramList!!, mSelectedClubAdapter.clubList)
                success(true)
            } else if (isFacebook) {
                FinalPostingPresenter(applicationContext).startFacebookUpload(facebookList!!, mSelectedClubAdapter.clubList)
                success(true)
            } else {
                // For PNG entries the file at mediaPath is deleted first; the path must be read
                // before mediaPath is overwritten with croppedPath on the next line.
                for (model in list!!) {
                    if (model.isPng) {
                        val path = model.mediaPath
                        // A null or empty path is skipped, and a file that does not exist is left
                        // alone.
                        path?.takeIf { it.isNotEmpty() }?.let { File(it) }?.let { if (it.exists()) it.delete() else {} }
                    }

                    model.mediaPath = model.croppedPath
                }
                FinalPostingPresenter(applicationContext).start(list!!, adjConfigList!!, mSelectedClubAdapter.clubList)

                success(true)
            }
        }

        // Swipe-back is dragged from the left edge, and fling-back is turned off.
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT)
        swipeBackLayout.setEnableFlingBack(false)

        swipeBackLayout.setOnSwipeBackListener(object : SwipeBackLayout.SwipeBackListener {
            override fun onViewPositionChanged(positionX: Float, positionY: Float) {
                // The animated close runs only when both reported positions equal exactly 1.0f.
                if (positionX == 1.0f && positionY == 1.0f) {
                    closeActivityWithAnim()
                }
            }
        })
    }

    /**
     * Starts ClubBaseActivity with NEW_TASK and CLEAR_TOP and finishes this screen; it does
     * nothing when succeeded is false, and every call here passes true.
     */
    private fun success(succeeded: Boolean) {
        if (succeeded) {
            val intent = Intent(this, ClubBaseActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent)
            finish()
        }
    }

    /**
     * Logs the throwable and shows its message in a short toast.
     */
    private fun error(t: Throwable) {
        Timber.e(t)
        Toast.makeText(this, t.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The locale is applied before the base context is attached, so resources load in the chosen
     * language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * Builds full-width layout params whose height is CommonUtils.getBottomPadding and aligns them
     * to the parent bottom.
     */
    private fun setUpNavigationBarMargins() {
        val bottomPadding = CommonUtils.getBottomPadding(this)

        val buttonRegistrationParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            bottomPadding
        )
        buttonRegistrationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    }

    /**
     * Reads recent club ids before super.onStart; onResume follows onStart, so getRecentClubData
     * sees the fresh list.
     */
    override fun onStart() {
        recentClubs = sharedPrefs.recentClubIds
        super.onStart()
    }

    /**
     * Takes a View so it can act as a click handler; the view is ignored.
     */
    fun onClickCancelShareWithClubView(view: View) {
        closeActivityWithAnim()
    }

    /**
     * Sets a new listener on each call; when the slide-out ends the activity finishes with a zero
     * transition, so no second animation plays.
     */
    private fun closeActivityWithAnim() {
        animationRight?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        swipeBackLayout.startAnimation(animationRight)
    }

    /**
     * Shows the question popup dialog.
     *
     */
    fun showQuestionPopUpDialog(context: Context) {
        // The dialog has no title and can be cancelled; the done button consumes touches and
        // dismisses only on ACTION_UP.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.question_popup)
        dialog.setCancelable(true)
        val doneButton = dialog.findViewById<View>(R.id.tv_done) as Button
        val messageText = dialog.findViewById<View>(R.id.tv_message) as TextView
        val titleText = dialog.findViewById<View>(R.id.tv_title) as TextView
        messageText.typeface = regular
        titleText.typeface = semiBoldTypeface
        doneButton.typeface = semiBold
        doneButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                dialog.dismiss()
            }
            true
        }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Each resume scrolls back to the top, then rebuilds every list from storage and
        // presenters.
        shared_clublist_scrollview.scrollTo(0, 0)
        updateSelectedList()
    }

    /**
     * This method is used for update selected clubs
     *
     */
    private fun updateSelectedList() {
        // A non-empty cached list is shown directly; otherwise the presenter is asked, and it
        // answers through onFeatureClubAroundMeViewResponse or onFeatureClubAroundMeViewFailure.
        val savedList = SharedData.publicClubAroundMeList
        if (savedList != null && savedList.isNotEmpty()) {
            showPublicClubsAroundMe(savedList)
        } else {
            PublicClubAroundMePresenter(this, this).start()
        }
        // The local database load is requested before the presenter's start call.
        myClubsPresenter?.loadFromDB()
        myClubsPresenter?.start()
        // The id list is mapped to club models on an IO thread and delivered on the main thread;
        // any failure hides the recent-clubs label through onErrorRecentClubs.
        Observable.just(mSelectedPrivateClubList).map { selectedClubList(it) }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ updateSelectedClub(it) }, {
                onErrorRecentClubs(
                    it
                )
            }, {
                onCompleteRecentClubs()
            })
    }

    /**
     * Resolves stored club ids into full models from the local database, keeps only ids that were
     * found, and sorts them newest first. Parsing throws on a non-numeric id, and a missing
     * relation row throws on the !! below. Both errors reach the subscriber's error path.
     */
    private fun selectedClubList(list: List<String>): MutableList<NewClubParent> {
        val localClubList: MutableList<NewClubParent> = ArrayList()
        val _list = ArrayList<NewClubParent>()
        val recentClubIdsArray = list.map { Integer.parseInt(it) }
        val localClubs: List<SubClubEntity>? = NorrelioAppDatabaseManager.db.subClubDao().getAllClubs(
            recentClubIdsArray.toIntArray()
        )
        if (localClubs != null) {
            for (subClubEntity in localClubs) {
                val model = NewClubParent()
                val newUrl = NewUrl(subClubEntity.shareUrl, subClubEntity.imageUrl, subClubEntity.qrCodeUrl)
                val newClubCount = NewClubCountDetails(
                    subClubEntity.membersCount,
                    subClubEntity.postCount,
                    subClubEntity.followerCount,
                    subClubEntity.viewCount,
                    subClubEntity.totalUnseenCount
                )
                val newClub = NewClub(
                    subClubEntity.clubId,
                    subClubEntity.categoryId,
                    type = subClubEntity.type,
                    description = subClubEntity.description,
                    tagName = subClubEntity.tagName,
                    url = newUrl,
                    name = subClubEntity.name,
                    count = newClubCount,
                    alias = subClubEntity.handle,
                    fontId = subClubEntity.fontId,
                    tagId = subClubEntity.tagId
                )
                model.club = newClub
                val recentPost = NewClubRecentPost(
                    subClubEntity.recentMediaUrl,
                    subClubEntity.recentPosterName,
                    subClubEntity.timestamp
                )
                model.recentPost = recentPost
                // The login user and the club relation are looked up again for each club inside
                // the loop.
                val loginId = NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId
                val relations: PersonEntity? = NorrelioAppDatabaseManager.db.personDao().getClubRelation(loginId, subClubEntity.clubId)
                val newUser = NewUser(
                    relations!!.isAdmin,
                    relations.isFollowing,
                    relations.isMember
                )
                model.user = newUser
                localClubList.add(model)
            }
        }
        // Keeps the caller's id order with a case-insensitive match and takes the first model per
        // id. If ids ["5","9"] come back from the database as 9 then 5, _list becomes [5, 9]
        // before sorting.
        for (s in list) {
            for (i in localClubList.indices) {
                val model = localClubList[i]
                if (s.equals((model.club!!.clubId), ignoreCase = true)) {
                    _list.add(model)
                    break
                }
            }
        }
        // The sort is descending by the recent post's modifyTimestamp; entries whose recentPost or
        // timestamp is null count as smallest and go last.
        return _list.sortedByDescending { it.recentPost?.modifyTimestamp }.toMutableList()
    }

    /**
     * Visibility is decided before featuredSelectedClub is appended, so it reflects private clubs
     * only. The list adapter then gets the stored featureClubIds rather than the in-memory
     * featured list.
     */
    private fun updateSelectedClub(clubDetails: MutableList<NewClubParent>) {
        if (clubDetails.isNotEmpty()) {
            post_share_layout.visibility = View.VISIBLE
        } else {
            post_share_layout.visibility = View.GONE
        }
        featuredSelectedClub?.let { model ->
            clubDetails.add(model)
        }
        mSelectedClubAdapter.refreshAdapter(clubDetails)
        getRecentClubData()
        customClubListAdapter.setSelectedClubIds(mSelectedPrivateClubList, sharedPrefs.featureClubIds)
        customClubListAdapter.notifyDataSetChanged()
    }
    /**
     * This method is used for update selected clubs
     *
     */
    override fun sendClubSelectedData(item: NewClubParent, ischecked: Boolean) {
        if (ischecked) {
            if (mSelectedClubAdapter.listSize == 0) {
                post_share_layout
                    .animate()
                    .translationY(0f)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator?) {
                            post_share_layout.visibility = View.VISIBLE
                        }

                        override fun onAnimationRepeat(animator: Animator?) {}

                        override fun onAnimationEnd(animator: Animator?) {

                        }

                        override fun onAnimationCancel(animator: Animator?) {

                        }
                    })
            }

            /************************set private club id list *************************/

            mSelectedPrivateClubList.clear()
            // The club and its id are force-unwrapped, so a row without a club id throws here.
            mSelectedPrivateClubList.add(item.club!!.clubId!!)
            sharedPrefs.saveClubIdSet(mSelectedPrivateClubList)
            mSelectedClubAdapter.addPrivateClub(item)
            if (recentClubs == null) {
                recentClubs = sharedPrefs.recentClubIds
            }
            CommonUtils.addClubsOnTop(recentClubs, item.club!!.clubId!!, this)
        } else {

            iterateItem(mSelectedPrivateClubList, item.club!!.clubId!!)
            sharedPrefs.saveClubIdSet(mSelectedPrivateClubList)
            // removePrivateClub takes no item, so the strip adapter decides which entry goes.
            mSelectedClubAdapter.removePrivateClub()
            if (mSelectedClubAdapter.listSize == 0) {
                post_share_layout
                    .animate()
                    .translationY(post_share_layout.height.toFloat())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator?) {}

                        override fun onAnimationRepeat(animator: Animator?) {
                        }

                        override fun onAnimationEnd(animator: Animator?) {
                            post_share_layout.visibility = View.GONE
                        }

                        override fun onAnimationCancel(animator: Animator?) {
                        }
                    })
            }
        }

        customClubListAdapter.setSelectedClubIds(mSelectedPrivateClubList, mSelectedFeatureClubList)
        customClubListAdapter.notifyDataSetChanged()

        recentClubSuggestionListAdapter.setSelectedClubIds(mSelectedPrivateClubList)
        recentClubSuggestionListAdapter.notifyDataSetChanged()

    }

    /**
     * Rebuilds recent suggestions and reloads the user's clubs from the database; the position is
     * not used.
     */
    override fun updateMoment(position: Int) {
        getRecentClubData()
        myClubsPresenter?.loadFromDB()
    }

    /**
     * A null recentClubs becomes an empty list, which yields no rows and hides the recent-clubs
     * label.
     */
    private fun getRecentClubData() {
        Observable.just(recentClubs ?: ArrayList<String>())
            .map { updateRecentClubList(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccessOfRecentClubs(it) }, { onErrorRecentClubs(it) }, { onCompleteRecentClubs() })
    }

    /**
     * Builds club models the same way as selectedClubList but keeps the input order and does no
     * sort. getRecentClubData never passes null, so the non-null assertion in the matching loop
     * holds on that path.
     */
    private fun updateRecentClubList(list: ArrayList<String>?): MutableList<NewClubParent> {
        val localClubList: MutableList<NewClubParent> = ArrayList()
        val _list = ArrayList<NewClubParent>()
        if (list != null) {
            val recentClubIdsArray = list.map { Integer.parseInt(it) }
            val localClubs: List<SubClubEntity>? = NorrelioAppDatabaseManager.db.subClubDao().getAllClubs(
                recentClubIdsArray.toIntArray()
            )
            if (localClubs != null) {
                for (subClubEntity in localClubs) {
                    val model = NewClubParent()
                    val newUrl = NewUrl(subClubEntity.shareUrl, subClubEntity.imageUrl, subClubEntity.qrCodeUrl)
                    val newClubCount = NewClubCountDetails(
                        subClubEntity.membersCount,
                        subClubEntity.postCount,
                        subClubEntity.followerCount,
                        subClubEntity.viewCount,
                        subClubEntity.totalUnseenCount
                    )
                    val newClub = NewClub(
                        subClubEntity.clubId,
                        subClubEntity.categoryId,
                        type = subClubEntity.type,
                        description = subClubEntity.description,
                        tagName = subClubEntity.tagName,
                        url = newUrl,
                        name = subClubEntity.name,
                        count = newClubCount,
                        alias = subClubEntity.handle,
                        fontId = subClubEntity.fontId,
                        tagId = subClubEntity.tagId
                    )
                    model.club = newClub
                    val recentPost = NewClubRecentPost(
                        subClubEntity.recentMediaUrl,
                        subClubEntity.recentPosterName,
                        subClubEntity.timestamp
                    )
                    model.recentPost = recentPost
                    val loginId = NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId
                    val relations = NorrelioAppDatabaseManager.db.personDao().getClubRelation(loginId, subClubEntity.clubId)
                    val newUser = NewUser(relations!!.isAdmin, relations.isFollowing, relations.isMember)
                    model.user = newUser

                    localClubList.add(model)
                }
            }
        }
        for (s in list!!) {
            for (i in localClubList.indices) {
                val model = localClubList[i]
                if (s.equals(model.club!!.clubId, ignoreCase = true)) {
                    _list.add(model)
                    break
                }
            }
        }
        return _list.toMutableList()
    }

    /**
     * Null or empty results hide the label; an empty list is still passed to the adapter, so its
     * rows are replaced.
     */
    private fun onSuccessOfRecentClubs(it: List<NewClubParent>?) {
        if (it == null) {
            mRecentClubSuggestsListTextView.visibility = View.GONE
            return
        }
        if (it.isEmpty()) {
            mRecentClubSuggestsListTextView.visibility = View.GONE
        } else {
            mRecentClubSuggestsListTextView.visibility = View.VISIBLE
        }
        recentClubSuggestionListAdapter.addClubs(it)
        recentClubSuggestionListAdapter.setSelectedClubIds(mSelectedPrivateClubList)
        recentClubSuggestionListAdapter.notifyDataSetChanged()
    }

    /**
     * Both Rx pipelines report errors here; only a fixed message is logged.
     */
    private fun onErrorRecentClubs(it: Throwable) {
        Log.e(TAG, "onErrorRecentClubs")
        mRecentClubSuggestsListTextView.visibility = View.GONE
    }

    private fun onCompleteRecentClubs() {
        Log.d(TAG, "onCompleteRecentClubs")
    }

    /**
     * Removes every case-insensitive match, not just the first; for ["12","12","7"] and "12" the
     * list becomes ["7"].
     */
    private fun iterateItem(mySelectedClub: MutableList<String>, s: String) {
        val i = mySelectedClub.listIterator()
        while (i.hasNext()) {
            if (s.equals(i.next(), ignoreCase = true)) {
                i.remove()
            }
        }
    }

    /**
     * Selecting builds a minimal club model from name, id, image URL and type, with no recent post
     * or user, and adds its id to the featured list. Unselecting clears featuredSelectedClub
     * whichever club was unselected, removes the id, and hides the panel once the strip is empty.
     */
    override fun selectedFeatureClub(data: PublicClubAroundMeData, isSelected: Boolean) {
        if (isSelected) {
            if (mSelectedClubAdapter.listSize == 0) {
                post_share_layout
                    .animate()
                    .translationY(0f)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator?) {
                            post_share_layout.visibility = View.VISIBLE
                        }

                        override fun onAnimationRepeat(animator: Animator?) {}

                        override fun onAnimationEnd(animator: Animator?) {

                        }

                        override fun onAnimationCancel(animator: Animator?) {

                        }
                    })
            }

            val newClubModel = NewClubParent()
            // clubId comes from data.clubId as a string, so the strip and the id lists hold the
            // same form.
            val newClub = NewClub(name = data.name, clubId = data.clubId.toString())

            val newUrl = NewUrl(imageUrl = data.imageUrl)
            newClub.url = newUrl
            newClub.type = data.type

            newClubModel.club = newClub
            featuredSelectedClub = newClubModel
            mSelectedClubAdapter.addFeaturedClub(newClubModel)
            mSelectedFeatureClubList.add(data.clubId.toString())
            sharedPrefs.savefeatureClubIdSet(mSelectedFeatureClubList)

        } else {

            featuredSelectedClub = null
            iterateItem(mSelectedFeatureClubList, data.clubId.toString())
            sharedPrefs.savefeatureClubIdSet(mSelectedFeatureClubList)
            mSelectedClubAdapter.removeFeatureClub()
            if (mSelectedClubAdapter.listSize == 0) {
                post_share_layout
                    .animate()
                    .translationY(post_share_layout.height.toFloat())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator?) {}

                        override fun onAnimationRepeat(animator: Animator?) {

                        }

                        override fun onAnimationEnd(animator: Animator?) {
                            post_share_layout.visibility = View.GONE
                        }

                        override fun onAnimationCancel(animator: Animator?) {
                        }
                    })
            }
        }
    }

    /**
     * Called when a club is removed from the strip. wasLastClub slides the share panel away, and
     * the id is dropped from the private list and saved. The featured adapter is told to unselect
     * the same numeric id, while mSelectedFeatureClubList is left unchanged here.
     */
    override fun removeClub(item: NewClubParent, wasLastClub: Boolean) {
        if (wasLastClub) {
            post_share_layout
                .animate()
                .translationY(post_share_layout.height.toFloat())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator?) {
                    }

                    override fun onAnimationRepeat(animator: Animator?) {
                    }

                    override fun onAnimationEnd(animator: Animator?) {
                        post_share_layout.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animator: Animator?) {
                    }
                })
        }

        iterateItem(mSelectedPrivateClubList, item.club!!.clubId!!)
        sharedPrefs.saveClubIdSet(mSelectedPrivateClubList)
        customClubListAdapter.setSelectedClubIds(mSelectedPrivateClubList, mSelectedFeatureClubList)

        // toInt throws on a club id that is not numeric.
        customFeatureClubListAdapter.unSelect(item.club!!.clubId!!.toInt())

        customClubListAdapter.notifyDataSetChanged()

        recentClubSuggestionListAdapter.setSelectedClubIds(mSelectedPrivateClubList)
        recentClubSuggestionListAdapter.notifyDataSetChanged()
    }

    /**
     * This method used to show public feature clubs which is around me
     */
    private fun showPublicClubsAroundMe(list: List<PublicClubAroundMeData>?) {
        // Only the English locale updates the featured strip; for other languages publicClubList
        // and the adapter keep what they had.
        if (LocaleManager.getLanguage().equals("en", ignoreCase = true)) {
            // This is a copy, so the canPost filter below leaves the caller's list, including the
            // cached SharedData list when that was passed, as it was.
            publicClubList = if (list != null) list.toMutableList() else ArrayList<PublicClubAroundMeData>()
            // Keeps only clubs that allow posting; three clubs with canPost true, false, true
            // leave two in the strip.
            if ((list != null) && (list.isNotEmpty())) {
                val i = publicClubList.listIterator()
                while (i.hasNext()) {
                    if (!i.next().canPost) {
                        i.remove()
                    }
                }
            }
            customFeatureClubListAdapter.refreshAdapter(
                publicClubList
            )
        }
    }

    /**
     * Loader state from the presenters is ignored.
     */
    override fun showLoader(value: Boolean) {

    }

    override fun onFeatureClubAroundMeViewResponse(list: List<PublicClubAroundMeData>?) {
        showPublicClubsAroundMe(list)
    }

    /**
     * A failure shows an empty featured strip, in English only.
     */
    override fun onFeatureClubAroundMeViewFailure(message: String) {
        showPublicClubsAroundMe(null)
    }

    /**
     * Non-empty results show the list and hide the empty view. An empty result shows noClubLayout
     * only if the adapter has no rows yet, so earlier rows from the database load stay on screen.
     */
    override fun onMyClubsAPISuccess(clubListItems: List<NewClubParent>) {
        if (clubListItems.isNotEmpty()) {
            club_list_recyclerview.visibility = View.VISIBLE
            noClubLayout.visibility = View.GONE
            customClubListAdapter.addItem(clubListItems.toMutableList(), mSelectedPrivateClubList, mSelectedFeatureClubList)
            customClubListAdapter.notifyDataSetChanged()
        } else {
            if (customClubListAdapter.itemCount == 0) {
                club_list_recyclerview.visibility = View.GONE
                noClubLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onMyClubsAPIFailure(message: String) {

    }

    /**
     * Back plays the slide-out animation instead of finishing at once.
     */
    override fun onBackPressed() {
        closeActivityWithAnim()
    }

    /**
     * Only a non-empty database result changes the list; an empty one leaves visibility as it was.
     */
    override fun onMyClubsLoadedFromDB(clubListItems: List<NewClubParent>) {

        if (clubListItems.isNotEmpty()) {
            club_list_recyclerview.visibility = View.VISIBLE
            noClubLayout.visibility = View.GONE
            customClubListAdapter.addItem(clubListItems.toMutableList(), mSelectedPrivateClubList, mSelectedFeatureClubList)
            customClubListAdapter.notifyDataSetChanged()
        }
    }

    companion object {

        /**
         * Log tag for the Log.e and Log.d calls in the recent-clubs handlers.
         */
        val TAG = PostingActivityCopy::class.java.simpleName
    }
}
