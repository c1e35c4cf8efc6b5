/*
 * Shows another account's followings as a paged list that OtherProfileFollowingsPresenter fills
 * through the onAPISuccess and onAPIFailure callbacks. onCreate builds the screen, starts the
 * presenter with the account id from the intent, and wires up pull-to-refresh, row taps and
 * end-of-list paging. The scroll listener and the callbacks share isLoading and isMoreData, which
 * decide when another page may be requested. EventBus events received between onStart and
 * onDestroy update or remove adapter rows.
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
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.adapter.CustomShowFollowersListAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.follow.UpdateUnFollowModel
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.peopletofollow.FollowUpdate
import com.norrelio.presenter.OtherProfileFollowingsPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.view.OtherFollowersFollowingView

import kotlinx.android.synthetic.main.followers_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class OtherFollowingActivity : AppCompatActivity(), OtherFollowersFollowingView {

    private lateinit var adapter: CustomShowFollowersListAdapter
    private var accountId : String? = null
    private var followingCount: String? = null
    /**
     * True from the moment a page request is sent until a non-empty page or a failure arrives;
     * while true, the scroll listener sends no further request.
     */
    private var isLoading : Boolean = false
    /**
     * Set to false when an empty page arrives while rows are already shown, which stops paging; a
     * later non-empty page sets it back to true.
     */
    private var isMoreData : Boolean = true
    private var slidrInterface: SlidrInterface? = null
    internal lateinit var presenter: OtherProfileFollowingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.followers_fragment)
        // On Lollipop and later the status bar is tinted with border_color and given the
        // light-status-bar flag; older versions get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = ContextCompat.getColor(this, R.color.border_color)
        } else {
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            window.setFlags(bits, bits)
        }
        animateCameraPreview()
        other_profile_back_layout?.visibility = View.VISIBLE
        block_options?.visibility = View.GONE

        followingCount = intent.getStringExtra("tv_following_count")

        val tf = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        followers_followings_title!!.typeface = tf
        followers_followings_title!!.setText(R.string.followings_label)
        // The intent must carry ProfileEncryptedAccountId, because accountId!! throws when the
        // presenter is built if the extra is missing.
        accountId = intent.getStringExtra("ProfileEncryptedAccountId")
        followingCount = intent.getStringExtra("tv_following_count")

        presenter = OtherProfileFollowingsPresenter(this, this, accountId!!)
        presenter.start()

        other_profile_back_layout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Track screen usage
        if(SharedData.IS_LIVE)NorrelioApplication.getInstance().trackScreenView(resources.getString(R.string.others_followings_view))
        // Pull-to-refresh waits 100 ms, keeps the spinner on and asks the presenter to reload;
        // onAPISuccess or onAPIFailure turns the spinner off again.
        swipe_refresh_layout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipe_refresh_layout!!.postDelayed(Runnable {
                    swipe_refresh_layout!!.isRefreshing = true
                    presenter.refresh()},100)
            }
        })

        // This listener replaces the one set above, so a back tap finishes with the same
        // slide-out-to-right animation as onBackPressed.
        other_profile_back_layout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
            }
        })


        // The loading animation stays visible until the first success or failure callback hides
        // progress_view.
        progress_view!!.playAnimation()

        adapter = CustomShowFollowersListAdapter(this)
        listView!!.adapter = adapter
        listView!!.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Taps on the viewer's own account do nothing; the id comparison ignores case.
                val user = listView!!.getItemAtPosition(position) as NewFollowersDetails
                Timber.d(user.acId)
                if (!user.acId.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
                    val intent = Intent(this@OtherFollowingActivity, NewOtherProfileStreamActivity::class.java)
                    intent.putExtra("encryptedAccountId", user.acId)
                    startActivity(intent)
                }
            }
        }

        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {

            }

            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                Log.d(TAG, "*****************")
                Log.d(TAG, "firstVisibleItem=" + firstVisibleItem)
                Log.d(TAG, "visibleItemCount=" + visibleItemCount)
                Log.d(TAG, "totalItemCount="+totalItemCount)
                Log.d(TAG, "*****************")

                // Request the next page once the end of the list is reached
                if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !isLoading && isMoreData) {
                    // Cleared again when a non-empty page arrives or the request fails, so one
                    // scroll to the end sends one request.
                    isLoading = true;
                    Log.d(TAG, "Loading more ...");
                    loadingMoreProgressBar!!.visibility = View.VISIBLE
                    presenter.loadMoreData(totalItemCount, 10)
                }

            }

        })
    }

    /**
     * Wraps the base context with the locale chosen by CommonUtils before any resources are
     * resolved.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * Registration happens on each start but unregistration only in onDestroy. After a stop and
     * restart, EventBus throws because this subscriber is already registered, and the catch
     * absorbs that.
     */
    public override fun onStart() {
        Log.d(TAG, "onStart")
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStart()
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        super.onPause()
    }

    public override fun onStop() {
        Log.d(TAG, "onStop")
        super.onStop()
    }

    /**
     * Hides all three loading indicators, then takes one of three paths: a non-empty page adds
     * rows, an empty page either ends paging or shows the empty state, and null always shows the
     * empty state.
     */
    override fun onAPISuccess(followings: List<NewFollowersDetails>?, isRefresh: Boolean) {

        swipe_refresh_layout!!.isRefreshing = false
        progress_view!!.visibility = View.GONE
        loadingMoreProgressBar!!.visibility = View.GONE
        if (followings != null) {

            // An empty page while more data was expected only marks the end of the list. The empty
            // state is shown if an empty result comes after isMoreData is already false, or while
            // the list has no rows.
            if (followings.isEmpty()) {
                // If 30 rows are shown and isMoreData is true, an empty page only sets isMoreData
                // to false and the list stays. The empty state appears when the adapter has no
                // rows or an empty page comes after paging has already ended. On this path
                // isLoading stays true, so scrolling sends no request until a non-empty page
                // clears it.
                if (!isMoreData || adapter.count == 0) {
                    swipe_refresh_layout?.visibility = View.GONE
                    nofollowingimage?.visibility = View.VISIBLE
                    no_followers?.visibility = View.VISIBLE
                    Glide
                            .with(nofollowingimage)
                            .load(R.drawable.no_followers)
                            .thumbnail(0.2f)
                            .into(nofollowingimage)
                    // The placeholder image is sized to a fixed 450 by 300 pixels.
                    nofollowingimage?.getLayoutParams()?.width = 450
                    nofollowingimage?.getLayoutParams()?.height = 300

                    no_followers?.setText(R.string.no_other_followers)
                    no_followers?.textSize = 14F
                }else{
                    isMoreData = false;
                    loadingMoreProgressBar!!.visibility = View.GONE
                }
            } else{
                isMoreData = true;
                // A refresh replaces all rows with this page, and a paging result appends the page
                // to the existing rows.
                if (isRefresh ) adapter.refreshAdapter(followings.toMutableList()) else adapter.addItems(followings)
                adapter.notifyDataSetChanged()
                isLoading = false

            }

        } else {
            // A null list hides the list and shows the empty state, even if rows were already
            // shown. isLoading is left unchanged.
            swipe_refresh_layout!!.visibility = View.GONE
            nofollowingimage!!.visibility = View.VISIBLE
            no_followers!!.visibility = View.VISIBLE
            if (nofollowingimage != null) {
                Glide
                        .with(nofollowingimage!!)
                        .load(R.drawable.no_followers)
                        .thumbnail(0.2f)
                        .into(nofollowingimage!!)
            }
            nofollowingimage!!.getLayoutParams().width = 450
            nofollowingimage!!.getLayoutParams().height = 300

            no_followers!!.setText(R.string.no_other_followers)
            no_followers!!.textSize = 14F
        }
    }

    /**
     * Only host-resolution errors produce a toast; every failure clears the indicators. isLoading
     * is reset so the next scroll to the end can retry, and isMoreData is left unchanged.
     */
    override fun onAPIFailure(error: String) {
        Log.d(TAG, "failure = " + error)
        if (error.contains("Unable to resolve host")) {
            Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
        }
        swipe_refresh_layout!!.isRefreshing = false
        progress_view!!.visibility = View.GONE
        loadingMoreProgressBar!!.visibility = View.GONE
        isLoading = false
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right);
    }

    /**
     * Removes the row matching the posted FollowUpdate; it is delivered on the main thread because
     * it changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followUpdate: FollowUpdate) {
        adapter.removeItem(followUpdate);
    }

    /**
     * Attaches a slide gesture from the left edge, starting within 40% of the width. The gesture
     * passes its threshold after 25% of the distance or a fling of 2400. The black scrim fades
     * from 0.8 to 0 alpha.
     */
    fun animateCameraPreview(){
        @ColorInt val color = Color.BLACK

        val config = SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(color)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(0.25f)
                .edge(true)
                .edgeSize(0.4f)
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {
                        // Each slide state change posts a SwipeDownValue with fixed values,
                        // whatever the state.
                        EventBus.getDefault().post(SwipeDownValue(1f, 1.0f))
                    }

                    override fun onSlideChange(percent: Float) {
                    }

                    override fun onSlideOpened() {

                    }

                    override fun onSlideClosed() {


                    }
                }).build()

        slidrInterface = Slidr.attach(this, config)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followModel: UpdateUnFollowModel) {
        // Forwards the account id, follow flag and row position from the event so the adapter can
        // update that row's follow state.
        adapter.setFollowData(followModel.accountId, followModel.isFollowing, followModel.position);
    }

    companion object {

        /**
         * Log tag used by the lifecycle and paging debug output.
         */
        private val TAG = OtherFollowingActivity::class.java.simpleName
    }
}
