/*
 * Shows the list of accounts being followed, which pages in through FollowingsPresenter and comes
 * back through the FollowersFollowingsView callbacks onAPISuccess and onAPIFailure. onCreate
 * builds the screen, creates the presenter and wires swipe-to-refresh, a progress footer and a
 * scroll listener. When the list end is reached, the scroll listener asks for the next page, with
 * isLoading and isMoreData keeping it to one request at a time and stopping it once paging ends.
 * The activity is registered with EventBus from onStart to onDestroy, and follow and unfollow
 * events arriving there edit adapter rows in place. A Slidr slide-back handle is attached during
 * onCreate and is unlocked whenever the list's scroll state changes.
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
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.adapter.CustomShowFollowersListAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.model.follow.UpdateUnFollowModel
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.peopletofollow.FollowUpdate
import com.norrelio.presenter.FollowingsPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.view.FollowersFollowingsView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class FollowingActivity : AppCompatActivity(), FollowersFollowingsView {

    /**
     * Created in onCreate and used with !! by the presenter callbacks and EventBus handlers, so
     * those must not run before onCreate has finished.
     */
    private var adapter: CustomShowFollowersListAdapter? = null
    /**
     * Progress row at the list end; it is shown while a page loads, hidden on every callback and
     * removed from the list once paging ends.
     */
    private var footerView: View? = null
    private var following_count: String? = null
    internal var presenter: FollowingsPresenter? = null
    /**
     * Set when a page request starts and cleared on failure or on a non-null success, so repeated
     * onScroll calls at the list end send only one loadMoreData.
     */
    private var isLoading: Boolean = false
    /**
     * Cleared only when an empty page arrives while rows are already shown; any non-empty page
     * sets it back to true.
     */
    private var isMoreData: Boolean = true
    /**
     * Assigned in animateCameraPreview, which onCreate calls before the scroll listener exists, so
     * the !! in onScrollStateChanged holds.
     */
    private var slidrInterface: SlidrInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.followers_fragment)
        val window = this.window
        // Lollipop and later get a tinted status bar with the light-status-bar flag; older
        // releases fall back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = ContextCompat.getColor(this,
                    R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must run before the scroll listener below can fire, because that listener dereferences
        // slidrInterface.
        animateCameraPreview()
        findViewById<FrameLayout>(R.id.other_profile_back_layout).visibility = View.VISIBLE
        following_count = intent.getStringExtra("tv_following_count")
        findViewById<ImageView>(R.id.block_options).visibility = View.GONE

        val isComingFromNotification = intent.getBooleanExtra("is_coming_from_notification", false)
        // A notification open is tracked only when the live flag is set and the intent marks the
        // launch as coming from a notification.
        if (SharedData.IS_LIVE) {
            if (isComingFromNotification) {
                NorrelioApplication.getInstance().trackEvent(getString(R.string.notification_click), "", "", null)
            }
        }
        findViewById<LottieAnimationView>(R.id.progress_view).playAnimation()
        findViewById<FrameLayout>(R.id.other_profile_back_layout).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
        }
        val typeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        findViewById<TextView>(R.id.followers_followings_title).typeface = typeface
        findViewById<TextView>(R.id.followers_followings_title).setText(R.string.followings_label)
        findViewById<TextView>(R.id.no_followers).typeface = typeface
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // After 100 ms the spinner is forced on and the presenter refreshes; the answer
                // comes back through onAPISuccess with isRefresh set, which replaces the rows
                // instead of appending.
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).postDelayed(Runnable {
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
                    presenter!!.refresh()
                }, 100)
            }
        })
        findViewById<TextView>(R.id.no_followers).setText(R.string.no_followers)
        // The activity is passed both as the context and as the view, so the presenter's results
        // arrive at onAPISuccess and onAPIFailure.
        this.presenter = FollowingsPresenter(this, this)
        this.presenter!!.start()

        findViewById<LottieAnimationView>(R.id.progress_view).visibility = View.VISIBLE
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackScreenView(getString(R.string.followings_view))
        }
        val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent and hidden until a page load starts; it is added before the
        // adapter is set, which older ListView versions require.
        this.footerView = layoutInflater.inflate(R.layout.footer_layout, null, false)
        footerView!!.visibility = View.GONE
        findViewById<ListView>(R.id.listView).addFooterView(this.footerView)
        this.adapter = CustomShowFollowersListAdapter(this)

        findViewById<ListView>(R.id.listView).adapter = this.adapter

        findViewById<ListView>(R.id.listView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Returns early for any row that is not a NewFollowersDetails, such as the footer,
                // whose item is null.
                val model = findViewById<ListView>(R.id.listView).getItemAtPosition(position) as? NewFollowersDetails ?: return

            }
        }

        findViewById<ListView>(R.id.listView).setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
                slidrInterface!!.unlock()

            }

            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int,
                                  visibleItemCount: Int, totalItemCount: Int) {

                // Load the next page (offset, page size) once the end of the list is reached
                if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {

                    // The end test needs firstVisibleItem above 0, so a list that fits on screen
                    // without scrolling never asks for more. totalItemCount is passed as the
                    // offset and includes the footer while it is attached. With 10 rows and the
                    // footer it is 11, and the request becomes loadMoreData(11, 10).
                    if (!isLoading && isMoreData) {
                        isLoading = true
                        Log.d(TAG, "Loading more...")

                        // Show footer progress...
                        footerView!!.visibility = View.VISIBLE


                        // The second argument is the page size of 10.
                        presenter!!.loadMoreData(totalItemCount, 10)
                    }
                }
            }
        })

    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the locale chosen by CommonUtils, so resources and strings
        // resolve in that locale.
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only a successful result for BLOCKED_CODE is handled. If isBlocked is true, the adapter
        // is given a model holding just the returned account id so that it can drop that user.
        if (resultCode == Activity.RESULT_OK && requestCode == BLOCKED_CODE) {
            val isBlocked = data!!.getBooleanExtra("isBlocked", false)

            if (isBlocked) {
                val accountId = data.getStringExtra("accountId")
                val blockedModel = NewFollowersDetails()
                blockedModel.acId = (accountId)
                adapter!!.removeBlockedUser(blockedModel)
            }
        }
    }

    override fun onStart() {
        Timber.d("******************************")
        Timber.d("hitting API")
        Timber.d("******************************")
        // Errors from registration, such as registering the same subscriber twice, are printed
        // instead of crashing the start.
        try {
            EventBus.getDefault().register(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onStart()
    }

    /**
     * Every call stops the refresh spinner, the centre progress animation and the footer before it
     * looks at the data.
     */
    override fun onAPISuccess(followings: List<NewFollowersDetails>?, isRefresh: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        findViewById<LottieAnimationView>(R.id.progress_view).visibility = View.GONE

        footerView!!.visibility = View.GONE
        if (followings != null) {
            // For example, a later page that comes back empty while 20 rows are shown ends paging.
            // An empty first load, with 0 rows, shows the no-followings image and text instead.
            if (followings.isEmpty()) {
                // An empty result after rows are shown ends paging and removes the footer. The
                // empty-state views appear when no rows are shown yet or paging has already ended,
                // such as on a later refresh.
                if (isMoreData && adapter!!.count != 0) {
                    isMoreData = false
                    findViewById<ListView>(R.id.listView).removeFooterView(footerView)

                } else {
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).visibility = View.GONE
                    findViewById<ImageView>(R.id.nofollowingimage).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.no_followers).visibility = View.VISIBLE
                    Glide.with(findViewById<ImageView>(R.id.nofollowingimage)).load(R.drawable.no_following_).thumbnail(0.2f).into(findViewById(R.id.nofollowingimage))
                    findViewById<TextView>(R.id.no_followers).text = resources.getString(R.string.no_followers)
                    findViewById<TextView>(R.id.no_followers).textSize = 14f
                }
            } else {
                isMoreData = true
                // A refresh replaces the adapter's rows, while a paged load appends to them; both
                // then redraw the list.
                if (isRefresh) {
                    adapter!!.refreshAdapter(followings)
                } else {
                    adapter!!.addItems(followings)

                }
                adapter!!.notifyDataSetChanged()

            }
            // Cleared only for a non-null list, whether it was empty or not.
            isLoading = false
        } else {
            // A null list is shown as the same empty state as an empty first load.
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).visibility = View.GONE
            findViewById<ImageView>(R.id.nofollowingimage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.no_followers).visibility = View.VISIBLE
            Glide.with(findViewById<ImageView>(R.id.nofollowingimage)).load(R.drawable.no_following_).thumbnail(0.2f).into(findViewById(R.id.nofollowingimage))
            findViewById<TextView>(R.id.no_followers).text = resources.getString(R.string.no_followers)
            findViewById<TextView>(R.id.no_followers).textSize = 14f
        }
    }

    override fun onAPIFailure(error: String) {
        // Only host-resolution errors, which occur when there is no network, produce a toast; any
        // other error just stops the indicators so that scrolling can retry.
        if (error.contains("Unable to resolve host")) {
            Toast.makeText(this@FollowingActivity, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<LottieAnimationView>(R.id.progress_view).visibility = View.GONE

        footerView!!.visibility = View.GONE
        isLoading = false
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    fun animateCameraPreview() {
        // Builds a left-edge slide configuration with a listener whose callbacks do nothing, then
        // attaches Slidr to this activity and keeps the returned interface.
        SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .edge(true)
                .edgeSize(0.4f)
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {

                    }

                    override fun onSlideChange(percent: Float) {}

                    override fun onSlideOpened() {}

                    override fun onSlideClosed() {}
                })
                .build()

        slidrInterface = Slidr.attach(this)


    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Matches the registration in onStart; errors, such as the activity not being
            // registered, are printed rather than thrown.
            EventBus.getDefault().unregister(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Runs on the main thread because it changes adapter rows; the adapter drops the row that
     * matches the FollowUpdate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followUpdate: FollowUpdate) {
        adapter!!.removeItem(followUpdate)
    }


    /**
     * Updates the follow state of the row at the event's position for the given account id, again
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followModel: UpdateUnFollowModel) {
        adapter!!.setFollowData(followModel.accountId, followModel.isFollowing, followModel.position)
    }


    companion object {

        private val TAG = FollowingActivity::class.java.simpleName

        /**
         * Request code matched in onActivityResult to pick out results from the blocking flow.
         */
        private var BLOCKED_CODE = 1234
    }


}
