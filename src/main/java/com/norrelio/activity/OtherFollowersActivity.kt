/*
 * Shows a paged list of another account's followers, filled in through the view callbacks
 * onAPISuccess and onAPIFailure that the presenter's requests lead to. onCreate reads the account
 * id from the intent, starts the presenter, and wires pull-to-refresh, row taps and a scroll
 * listener that asks for the next page. The flags isLoading and isMoreData are shared between that
 * scroll listener and the callbacks: they keep to one page request at a time and stop paging after
 * an empty page. EventBus events, registered in onStart and unregistered in onDestroy, remove rows
 * or change their follow state. A left-edge swipe is attached through Slidr.
 */
package com.norrelio.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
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
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.follow.UpdateUnFollowModel
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.peopletofollow.FollowUpdate
import com.norrelio.presenter.OtherProfileFollowersPresentr
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.view.OtherFollowersFollowingView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class OtherFollowersActivity : AppCompatActivity(), OtherFollowersFollowingView {

    /**
     * Set to true by the scroll listener just before it asks for a page. It is cleared only when a
     * non-empty page has been added to the adapter, or on failure.
     */
    private var isLoading = false
    /**
     * Starts true. An empty page sets it to false and any non-empty page sets it back to true; the
     * scroll listener only pages while it is true.
     */
    private var isMoreData = true
    /**
     * Read from the "ProfileEncryptedAccountId" extra and force-unwrapped when the presenter is
     * built, so the activity needs that extra to start.
     */
    private var accountId: String? = null
    private lateinit var adapter: CustomShowFollowersListAdapter
    lateinit var presenter: OtherProfileFollowersPresentr
    private var followersCount: String? = null
    companion object {

        private val TAG = OtherFollowersActivity::class.java.simpleName

    }
    /**
     * Holds the handle returned by Slidr.attach in animateCameraPreview.
     */
    private lateinit var slidrInterface : SlidrInterface

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.followers_fragment)
        // On Lollipop and later, the status bar is tinted with border_color and given the
        // light-status-bar flag. Earlier versions fall back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = ContextCompat.getColor(this, R.color.border_color)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
        //handling swipe
        animateCameraPreview()

        // This screen shows the back frame and hides the block-options icon.
        val backButton = findViewById<View>(R.id.other_profile_back_layout) as FrameLayout
        backButton.visibility = View.VISIBLE
        val blockOption = findViewById<ImageView>(R.id.block_options)
        blockOption.visibility = View.GONE
        accountId =
            intent.getStringExtra("ProfileEncryptedAccountId") //Get encrypted Account id of the Profile
        followersCount = intent.getStringExtra("tv_followers_count") //Get followers count
        // The activity is passed in two argument slots, together with the account id. Results of
        // presenter calls come back through onAPISuccess or onAPIFailure, which hide the spinners.
        presenter = OtherProfileFollowersPresentr(this, this, accountId!!)
        presenter.start()
        Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        // The semi-bold font is applied to the title before the followers label is set on it.
        val font = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        val followersTitle = findViewById<View>(R.id.followers_followings_title) as TextView
        followersTitle.typeface = font
        findViewById<TextView>(R.id.followers_followings_title).setText(R.string.followers_label)
        // The screen view is tracked only when SharedData.IS_LIVE is true.
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackScreenView(getString(R.string.other_followers_view))
        }

        val mSwipeRefreshLayout = findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout?

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    val swipeRefreshLayout =
                        findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout?
                    if (swipeRefreshLayout != null) {
                        // After a 100 ms delay, the refresh spinner is forced on and
                        // presenter.refresh() runs. Both callbacks turn the spinner off again.
                        swipeRefreshLayout.postDelayed(object : Runnable {
                            override fun run() {

                                val swipe =
                                    findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout?
                                if (swipe != null) {
                                    swipe.isRefreshing = true
                                }
                                presenter.refresh()

                            }
                        }, 100)
                    }
                }
            })
        }
        val otherProfileBackLayout =
            findViewById<View>(R.id.other_profile_back_layout) as FrameLayout
        // Closing through the back frame uses the same slide-out-to-right transition as
        // onBackPressed.
        otherProfileBackLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
            }
        })

        // The Lottie animation keeps playing until the first callback sets the view to GONE.
        val animation = findViewById<View>(R.id.progress_view) as LottieAnimationView
        animation.playAnimation()
        adapter = CustomShowFollowersListAdapter(this);
        findViewById<ListView>(R.id.listView).adapter = adapter; // attaching adapter to listview here

        findViewById<ListView>(R.id.listView).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // Rows are NewFollowersDetails. A row whose acId matches the signed-in
                    // encrypted account id, ignoring case, does nothing on tap; any other row
                    // opens NewOtherProfileStreamActivity with that id under "encryptedAccountId".
                    val item: NewFollowersDetails =
                        findViewById<ListView>(R.id.listView).getItemAtPosition(position) as NewFollowersDetails
                    Timber.d(item.acId)
                    if (!item.acId.equals(NorrelioApplication.encryptedAccountId, true)
                    ) {
                        val intent =
                            Intent(this@OtherFollowersActivity, NewOtherProfileStreamActivity::class.java)
                        intent.putExtra("encryptedAccountId", item.acId)
                        startActivity(intent)
                        overridePendingTransition(
                            R.anim.slide_in_from_right,
                            R.anim.slide_to_left
                        )
                    }
                }
            }
        findViewById<ListView>(R.id.listView).setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, i: Int) {}

            override fun onScroll(
                absListView: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Paging fires only once the list has scrolled off its first row and the last row
                // is visible. Example: with 10 rows loaded, firstVisibleItem 3 and 7 visible, 3 +
                // 7 = 10, so loadMoreData(10, 10) is called. A list that fits on screen keeps
                // firstVisibleItem at 0 and never asks for more.
                if (firstVisibleItem != 0) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                        // onScroll fires often, so isLoading is set before the request to stop
                        // repeat calls while one page is pending. isMoreData stops calls after an
                        // empty page.
                        if (!isLoading && isMoreData) {
                            isLoading = true
                            Log.d(TAG, "******************************")
                            Log.d(TAG, "Loading more...")
                            Log.d(TAG, "******************************")
                            findViewById<ProgressBar>(R.id.loadingMoreProgressBar).visibility =
                                View.VISIBLE
                            presenter.loadMoreData(totalItemCount, 10)

                        }
                    }
                }

            }
        })

    }

    /**
     * The base context is replaced by whatever CommonUtils.checkAndUpdateLocale returns, before
     * any resources are read.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    override fun onStart() {
        Log.d(TAG, "onStart")
        try {
            // EventBus throws if the same subscriber registers twice, which can happen when
            // onStart runs again before onDestroy. Such errors are printed and ignored.
            EventBus.getDefault().register(this);
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStart()
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        super.onStop()
    }

    /**
     * There are three outcomes: a null list shows the empty state; an empty list either shows the
     * empty state or just ends paging; a non-empty list replaces the rows when isRefresh is true
     * and is appended to them otherwise. All three first hide every loading indicator.
     */
    override fun onAPISuccess(followers: List<NewFollowersDetails>?, isRefresh: Boolean) {

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
            false
        findViewById<LottieAnimationView>(R.id.progress_view).visibility =
            View.GONE
        findViewById<ProgressBar>(R.id.loadingMoreProgressBar).visibility =
            View.GONE
        if (followers != null) {
            if (followers.isEmpty()) {
                // The empty-state view appears when isMoreData is already false or no rows are
                // loaded yet; otherwise an empty page just marks the end of paging and keeps the
                // rows already shown.
                if (!isMoreData || adapter.count == 0) {
                    // Both empty-list paths set isMoreData to false, and neither clears isLoading.
                    isMoreData = false
                    // if there are no followers at all
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.nofollowingimage)?.visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.no_followers)?.visibility =
                        View.VISIBLE
                    Glide.with(findViewById<ImageView>(R.id.nofollowingimage)).load(R.drawable.no_followers)
                        .thumbnail(0.2f).into(findViewById<ImageView>(R.id.nofollowingimage))


                    // The placeholder image gets a fixed 450 x 300 pixel layout size, and the
                    // message is set to 14 sp.
                    findViewById<ImageView>(R.id.nofollowingimage)?.layoutParams?.width =
                        450

                    findViewById<ImageView>(R.id.nofollowingimage)?.layoutParams?.height =
                        300
                    findViewById<TextView>(R.id.no_followers)?.setText(R.string.no_other_followers)
                    findViewById<TextView>(R.id.no_followers)?.textSize =
                        14f
                } else {
                    isMoreData = false
                    findViewById<ProgressBar>(R.id.loadingMoreProgressBar).visibility =
                        View.GONE
                }
            } else {
                // A non-empty page turns paging back on, even if an earlier empty page had turned
                // it off.
                isMoreData = true
                if (isRefresh) {
                    adapter.refreshAdapter(followers.toMutableList())
                } else {
                    adapter.addItems(followers)
                }
                adapter.notifyDataSetChanged()
                // isLoading is cleared here once the new rows are in the adapter, and on failure.
                isLoading = false
            }
        } else {
            // A null list is treated like having no followers. It switches the swipe layout to the
            // empty-state image and text, and leaves isLoading and isMoreData unchanged.
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).visibility =
                View.GONE
            findViewById<ImageView>(R.id.nofollowingimage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.no_followers).visibility = View.VISIBLE
            if (findViewById<ImageView>(R.id.nofollowingimage) != null) {
                Glide.with(findViewById<ImageView>(R.id.nofollowingimage)).load(R.drawable.no_followers)
                    .thumbnail(0.2f).into(findViewById<ImageView>(R.id.nofollowingimage))
            }


            findViewById<ImageView>(R.id.nofollowingimage).layoutParams.width =
                450
            findViewById<ImageView>(R.id.nofollowingimage).layoutParams.height =
                300
            findViewById<TextView>(R.id.no_followers).setText(R.string.no_other_followers)
            findViewById<TextView>(R.id.no_followers).textSize =
                14f
        }
    }

    /**
     * A toast is shown only when the message contains "Unable to resolve host"; other errors are
     * only logged. Clearing isLoading lets the next scroll to the end retry, and isMoreData is
     * left unchanged.
     */
    override fun onAPIFailure(error: String) {
        Log.d(TAG, "failure = $error")
        if (error.contains("Unable to resolve host"))
            Toast.makeText(
                this,
                resources.getString(R.string.no_internet),
                Toast.LENGTH_SHORT
            ).show()

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
            false
        findViewById<LottieAnimationView>(R.id.progress_view).visibility =
            View.GONE
        findViewById<ProgressBar>(R.id.loadingMoreProgressBar).visibility =
            View.GONE
        isLoading = false
    }


    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        try {
            // Unregistering matches the register call in onStart; errors are printed and ignored.
            EventBus.getDefault().unregister(this);
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the adapter is only changed on the
     * UI thread. The row matching the FollowUpdate is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followUpdate: FollowUpdate) {
        adapter.removeItem(followUpdate)
    }

    /**
     * The account id, follow flag and list position are passed to the adapter to update that row's
     * follow state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followModel: UpdateUnFollowModel) {
        adapter.setFollowData(
            followModel.accountId,
            followModel.isFollowing,
            followModel.position
        )
    }

    /**
     * Attaches a left-edge Slidr with full sensitivity, a 0.4 edge size, a 0.25 distance threshold
     * and a 2400 velocity threshold. The black scrim fades from alpha 0.8 to 0.
     */
    fun animateCameraPreview() {
        slidrInterface = Slidr.attach(
            this,
            SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(0.25f)
                .edge(true)
                .edgeSize(0.4f)
                .listener(object : SlidrListener {
                    // Every slide state change posts SwipeDownValue(1F, 1F) on the default
                    // EventBus. The other listener methods do nothing.
                    override fun onSlideStateChanged(state: Int) {

                        EventBus.getDefault().post(SwipeDownValue(1F, 1F))
                    }

                    override fun onSlideChange(percent: Float) {

                    }

                    override fun onSlideOpened() {

                    }

                    override fun onSlideClosed() {

                    }

                })
                .build()
        )
    }
}
