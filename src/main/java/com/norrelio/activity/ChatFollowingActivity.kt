/*
 * Shows the signed-in user's followings as a list that loads more rows on scroll, and opens a chat
 * when a row is tapped. onCreate first shows any people cached in the local database, then creates
 * FollowingsPresenter, which reports back through onAPISuccess or onAPIFailure; each network page
 * replaces or extends the rows and is written back to the cache. At the same time a single
 * Firebase read fills conversationListMap, so a tap can reuse an existing thread id. Typing
 * filters originalList by name on the device, while the keyboard search action hands the query to
 * SearchByPeopleFragment, whose outcome returns as a MyEvent over EventBus. isLoading and
 * isMoreData decide when another page may be asked for.
 */
package com.norrelio.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.norrelio.R
import com.norrelio.adapter.CustomShowFollowersListAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.ChatPersonInfoEntity
import com.norrelio.fragments.SearchByPeopleFragment
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.MyEvent
import com.norrelio.model.chat.ChatInfoModel
import com.norrelio.model.follow.UpdateUnFollowModel
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.peopletofollow.FollowUpdate
import com.norrelio.presenter.FollowingsPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.util.KeyboardUtils
import com.norrelio.view.FollowersFollowingsView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * This activity shows the followings of the account holder.
 */
class ChatFollowingActivity : AppCompatActivity(), FollowersFollowingsView {
    /**
     * Firebase chat uid of the signed-in user, set in getData from ChatLoginUtil. It builds the
     * conversations path, and performClick does nothing while it is null or empty.
     */
    private var myUserId: String? = null

    /**
     * Stays null until afterSaved finishes reading the cache. Until then, swipe-to-refresh and
     * paging reach it only through safe calls, so they ask for nothing.
     */
    internal var presenter: FollowingsPresenter? = null
    private var adapter: CustomShowFollowersListAdapter? = null
    /**
     * Spinner row added once below the list. It is shown while a page loads, hidden on success or
     * failure, and taken off the list for good once an empty page ends paging.
     */
    private var footerView: View? = null
    /**
     * True from the moment onScroll asks for a page until onAPISuccess or onAPIFailure clears it,
     * so a fast scroll cannot send a second request for the same page.
     */
    private var isLoading: Boolean = false
    /**
     * Set false only by an empty page while rows are already shown, which ends paging. Any
     * non-empty page sets it back to true.
     */
    private var isMoreData = true
    /**
     * Raw intent extra "tv_following_count", kept as the caller passed it.
     */
    private var following_count: String? = null
    private var slidrInterface: SlidrInterface? = null

    /**
     * Maps another person's chat uid to a conversation thread id. getConversationList fills it by
     * swapping each Firebase child's key and value. It stays empty until that single read returns,
     * and taps made before then open the chat without a thread id.
     */
    var conversationListMap: LinkedHashMap<String, String> = LinkedHashMap()

