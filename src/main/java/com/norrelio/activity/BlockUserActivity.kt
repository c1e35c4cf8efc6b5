/*
 * Shows the user's blocked accounts in a list with pull-to-refresh, paging on scroll and an empty
 * state, and removes a row once it is unblocked. The activity hands itself to both
 * GetBlockedUserPresenter and BlockUserDataAdapter, and implements the callbacks through which
 * list pages and unblock results come back. onCreate requests the first page with start(), a
 * refresh calls start() again, reaching the last row calls loadMore(), and onResume calls
 * loadDataFromDB(). The isLoadMore field and the footer view together mark one pending load-more,
 * and the success or failure callback ends it.
 */
package com.norrelio.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AbsListView

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.adapter.BlockUserDataAdapter
import com.norrelio.model.block_user.BlockUserList
import com.norrelio.presenter.GetBlockedUserPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.view.BlockUserDataListInterface
import com.norrelio.view.UnBlockUserInterface

import kotlinx.android.synthetic.main.block_user_list.*

import timber.log.Timber

class BlockUserActivity : AppCompatActivity(), BlockUserDataListInterface,
    UnBlockUserInterface {

    companion object {
        private val TAG = BlockUserActivity::class.java.simpleName
    }

    /**
     * Stays null until initialize() runs, so the !! calls in onCreate and onResume depend on
     * initialize() having run first.
     */
    private var mBlockUserDataListPresenter: GetBlockedUserPresenter? = null
    private var mBlockUserDataAdapter: BlockUserDataAdapter? = null
    /**
     * Set to true when a load-more is requested and set back to false by either list callback, so
     * the many onScroll calls made while the end of the list is on screen send only one
     * loadMore().
     */
    private var isLoadMore: Boolean = false
    /**
     * Footer view with the load-more spinner: it is inflated in onCreate, made visible when paging
     * starts and hidden again by a successful result.
     */
    private var footer: View? = null
    private var slidrInterface: SlidrInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.block_user_list)
        // On API 21 and above the status bar gets dark icons and the border colour; older devices
        // get a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
        // initialize() must come before start() because it creates the presenter; without it the
        // !! would throw.
        animateCameraPreview()
        initialize()
        mBlockUserDataListPresenter!!.start()
        // The footer is inflated against the list so it gets the right layout params, but not
        // attached to it. It is added as a non-selectable footer before the adapter is set,
        // because ListView needs that order before API 19.
        footer = layoutInflater.inflate(R.layout.footer_layout, block_user_listView, false)
        block_user_listView.addFooterView(footer, null, false)
        block_user_listView?.adapter = mBlockUserDataAdapter
        gif_progress_drawable?.playAnimation()
        swipe_refresh_layout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // After a 100 ms delay the spinner is shown and the same first-page request as
                // onCreate is sent again.
                swipe_refresh_layout?.postDelayed(Runnable {
                    swipe_refresh_layout?.setRefreshing(true)
                    mBlockUserDataListPresenter!!.start()
                }, 100)
            }

        })
        // Glide first shows a thumbnail at 0.2 of full size, then the full empty-state image.
        Glide.with(no_block_user_emptyStates).load(R.drawable.no_block_user)
            .thumbnail(0.2f)
            .into(no_block_user_emptyStates)
        block_user_listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // ListView calls onScroll on every scroll step, so this runs often. It acts once
                // the last row, which includes the footer, is on screen. The footer check skips the
                // call made before any rows exist.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > block_user_listView.footerViewsCount) {
                    // Worked case: 15 rows plus the footer make totalItemCount 16. With
                    // firstVisibleItem 10 and visibleItemCount 6 the sum is 16, and 16 is more
                    // than 1 footer, so one loadMore() is sent.
                    if (!isLoadMore) {
                        footer?.setVisibility(View.VISIBLE)
                        isLoadMore = true
                        mBlockUserDataListPresenter?.loadMore()
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again each time the screen comes back to the foreground, so rows
        // stored in the database are shown without waiting for the network.
        mBlockUserDataListPresenter!!.loadDataFromDB()
    }

    /**
     * The locale-adjusted context is attached before any resources are read, so layouts and
     * strings use that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }


    /**
     * Public and taking a View, so it fits the signature that a layout's android:onClick attribute
     * needs.
     */
    fun onClickBack(view: View) {
        onBackPressed()
    }

    private fun initialize() {
        // The activity is passed as both constructor arguments to the presenter and to the
        // adapter.
        mBlockUserDataListPresenter = GetBlockedUserPresenter(this, this)
        mBlockUserDataAdapter = BlockUserDataAdapter(this, this)
        val font =
            Typeface.createFromAsset(this@BlockUserActivity.assets, "fonts/OpenSans_SemiBold.ttf")
        val typefact = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        blocked_list_title?.setTypeface(typefact)
        gif_progress_drawable?.enableMergePathsForKitKatAndAbove(true)
        gif_progress_drawable?.enableMergePathsForKitKatAndAbove(true)
        block_user_no_data?.setTypeface(typefact)
    }

    /**
     * This isLoadMore parameter comes from the presenter and hides the field of the same name. The
     * field is set back to false here so the next scroll to the end can load again.
     */
    override fun onBlockUserDataListBaseAPISuccess(
        blockUserBase: List<BlockUserList>?,
        isLoadMore: Boolean
    ) {
        footer?.visibility = View.GONE
        this@BlockUserActivity.isLoadMore = false
        // With a null or empty first-page result, the whole list area is hidden and the empty-state
        // image and text are shown.
        if ((blockUserBase == null || blockUserBase.isEmpty()) && !isLoadMore) {
            swipe_refresh_layout?.visibility = View.GONE
            gif_progress_drawable?.visibility = View.GONE
            no_block_user_emptyStates?.visibility = View.VISIBLE
            block_user_no_data?.visibility = View.VISIBLE
        } else {
            if (blockUserBase != null && !blockUserBase.isEmpty()) {
                swipe_refresh_layout?.setRefreshing(false)
                gif_progress_drawable?.visibility = View.GONE
                // The page and the presenter's flag are passed to the adapter, and
                // notifyDataSetChanged then redraws the list.
                mBlockUserDataAdapter?.refreshAdpater(blockUserBase, isLoadMore)
                mBlockUserDataAdapter?.notifyDataSetChanged()
            } else {
                gif_progress_drawable?.visibility = View.GONE
            }
        }
    }

    /**
     * A failure stops the spinners and allows another load-more. The rows already shown stay as
     * they were.
     */
    override fun onBlockUserDataListBaseAPIFailure(error: String?) {
        isLoadMore = false
        swipe_refresh_layout?.setRefreshing(false)
        gif_progress_drawable?.visibility = View.GONE
    }

    override fun onUnBlockUserAPISuccess(position: Int) {
        Timber.d("onUnBlockUserAPISuccess")
        gif_progress_drawable?.visibility = View.GONE
        // The position given by the callback picks the row to drop. The adapter must already exist
        // because of the !!.
        mBlockUserDataAdapter!!.remove(position)
        mBlockUserDataAdapter!!.notifyDataSetChanged()
    }

    override fun onUnBlockUserAPIFailure() {
        // The failure is only logged, so the user's row stays in the list.
        Timber.d(TAG, "onUnBlockUserAPIFailure")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super.onBackPressed() so the slide-out animation applies to the closing
        // activity.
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
            .edgeSize(0.8f)
            .listener(object : SlidrListener {
                override fun onSlideChange(percent: Float) {
                }

                override fun onSlideClosed() {
                }

                override fun onSlideOpened() {
                }

                override fun onSlideStateChanged(state: Int) {
                }
            })
            .build()
        // Attaches swipe-to-close to this activity and keeps the returned interface in
        // slidrInterface.
        slidrInterface = Slidr.attach(this)
    }

}
