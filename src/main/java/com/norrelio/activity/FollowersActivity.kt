/*
 * Shows one account's followers in a paged list. It also lets the user swipe the screen away from
 * the left edge and pull the list down to reload it. onCreate starts a FollowersPresenter, which
 * reports back through onAPISuccess and onAPIFailure. Scrolling to the bottom asks the presenter
 * for more rows, 10 at a time. isLoading and isMoreData together decide whether another page may
 * be requested. While the activity is alive, EventBus follow and unfollow events and block results
 * from a started screen edit the adapter's rows in place.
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
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.adapter.CustomShowFollowersListAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.model.follow.UpdateUnFollowModel
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.peopletofollow.FollowUpdate
import com.norrelio.presenter.FollowersPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.view.FollowersFollowingsView

import kotlinx.android.synthetic.main.followers_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class FollowersActivity : AppCompatActivity(), FollowersFollowingsView {
    /**
     * Set when a page request starts. Cleared by a non-empty page or a failure, so at most one
     * load-more request is in flight at a time.
     */
    private var isLoading: Boolean = false
    /**
     * Turns false when a load-more returns an empty page, which stops further paging. A later
     * non-empty page sets it back to true.
     */
    private var isMoreData = true
    private var footerView: View? = null

    private var follower_count: String? = null
    private var adapter: CustomShowFollowersListAdapter? = null

    private var slidrInterface: SlidrInterface? = null

    internal var presenter: FollowersPresenter? = null
    
    companion object {
        /**
         * Request code that onActivityResult checks before it accepts a block result.
         */
        private var BLOCKED_CODE = 1234
        private val TAG = FollowersActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.followers_fragment)

        // From Lollipop on, the status bar gets a solid colour with the light-bar flag. Older
        // versions get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = ContextCompat.getColor(this, R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Runs before the scroll listener is installed, so slidrInterface is already set when that
        // listener first uses it.
        animateCameraPreview()
        follower_count = intent.getStringExtra("tv_followers_count")

        progress_view.playAnimation()
        block_options.visibility = View.GONE
        other_profile_back_layout.visibility = View.VISIBLE

        // The activity is passed twice: once as the context and once as the
        // FollowersFollowingsView whose callbacks receive the results.
        presenter = FollowersPresenter(this@FollowersActivity, this)
        presenter!!.start()

        progress_view.visibility = View.VISIBLE

        other_profile_back_layout.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
        }
        val fontsType = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        followers_followings_title.typeface = fontsType
        followers_followings_title.setText(R.string.followers_label)
        no_followers.typeface = fontsType
        // The screen view is tracked only when SharedData.IS_LIVE is set.
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackScreenView(getString(R.string.followers_view))
        }
        // The reload runs 100 ms after the gesture. Its result comes back with isRefresh true, so
        // it replaces the rows instead of appending to them.
        swipe_refresh_layout.setOnRefreshListener {
            swipe_refresh_layout.postDelayed({
                swipe_refresh_layout.isRefreshing = true
                presenter!!.refresh()
            }, 100)
        }
        val mInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The footer is inflated without a parent and stays hidden until a page load starts. It is
        // added before setAdapter because older ListView versions accept footers only in that
        // order.
        footerView = mInflater.inflate(R.layout.footer_layout, null, false)
        footerView!!.visibility = View.GONE
        listView.addFooterView(footerView)
        adapter = CustomShowFollowersListAdapter(this@FollowersActivity)
        listView.adapter = adapter
        // Clicking a row only logs that row's account id.
        val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val listView = findViewById(R.id.listView) as ListView
            // The footer row carries no item
            val itemValue = listView.getItemAtPosition(position) as? NewFollowersDetails ?: return@OnItemClickListener
            Log.d(TAG,itemValue.acId)
        }
        listView.onItemClickListener = itemClickListener
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Every scroll-state change unlocks the swipe-to-dismiss gesture.
                slidrInterface!!.unlock()
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                Timber.d("*****************")
                Timber.d("firstVisibleItem=%s", firstVisibleItem)
                Timber.d("visibleItemCount=%s", visibleItemCount)
                Timber.d("totalItemCount=%s", totalItemCount)
                Timber.d("*****************")
                // totalItemCount includes the footer row. For example, with 10 rows plus the
                // footer, first=5 and visible=6 give 11, which matches the total, so the listener
                // calls loadMoreData(11, 10). Because of the firstVisibleItem != 0 check, a list
                // that fits on one screen never pages.
                if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (totalItemCount != 0)
                        if (isLoading == false && isMoreData) {
                            isLoading = true
                            Timber.d("******************************")
                            Timber.d("Loading more...")
                            Timber.d("******************************")
                            footerView!!.visibility = View.VISIBLE
                            presenter!!.loadMoreData(totalItemCount, 10)
                        }
                }
            }
        })
    }
    /**
     * Only a successful result with BLOCKED_CODE is handled. In that case data must be non-null,
     * or the !! throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK && requestCode == BLOCKED_CODE){
            val isBlocked = data!!.getBooleanExtra("isBlocked", false)
            if(isBlocked){
                val accountId = data.getStringExtra("accountId")
                val followItem = NewFollowersDetails()
                followItem.acId = accountId
                adapter!!.removeBlockedUser(followItem)
            }
        }
    }
    override fun onStart() {
        try {
            // Registers every time the activity starts. If EventBus throws because the activity is
            // already registered, the catch absorbs it.
            EventBus.getDefault().register(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onStart()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * A null list and an empty list are handled differently. A null list always shows the
     * placeholder. An empty list shows it only when no rows exist or paging has already ended;
     * otherwise it just ends paging. A non-empty list either replaces the rows or appends to them,
     * depending on isRefresh.
     */
    override fun onAPISuccess(followers: List<NewFollowersDetails>?, isRefresh: Boolean) {
        swipe_refresh_layout.isRefreshing = false
        progress_view.visibility = View.GONE
        footerView!!.visibility = View.GONE
        if (followers != null) {
            if (followers.isEmpty()) {
                // The placeholder appears when no rows are shown yet or paging has already ended;
                // otherwise the empty page ends paging and drops the footer.
                if(!isMoreData || adapter!!.count == 0){
                    // The whole list is hidden behind the "no followers" image and text, so rows
                    // loaded earlier are no longer visible.
                    swipe_refresh_layout.visibility = View.GONE
                    nofollowingimage.visibility = View.VISIBLE
                    no_followers.visibility = View.VISIBLE
                    val requestBuilder = Glide.with(nofollowingimage)
                            .load(R.drawable.no_followers)
                            .thumbnail(0.2f)

                    requestBuilder
                            .into(nofollowingimage)
                    no_followers.setText(resources.getString(R.string.no_followers))
                    no_followers.textSize = 14.0F
                }
                else{
                    isMoreData = false
                    // The footer is detached for good. Nothing here adds it back, even after a
                    // later refresh.
                    listView.removeFooterView(footerView)
                }
            } else {
                // A non-empty page reopens paging, so a pull-to-refresh after the list ended lets
                // scrolling load more again.
                isMoreData = true
                if(isRefresh){
                    // A refresh swaps in the new list. A load-more adds the page after the
                    // existing rows.
                    adapter!!.refreshAdapter(followers)
                }
                else{
                    adapter!!.addItems(followers)
                }
                adapter!!.notifyDataSetChanged()
                // isLoading is cleared only after the adapter has changed, so the scroll events
                // caused by the new rows cannot start a second request too early.
                isLoading = false
            }
        } else {
            swipe_refresh_layout.visibility = View.GONE
            nofollowingimage.visibility = View.VISIBLE
            no_followers.visibility = View.VISIBLE

            val requestBuilder = Glide.with(nofollowingimage)
                    .load(R.drawable.no_followers)
                    .thumbnail(0.2f)


            requestBuilder
                    .into(nofollowingimage)
            // The image gets a fixed pixel size only in the null branch. The empty-list branch
            // keeps the size from the layout.
            nofollowingimage.layoutParams.width = 450
            nofollowingimage.layoutParams.height = 300
            no_followers.setText(resources.getString(R.string.no_followers))
            no_followers.textSize = 14.0F
        }
    }

    /**
     * Any failure clears the spinners and isLoading, so the next scroll to the bottom retries.
     * isMoreData is left unchanged.
     */
    override fun onAPIFailure(error: String) {
        Log.d(TAG, "failure = $error")
        // A toast appears only for host-resolution errors. Other errors are only logged.
        if (error.contains("Unable to resolve host")) {
            Toast.makeText(this@FollowersActivity, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
        }
        progress_view.visibility = View.GONE
        footerView!!.visibility = View.GONE
        swipe_refresh_layout.isRefreshing = false
        isLoading = false
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()
        // Pairs with the registration in onStart. The catch absorbs the exception thrown if this
        // subscriber is no longer registered.
        try {
            EventBus.getDefault().unregister(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    fun animateCameraPreview() {
        SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .edge(true)
                .edgeSize(0.4f) // The % of the screen that counts as the edge
                .listener(object : SlidrListener {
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
        // Keeps the handle that the list's scroll listener unlocks.
        slidrInterface = Slidr.attach(this@FollowersActivity)
    }
    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread. The row matching
     * the update is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followUpdate: FollowUpdate) {
        adapter!!.removeItem(followUpdate)
    }
    /**
     * Updates the follow state of one row, located by account id and list position from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followModel: UpdateUnFollowModel) {
        adapter!!.setFollowData(followModel.accountId, followModel.isFollowing, followModel.position)
    }
}