    /**
     * This and the two fields below are copied into the chat intent by openChatActivity, but only
     * when they hold a non-empty value.
     */
    private var deepLinkUrl: String? = null
    private var receivedUri: Uri? = null
    private var receivedType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_following)
        // The slide-to-close setup must run before the scroll listener is attached, because
        // onScrollStateChanged dereferences slidrInterface with !!.
        animateCameraPreview()
        // Starts the Firebase conversation read early, so the thread map is likely filled before
        // the user taps a row.
        getData()
        val searchEdittxt = findViewById<EditText>(R.id.search)
        // Each keystroke re-filters the loaded rows through searchInList. Clearing the text brings
        // back the full originalList.
        searchEdittxt?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchInList(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        val editText = findViewById<EditText>(R.id.search)
        // The keyboard's search action goes past the local filter: it shows SearchByPeopleFragment
        // in searchPeopleFrameLayout with the query as "search_text". Returning true marks the
        // action as handled, so the keyboard takes no further default action.
        editText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val query = findViewById<EditText>(R.id.search)
                    Timber.d("query::%s", query.text)
                    val queryText = findViewById<EditText>(R.id.search).text.toString()
                    // An empty query shows an error toast and opens no fragment.
                    if (queryText.isEmpty() == true) {
                        Toast.makeText(this@ChatFollowingActivity, R.string.enter_text_error_msg, Toast.LENGTH_SHORT).show()
                    } else {
                        val noUserFoundMsgTv = findViewById<TextView>(R.id.userNotFoundTextView)
                        noUserFoundMsgTv?.visibility = View.GONE
                        showPTF(wrapToFragment(SearchByPeopleFragment(), queryText))
                        searchPeopleVisibility(true)
                    }
                    return true
                }

                return false
            }
        })
        // From Lollipop on, the status bar gets light-bar styling and the border color. Older
        // devices get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = ContextCompat.getColor(this, R.color.border_color)
        } else
        // status bar color set only for lollipop and above
        {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        following_count = intent.getStringExtra("tv_following_count")
        val isNotificationClicked = intent.getBooleanExtra("is_coming_from_notification",false)
        // Notification clicks are counted only when SharedData.IS_LIVE is set, so other builds
        // send no analytics.
        if (SharedData.IS_LIVE&&isNotificationClicked){
            NorrelioApplication.getInstance().trackEvent(getString(R.string.notification_click),"","",null)
        }
        findViewById<LottieAnimationView>(R.id.progress_view).playAnimation()
        val openSansSemiBoldFont = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        val noFollowTextView = findViewById<TextView>(R.id.no_followers)
        noFollowTextView.typeface = openSansSemiBoldFont
        val openSansRegularFont = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        titleTextView?.typeface = openSansRegularFont
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // The refresh runs 100 ms after the gesture. It sets the spinner explicitly and asks the
        // presenter to reload from the start; onAPISuccess or onAPIFailure stops the spinner.
        swipeRefreshLayout.setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).postDelayed(Runnable {
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
                presenter?.refresh()
            }, 100)
        }
        findViewById<TextView>(R.id.no_followers).setText(R.string.no_followings)
        val view = findViewById<LottieAnimationView>(R.id.progress_view)
        view.visibility = View.VISIBLE
        if (SharedData.IS_LIVE){
            NorrelioApplication.getInstance().trackScreenView(getString(R.string.followings_view))
        }
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The footer is inflated with no parent and added before the adapter is set. It starts
        // hidden, so it takes no visible space until a page is loading.
        footerView = inflater.inflate(R.layout.footer_layout, null, false)
        footerView?.visibility = View.GONE
        findViewById<ListView>(R.id.listView).addFooterView(footerView)

        adapter = CustomShowFollowersListAdapter(this)
        findViewById<ListView>(R.id.listView).adapter = adapter
        // A tap on a row's chat control goes to performClick with that row's details.
        adapter?.setChatOnClickListener(object : CustomShowFollowersListAdapter.OnClickListener {
            override fun openChatActivity(followerDetails: NewFollowersDetails) {
                performClick(followerDetails)
            }
        })

        // Reads the local cache on an io thread. afterSaved then creates the presenter, so the
        // network work starts only after the cache read.
        readFromDb()
        val backIcon = findViewById<ImageView>(R.id.backIcon)
        backIcon?.setOnClickListener {
            onBackPressed()
        }
        val searchIcon = findViewById<ImageView>(R.id.searchIcon)
        // Enters search mode: it shows the search field, hides the search icon, title and progress
        // view, focuses the field and toggles the keyboard. onBackPressed undoes each of these.
        searchIcon?.setOnClickListener {
            findViewById<EditText>(R.id.search)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.searchIcon)?.visibility = View.GONE
            findViewById<TextView>(R.id.titleTextView)?.visibility = View.GONE
            findViewById<ImageView>(R.id.backIcon)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.progress_view)?.visibility = View.GONE
            findViewById<EditText>(R.id.search)?.requestFocus()
            KeyboardUtils.toggleKeyboardVisibility(this@ChatFollowingActivity)

        }


        findViewById<ListView>(R.id.listView).setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, i: Int) {
                // Every scroll-state change unlocks the slide-to-close gesture.
                slidrInterface!!.unlock()
            }

            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val currentFirstVisibleItem = firstVisibleItem

                // Paging starts only after the user has scrolled off the first row. A list that
                // fits on one screen never asks for more. isLoading blocks repeat requests until
                // onAPISuccess or onAPIFailure clears it.
                if (currentFirstVisibleItem != 0) {
                    // A request fires when the last visible item is the last item. For example,
                    // firstVisibleItem 5 and visibleItemCount 6 reach totalItemCount 11, so
                    // loadMoreData(11, 10) is called, with 10 as the page size.
                    if (currentFirstVisibleItem + visibleItemCount == totalItemCount) {

                        if ((totalItemCount != 0) && !isLoading && isMoreData) {
                            isLoading = true
                            Timber.d("Loading more...")
                            footerView?.visibility = View.VISIBLE
                            presenter?.loadMoreData(totalItemCount, 10)
                        }
                    }
                }
                val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)

                // Pull-to-refresh works only while the first row is at the top, so scrolling back
                // up through the list never starts a refresh.
                swipeRefresh?.isEnabled = ((currentFirstVisibleItem) == 0)

            }
        })
    }

    /**
     * Takes the user's chat uid and then reads their conversations. Both run inside onCreate,
     * before any row can be tapped.
     */
    private fun getData() {
        val chatLoginUtil = ChatLoginUtil.getInstance(this)
        myUserId = chatLoginUtil.firebaseUid
        getConversationList()
    }

    private fun getConversationList() {
        val db = FirebaseDatabase.getInstance()
        val baseRef = db.reference
        // Reads the whole chat/users/<uid>/conversations node once, with no live updates.
        // Conversations started after this read are missing from the map until the activity is
        // created again.
        val currentRef = baseRef.child("chat/users/" + myUserId + "/conversations")
        currentRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A node with no children leaves the map empty. Otherwise its value is read as a
                // map of child key to child value.
                if (dataSnapshot.childrenCount > 0) {
                    val conversationListMapTemp = dataSnapshot.value as HashMap<*, *>?
                    for ((key, value) in conversationListMapTemp!!) {
                        Timber.d("getConversationList: %s = %s", key, value)
                        // The map is stored inverted: the child value becomes the key and the
                        // child key becomes the value. This lets performClick look up a thread id
                        // from a person's chat uid.
                        conversationListMap.put(value.toString(), key.toString())

                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {

            }
        })
    }

    /**
     * Wraps the base context in the locale chosen by CommonUtils, so strings and fonts load in
     * that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only a successful result for BLOCKED_CODE. When the result says the person was
        // blocked, it builds a details object holding just that account id and asks the adapter to
        // remove the matching row.
        if (resultCode == RESULT_OK && requestCode == BLOCKED_CODE) {
            val isBlocked = data!!.getBooleanExtra("isBlocked", false)
            if (isBlocked) {
                val acId = data.getStringExtra("accountId")
                val followerDetails = NewFollowersDetails()
                followerDetails.acId = acId
                adapter?.removeBlockedUser(followerDetails)
            }
        }
    }

    override fun onStart() {
        Timber.d("******************************")
        Timber.d("hitting API")
        Timber.d("******************************")
        // Registration happens on every start, but unregistration only in onDestroy. Returning to
        // this screen therefore registers again; EventBus throws for a subscriber that is already
        // registered, and the catch absorbs that.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onStart()
    }

    /**
     * Handles three cases. A null list shows the empty state. An empty list either shows the empty
     * state or ends paging. A non-empty list replaces the rows on refresh or appends them
     * otherwise, resets the search source, and caches the page.
     */
    override fun onAPISuccess(followings: List<NewFollowersDetails>?, isRefresh: Boolean) {
        // Any presenter result closes the people-search mode and its fragment container, so the
        // list is visible again.
        SharedData.IS_SEARCH_FROM_CHAT = false
        searchPeopleVisibility(false)
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        refreshLayout.isRefreshing = false
        val progressView = findViewById<LottieAnimationView>(R.id.progress_view)
        progressView.visibility = View.GONE
        footerView!!.visibility = View.GONE
        // A null result always shows the "no followers" image and text, and hides the list.
        if (followings == null) {
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).visibility = View.GONE
            val followerImageView = findViewById<ImageView>(R.id.nofollowingimage)
            followerImageView.visibility = View.VISIBLE
            findViewById<TextView>(R.id.no_followers).visibility = View.VISIBLE
            val imageView = findViewById<ImageView>(R.id.nofollowingimage)
            Glide.with(imageView)
                    .load(R.drawable.no_following_)
                    .thumbnail(0.2f)
                    .into(findViewById<ImageView>(R.id.nofollowingimage))
            findViewById<TextView>(R.id.no_followers).text = resources.getString(R.string.no_followers)
            findViewById<TextView>(R.id.no_followers).textSize = 14f

        } else if (followings.isEmpty()) {
            // The empty-state views appear when no rows are shown yet or an empty page arrives
            // after isMoreData is already false. Otherwise the empty page only ends paging.
            if (isMoreData == false || adapter?.count == 0) {
                val imageView = findViewById<ImageView>(R.id.nofollowingimage)
                imageView.visibility = View.VISIBLE
                findViewById<TextView>(R.id.no_followers).visibility = View.VISIBLE


                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).visibility = View.GONE
                findViewById<ImageView>(R.id.nofollowingimage).visibility = View.VISIBLE
                findViewById<TextView>(R.id.no_followers).visibility = View.VISIBLE

                val followingImageView = findViewById<ImageView>(R.id.nofollowingimage)
                Glide.with(followingImageView)
                        .load(R.drawable.no_following_).thumbnail(0.2f)
                        .into(findViewById<ImageView>(R.id.nofollowingimage))

                val defaultTextView = findViewById<TextView>(R.id.no_followers)
                defaultTextView.text = resources.getString(R.string.no_followers)
                findViewById<TextView>(R.id.no_followers).textSize = 14f
                val searchIcon = findViewById<ImageView>(R.id.searchIcon)
                // In the empty state the search icon is hidden, because there is nothing to
                // filter. Any later non-empty page shows it again.
                searchIcon.visibility = View.GONE
            } else {
                isMoreData = false
                // Removing the footer also stops onScroll from showing it, since no later page is
                // asked for once isMoreData is false.
                findViewById<ListView>(R.id.listView).removeFooterView(footerView)
            }
            isLoading = false

        } else {
            val searchIcon = findViewById<ImageView>(R.id.searchIcon)
            searchIcon?.visibility = View.VISIBLE
            isMoreData = true
            if (isRefresh) {
                // On refresh the adapter is rebuilt from this page alone, so cached rows that are
                // not in the first page go away. Without refresh, the page is appended after the
                // current rows.
                adapter?.refreshAdapter(followings)
            } else {
                adapter?.addItems(followings)
            }
            adapter?.notifyDataSetChanged()
            // The filter reads from this snapshot, so it must be taken after the adapter has the
            // new rows; otherwise a search would miss them.
            originalList = adapter?.getFollowerList()

            // Each person is copied into a ChatPersonInfoEntity for the local cache. acId and
            // chat_uid are copied only when present, so a null leaves the entity's default value
            // in place.
            val followingsEntityList = mutableListOf<ChatPersonInfoEntity>()
            for (followingEntity in followings) {
                val followingModelEntity = ChatPersonInfoEntity()
                followingEntity.acId?.let {
                    followingModelEntity.accountId = it
                }
                followingModelEntity.firstName = followingEntity.firstname
                followingModelEntity.lastName = followingEntity.lastname
                followingModelEntity.user_name = followingEntity.username
                followingModelEntity.name = followingEntity.name
                followingModelEntity.profilePhotoUrl = followingEntity.profileUrl
                followingModelEntity.relationshipStatus = followingEntity.relationshipStatus
                followingModelEntity.order = followingEntity.order
                followingEntity.chat_uid?.let {
                    followingModelEntity.firebaseUserId = it
                }
                followingsEntityList.add(followingModelEntity)
            }

            if (followingsEntityList.size > 0) {
                // The insert runs on an io thread with no result or error handler. A failed write
                // leaves the list as shown and changes only what the next launch reads from the
                // cache.
                Observable.fromCallable { NorrelioAppDatabaseManager.db.chatPersonInfoDao().insertAll(followingsEntityList) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
            }
            isLoading = false
        }
    }

    /**
     * A failure stops the spinner, hides the footer and clears isLoading, so the next scroll to
     * the end asks for the same page again. The rows already shown are kept.
     */
    override fun onAPIFailure(error: String) {
        SharedData.IS_SEARCH_FROM_CHAT=false
        // The no-internet toast depends on the error text holding the unknown-host message. Any
        // other failure shows no toast.
        if (error.contains("Unable to resolve host")) {
            Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
        }
        val progressView = findViewById<LottieAnimationView>(R.id.progress_view)
        progressView?.visibility = View.GONE
        footerView?.visibility = View.GONE
        isLoading = false
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        refreshLayout?.isRefreshing = false
    }

    /**
     * Back works in two steps. If the search field is open, it closes search mode, hides the
     * keyboard and restores the full list. Otherwise it finishes the screen with a
     * slide-out-to-right animation.
     */
    override fun onBackPressed() {
        val searchEditText = findViewById<EditText>(R.id.search)
        if ((searchEditText != null) && (searchEditText.visibility == View.VISIBLE)) {
            findViewById<EditText>(R.id.search)?.visibility = View.GONE
            findViewById<TextView>(R.id.titleTextView)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.backIcon)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.progress_view)?.visibility = View.GONE
            findViewById<ImageView>(R.id.searchIcon)?.visibility = View.VISIBLE
            CommonUtils.hideSoftKeyboard(this)
            // Calling searchInList with "" runs before the text is cleared, so the full
            // originalList is restored even if the watcher does not fire again.
            searchInList("")
            findViewById<EditText>(R.id.search)?.text?.clear()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
        }
    }

    /**
     * This function used for Slider
     */
    fun animateCameraPreview() {
        // Allows closing the screen by sliding from the left edge. A touch must start within the
        // left 40% of the width (edge 0.4). The screen closes after a drag of a quarter of the
        // width, or a fling faster than 2400. The scrim fades from 0.8 alpha black to clear as the
        // screen moves.
        val config = SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f).
                        scrimColor(Color.BLACK).
                        scrimStartAlpha(0.8f).
                        scrimEndAlpha(0f).
                        velocityThreshold(2400f).
                        distanceThreshold(0.25f).
                        edge(true).
                        edgeSize(0.4f).
                        listener(object : SlidrListener {
                            override fun onSlideStateChanged(state: Int) {

                            }

                            override fun onSlideChange(percent: Float) {

                            }

                            override fun onSlideOpened() {

                            }

                            override fun onSlideClosed() {
                            }
                        })
                .build()
        slidrInterface = Slidr.attach(this@ChatFollowingActivity, config)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Clears the people-search flag and unregisters from EventBus. An unregister exception
            // is caught, so teardown always finishes.
            SharedData.IS_SEARCH_FROM_CHAT = false
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followUpdate: FollowUpdate) {
        // Another screen reported a follow change, so the matching row is removed from the
        // adapter.
        adapter!!.removeItem(followUpdate)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followModel: UpdateUnFollowModel) {
        // Updates one row's follow state using the account id, the new state and the list position
        // carried by the event.
        adapter!!.setFollowData(followModel.accountId, followModel.isFollowing, followModel.position)
    }

    /**
     * Reuses an existing conversation when the map has this person's chat uid, passing the stored
     * thread id to the chat. Otherwise it opens the chat without a thread id. A person with no
     * chat uid gets a toast and no chat.
     */
    fun performClick(followerDetails: NewFollowersDetails) {
        if (myUserId.isNullOrEmpty()) {
            return
        }
        // The map lookup needs a non-empty chat uid. Without one, the person falls through to the
        // branch below, which then shows the toast.
        if (conversationListMap.size > 0 ){
            val firebaseUserId = followerDetails.chat_uid
            if (!firebaseUserId.isNullOrEmpty() && conversationListMap.containsKey(firebaseUserId)) {
                val model =  ChatInfoModel()
                model.ac_id = followerDetails.acId;
                model.name = followerDetails.name
                model.threadId = conversationListMap.get(firebaseUserId)!!
                model.profilePhotoUrl = followerDetails.profileUrl
                // relationshipStatus and chat_uid are forced non-null, so a row that has a chat
                // uid but a null relationship status throws here.
                model.relationshipStatus = followerDetails.relationshipStatus !!
                model.chat_uid = followerDetails.chat_uid !!
                openChatActivity(model)
                return
            }
        }
        if (!followerDetails.chat_uid.isNullOrEmpty()) {
            val model =  ChatInfoModel()
            model.ac_id = followerDetails.acId;
            model.name = followerDetails.name
            model.profilePhotoUrl = followerDetails.profileUrl
            model.relationshipStatus = followerDetails.relationshipStatus !!
            model.chat_uid = followerDetails.chat_uid !!
            openChatActivity(model)
        } else {
            Toast.makeText(this,R.string.chat_id_not_available,Toast.LENGTH_SHORT).show()
        }
        Timber.d("performClick_chat: %s", followerDetails.relationshipStatus)
    }

    /**
     * Packs the model as a Parcelable under "chat_info" and starts ChatActivity. The deep link,
     * shared uri and shared type are added only when non-empty.
     */
    private fun openChatActivity(model: ChatInfoModel) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("chat_info", model as Parcelable)
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            intent.putExtra("deeplink_url", deepLinkUrl)
        }
        if (receivedUri != null && !TextUtils.isEmpty(receivedUri.toString())) {
            intent.putExtra("received_uri", receivedUri)
        }
        if (receivedType != null && !TextUtils.isEmpty(receivedType)) {
            intent.putExtra("received_type", receivedType)
        }
        startActivity(intent)
    }

    private fun readFromDb() {
        // getAll runs on an io thread and the result comes back on the main thread. A database
        // error is only logged, and then no presenter is created.
        Observable.fromCallable { NorrelioAppDatabaseManager.db.chatPersonInfoDao().getAll() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result -> afterSaved(result) },
                        { error -> onDBError(error) })
    }

    private fun onDBError(t: Throwable?) {
        Timber.e("onDBError: %s", t?.localizedMessage)
    }

    /**
     * With cached rows, it shows them sorted by order and then refreshes from the network, so
     * fresh data replaces the cache view. With an empty cache, it calls start instead and leaves
     * the progress view visible until the first result.
     */
    private fun afterSaved(result: List<ChatPersonInfoEntity?>) {
        Timber.d("AfterSaved::::%s", result.size)
        if (result.size > 0) {
            val followingEntityList: MutableList<NewFollowersDetails> = ArrayList<NewFollowersDetails>()
            for (followingEntity in result) {
                val followingModel = NewFollowersDetails()
                followingModel.acId = followingEntity!!.accountId
                followingModel.firstname = followingEntity.firstName
                followingModel.lastname = followingEntity.lastName
                followingModel.name = followingEntity.name
                followingModel.profileUrl = followingEntity.profilePhotoUrl
                followingModel.relationshipStatus = followingEntity.relationshipStatus
                followingModel.username = followingEntity.user_name
                followingModel.order = followingEntity.order
                if (followingEntity.firebaseUserId != null) {
                    followingModel.chat_uid = followingEntity.firebaseUserId
                }
                followingEntityList.add(followingModel)
            }
            if (!followingEntityList.isEmpty()) {
                // The comparison is ascending on order. For example, cached orders 3, 1, 2 display
                // as 1, 2, 3, whatever order the database returned.
                followingEntityList.sortWith(Comparator { newFollowersDetails, t1 -> newFollowersDetails!!.order.compareTo(t1!!.order) })
                adapter?.addItems(followingEntityList)
                adapter?.notifyDataSetChanged()
                originalList = adapter?.getFollowerList()
            }

            val progressView = findViewById<LottieAnimationView>(R.id.progress_view)
            progressView.visibility = View.GONE
            presenter = FollowingsPresenter(this, this)
            presenter!!.refresh()
        } else {
            presenter = FollowingsPresenter(this, this)
            presenter!!.start()
        }
    }

    /**
     * Snapshot of all loaded rows that searchInList filters. It is refreshed after every adapter
     * change; while it is null or empty, a non-empty query changes nothing.
     */
    private var originalList: List<NewFollowersDetails>? = null


    /**
     * Keeps the rows whose lower-cased name contains the lower-cased query, so the match ignores
     * case. For example, "an" matches "Dana". Rows with a null name never match. An empty query
     * restores every row and closes people-search mode.
     */
    private fun searchInList(charText: String) {
        if (charText.length > 0) {
            val list = mutableListOf<NewFollowersDetails>()
            list.clear()
            if (!originalList.isNullOrEmpty()) {
                for (user: NewFollowersDetails in originalList!!) {
                    if (user.name?.toLowerCase()?.contains(charText.toLowerCase(), ignoreCase = false) == true) {
                        list.add(user)
                    }
                }

                // With no match, the not-found text names the query. With matches, the same view
                // is still shown but with empty text.
                if (list.size==0) {
                    findViewById<TextView>(R.id.userNotFoundTextView).text = "No results found for '" + charText + " '"
                    findViewById<TextView>(R.id.userNotFoundTextView).visibility = View.VISIBLE
                }
                else{
                    findViewById<TextView>(R.id.userNotFoundTextView).text = ""
                    findViewById<TextView>(R.id.userNotFoundTextView).visibility = View.VISIBLE
                }
                searchPeopleVisibility(false)
                adapter?.performSearch(list)
                adapter?.notifyDataSetChanged()
            }
        } else {
            SharedData.IS_SEARCH_FROM_CHAT = false
            searchPeopleVisibility(false)
            findViewById<TextView>(R.id.userNotFoundTextView).text = ""
            findViewById<TextView>(R.id.userNotFoundTextView).visibility = View.GONE
            adapter?.performSearch(originalList)
            adapter?.notifyDataSetChanged()
        }

    }
    /**
     * Replaces whatever fragment is in searchPeopleFrameLayout and commits. The fragment must be
     * non-null, which wrapToFragment guarantees here.
     */
    private fun showPTF(fragment: Fragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.searchPeopleFrameLayout, fragment!!)
        transaction.commit()
    }

    /**
     * Sets the people-search flag as a side effect. onAPISuccess, onAPIFailure, an emptied query
     * and onDestroy each clear it.
     */
    private fun wrapToFragment(fragment: Fragment?, edittextVal: String): Fragment? {
        val bundle = Bundle()
        bundle.putString("search_text", edittextVal)
        SharedData.IS_SEARCH_FROM_CHAT = true
        fragment!!.arguments = bundle
        return fragment
    }


    /**
     * This field and screenHeight are filled by the layout listener and read by
     * setEmptyMessagePosition.
     */
    private var keyboardHeight: Int = 0

    private var screenHeight: Int = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        Timber.d("following onEvent: %s value: %s", event.key, event.value)
        try {
            // Only the "chat_search" key is handled. Both outcomes clear the rows and hide the
            // keyboard; "people_found" also shows the fragment container. Keys and values are
            // compared without regard to case.
            if (event.key.equals("chat_search", ignoreCase = true) && event.value.equals("people_not_found", ignoreCase = true)) {
                resetAndHide()
            } else if (event.key.equals("chat_search", ignoreCase = true) && event.value.equals("people_found", ignoreCase = true)) {
                resetAndHide()
                searchPeopleVisibility(true)
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    /**
     * Measures the keyboard on each layout pass as the root layout height minus the visible window
     * height. Once the keyboard is seen open, the listener removes itself, so the measurement
     * happens only once per registration.
     */
    private fun setKeyboardListener() {
        val activityRootView = findViewById<RelativeLayout>(R.id.coordinatorlayout)?.rootView
        val viewTreeObserver = activityRootView?.viewTreeObserver
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val r = Rect()
                    val view = findViewById<RelativeLayout>(R.id.coordinatorlayout)
                    view?.rootView?.getWindowVisibleDisplayFrame(r)
                    screenHeight = findViewById<RelativeLayout>(R.id.coordinatorlayout)!!.height
                    // For example, a 2000 px layout with a visible frame of 1200 px gives
                    // keyboardHeight 800. That is above 2000 × 0.15 = 300, so the keyboard counts
                    // as open.
                    keyboardHeight = screenHeight - (r.bottom - r.top)

                    if (keyboardHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                        // keyboard is opened
                        Timber.d("Keyboard open: %s", keyboardHeight)
                        val obs = findViewById<RelativeLayout>(R.id.coordinatorlayout).rootView?.viewTreeObserver
                        obs?.removeOnGlobalLayoutListener(this)
                        setEmptyMessagePosition()
                    } else {
                        // keyboard is closed
                        Timber.d("Keyboard closed: %s", keyboardHeight)
                    }
                }
            })
        }
    }

    /**
     * Works out the empty-state height as the layout height less 60 dp, 20 dp and the keyboard
     * height. For example, 2000 − 180 − 60 − 800 gives 960 px when a dp is 3 px.
     */
    private fun setEmptyMessagePosition() {
        val convertDpToPx = CommonUtils.convertDpToPx(this, 60)
        val convertDpToPx1 = CommonUtils.convertDpToPx(this, 20)
        val emptyHolder = findViewById<RelativeLayout>(R.id.emptyHolder)
        val params = emptyHolder.layoutParams
        params.height = screenHeight - convertDpToPx - convertDpToPx1 - keyboardHeight
    }

     /**
      * Hides the keyboard and shows an empty list, so neither the filtered rows nor the full list
      * stays visible behind the people-search result.
      */
     private fun resetAndHide(){
         CommonUtils.getInstance().hideKeyboard(this)
         val list = ArrayList<NewFollowersDetails>()
         adapter!!.performSearch(list)
         adapter!!.notifyDataSetChanged()
     }

     /**
      * Showing the search container hides the empty-state image, the no-followers text and the
      * not-found text. Hiding it changes only the container, and the other views keep their
      * current state.
      */
     private fun searchPeopleVisibility(isShow:Boolean){
         if(isShow){
             findViewById<ImageView>(R.id.nofollowingimage).visibility = View.GONE
             findViewById<TextView>(R.id.no_followers).visibility = View.GONE
             findViewById<TextView>(R.id.userNotFoundTextView).visibility = View.GONE
             findViewById<FrameLayout>(R.id.searchPeopleFrameLayout).visibility = View.VISIBLE
         }else{
             findViewById<FrameLayout>(R.id.searchPeopleFrameLayout).visibility = View.GONE
         }
     }

    companion object {
        /**
         * Request code that onActivityResult checks to pick out the block result.
         */
        private var BLOCKED_CODE = 1234
    }

}
