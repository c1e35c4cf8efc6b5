/*
 * Shows the user's Instagram posts in a three-column grid, or a login web view when no token is
 * stored, and sends a chosen post on to the upload screen. onCreate sets up the grid and the
 * slide-to-dismiss gesture, then reads the saved token off the main thread. A non-empty token
 * starts a fetch through GetInstagramUsersPost, and an empty one builds an AuthenticationDialog on
 * loadUrl. A token from login is saved and used at once, while logout saves an empty string. The
 * nextPage field, written on each successful fetch and read by loadMoreData, decides whether
 * another page is requested.
 */
package com.norrelio.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager

import com.norrelio.R
import com.norrelio.adapter.InstagramPhotosGridAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.enums.MediaType
import com.norrelio.listener.AuthenticationListener
import com.norrelio.listener.InstagramView
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.instagrampojo.InstaData
import com.norrelio.model.youtube.MediaItem
import com.norrelio.presenter.GetInstagramUsersPost
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.AuthenticationDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.instademo.*

import timber.log.Timber

/**
 * Lets the user log in to Instagram and pick one of their posts to upload.
 */
class InstagramPostActivity : Activity(), AuthenticationListener, InstagramView,
    InstagramPhotosGridAdapter.OnInstaItemClickListener {
    /**
     * Built again on each login prompt; onApiFailureOfFetchingInstagramData only builds one when
     * this is still null.
     */
    private var authDialog: AuthenticationDialog? = null
    private var mPhotosGridAdapter: InstagramPhotosGridAdapter? = null
    /**
     * Set only from a stored non-empty token, and set back to null on logout.
     */
    private var accessToken: String? = null
    /**
     * Cursor from the last successful fetch; null makes loadMoreData hide the footer instead of
     * requesting a page.
     */
    private var nextPage: String? = null
    /**
     * Replaced on every fetch, so loadMoreData pages through the retriever built for the current
     * token; null until the first fetch.
     */
    private var instaDataRetriever: GetInstagramUsersPost? = null
    /**
     * Handle to the slide-to-dismiss gesture, locked while a finger is down on the grid.
     */
    private var slidrInterface: SlidrInterface? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * True when the last fetched page had items; passed to the adapter together with that page.
     */
    private var isMoreData: Boolean = false

    @SuppressLint("CheckResult")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.instademo)

        // The activity is both context and listener, so item clicks reach onItemClicked.
        mPhotosGridAdapter = InstagramPhotosGridAdapter(this, this)
        // The span count of 3 must match the 3 returned for the footer below, or the footer would
        // not fill a row.
        layoutManager = GridLayoutManager(this, 3)
        instaResults?.layoutManager = layoutManager!!
        instaResults?.adapter = mPhotosGridAdapter

        logout?.setOnClickListener { showLogoutDialog() }

        val titleFont: Typeface =
            Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")

        logout?.typeface = titleFont
        titleText?.typeface = titleFont

        // The token is read asynchronously, so the grid or login view only appears after onCreate
        // has returned.
        getAccessToken()
        closeWindow?.setOnClickListener {
            this.onBackPressed()
        }
        // Example: with photos at positions 0 to 5 and a footer at 6, rows are 0 to 2, 3 to 5,
        // then the footer alone across all three columns.
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The footer spans the whole row, photos take one column each
                val viewType = mPhotosGridAdapter?.getItemViewType(position)
                return if (viewType == mPhotosGridAdapter?.TYPE_FOOTER) {
                    3
                } else {
                    1
                }
            }
        }
        sliderAnimation()
    }

    @SuppressLint("CheckResult")
    private fun getAccessToken() {

        // The database read runs on the io scheduler and the result is delivered on the main
        // thread, where onAccessTokenFetch changes views. A null token becomes "" because an
        // RxJava 2 Observable cannot emit null.
        Observable.fromCallable {
            val instagramAccessToken = NorrelioAppDatabaseManager.getDb()
                .loginUserDao().getInstagramAccessToken(NorrelioApplication.encryptedAccountId)
            if (instagramAccessToken.isNullOrEmpty()) "" else instagramAccessToken
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onAccessTokenFetch(it) }, { onDBFetchError(it) })
    }

    @SuppressLint("CheckResult")
    private fun onAccessTokenFetch(token: String?) {
        // An empty token means no saved login, so the login web view is shown instead of the grid.
        if (token?.isNotEmpty()!!) {
            accessToken = token
            webViewLayout?.visibility = View.GONE
            resultLayout.visibility = View.VISIBLE
            loadingProgress?.visibility = View.VISIBLE
            getInstagramData(accessToken!!)
            logout?.visibility = View.VISIBLE
        } else {
            webViewLayout?.visibility = View.VISIBLE
            // This activity is passed as the listener, so a finished login comes back through
            // onCodeReceived.
            authDialog = AuthenticationDialog(
                this,
                "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://app.example&response_type=token",
                this, loadUrl
            )
            authDialog?.initializeWebView()
            logout?.visibility = View.GONE
        }
    }

    @SuppressLint("CheckResult")
    private fun onDBFetchError(t: Throwable?) {
        // Only logged; no view visibility is changed here.
        Timber.d(t?.localizedMessage)
    }

    private fun showLogoutDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.logout_from_instagram)
            .setPositiveButton(R.string.logout) { _: DialogInterface, _: Int ->
                resultLayout.visibility = View.GONE
                loadingProgress?.visibility = View.GONE
                webViewLayout?.visibility = View.VISIBLE
                logout?.visibility = View.GONE
                accessToken = null
                insertTokenInDB("")
                authDialog = AuthenticationDialog(
                    this,
                    "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://app.example&response_type=token",
                    this, loadUrl
                );
                authDialog?.initializeWebView()
            }
            .setNegativeButton(R.string.cancel_text, null)
            .create()
            .show()
    }

    @SuppressLint("CheckResult")
    override fun onCodeReceived(token: String?) {
        // The token is saved asynchronously, and the fetch starts without waiting for that write.
        insertTokenInDB(token!!)
        getInstagramData(token)
    }

    @SuppressLint("CheckResult")
    private fun insertTokenInDB(token: String) {
        // The write runs on the io scheduler; its result is only logged.
        Observable.fromCallable {
            val success = NorrelioAppDatabaseManager.getDb()
                .loginUserDao().setInstagramAccessToken(NorrelioApplication.encryptedAccountId, token)
            Timber.d("Insert success: %s", success)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    @SuppressLint("CheckResult")
    private fun getInstagramData(token: String) {
        loadingProgress?.visibility = View.VISIBLE
        // The activity is given as the InstagramView, so results come back through
        // onApiSuccessOfFetchingInstagramData or onApiFailureOfFetchingInstagramData.
        instaDataRetriever = GetInstagramUsersPost(this, token, this)
    }

    /**
     * Every successful fetch, first page or later, switches from the login view to the grid.
     */
    override fun onApiSuccessOfFetchingInstagramData(data: MutableList<InstaData>, nextPage: String?) {
        webViewLayout?.visibility = View.GONE
        resultLayout.visibility = View.VISIBLE
        loadingProgress?.visibility = View.GONE
        logout?.visibility = View.VISIBLE
        isMoreData = data.isNotEmpty()
        this.nextPage = nextPage
        // The page and the more-data flag go to refreshAdapter, and then the whole grid is
        // redrawn.
        mPhotosGridAdapter?.refreshAdapter(data, isMoreData)
        mPhotosGridAdapter?.notifyDataSetChanged()
    }

    /**
     * Any fetch failure falls back to the login view and shows the message as a toast.
     */
    override fun onApiFailureOfFetchingInstagramData(localizedMessage: String) {
        resultLayout.visibility = View.GONE
        webViewLayout?.visibility = View.VISIBLE
        loadingProgress?.visibility = View.GONE
        loadUrl?.visibility = View.VISIBLE
        // An existing dialog is reused rather than rebuilt.
        if (authDialog == null) {
            authDialog = AuthenticationDialog(
                this,
                "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://app.example&response_type=token",
                this, loadUrl
            )
            authDialog?.initializeWebView()
        }
        Toast.makeText(this, localizedMessage, Toast.LENGTH_SHORT).show()
    }

    override fun onAccessTokenError() {
        // The dialog cannot be cancelled, so the user must either log in again or leave; leaving
        // uses the same slide-down exit as onBackPressed.
        AlertDialog.Builder(this)
            .setMessage(R.string.instagram_logged_out_msg)
            .setCancelable(false)
            .setPositiveButton(R.string.login_text) { di: DialogInterface, i: Int ->
                di.dismiss()
                webViewLayout?.visibility = View.VISIBLE
                resultLayout.visibility = View.GONE
                loadingProgress?.visibility = View.GONE
                authDialog = AuthenticationDialog(
                    this,
                    "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://app.example&response_type=token",
                    this, loadUrl
                )
                authDialog?.initializeWebView()
            }
            .setNegativeButton(R.string.cancel_text) { di: DialogInterface, i: Int ->
                di.dismiss()
                finish()
                overridePendingTransition(0, R.anim.slide_down)
            }
            .create()
            .show()
    }

    override fun onItemClicked(item: InstaData) {
        // Width and height always come from the image's standard resolution, even for a video.
        val placeholderWidth = item.images?.standardResolution?.width!!
        val placeholderHeight = item.images?.standardResolution?.height!!
        var mediaUrl = item.images?.standardResolution?.url!!
        // For a video, the media type changes, and the URL becomes the video's standard-resolution
        // URL when videos are present; otherwise the image URL stays.
        val isVideo = item.type == "video"

        var mediaType = MediaType.PHOTO.value
        if (isVideo) {
            mediaType = MediaType.VIDEO.value
            if (item.videos != null) {
                mediaUrl = item.videos?.standardResolution?.url!!
            }
        }

        val latitude =
            if (item.location?.latitude != null) item.location?.latitude!!.toDouble() else 0.0
        val longitude =
            if (item.location?.longitude != null) item.location?.longitude!!.toDouble() else 0.0

        val mediaItem = MediaItem(
            item.id,
            mediaUrl,
            isVideo,
            mediaWidth = placeholderWidth,
            mediaHeight = placeholderHeight,
            type = mediaType
        )

        // One post per click, so the list always has a single element.
        val mediaItemList = ArrayList<MediaItem>()
        mediaItemList.add(mediaItem)

        // The upload screen gets an is_instagram flag, the one-item list and an empty
        // adjConfigList.
        val intent = Intent(this, MultiUploadAddPostDetailActivity::class.java)
        intent.putExtra("is_instagram", true)
        intent.putParcelableArrayListExtra("instagram_list", mediaItemList)
        intent.putParcelableArrayListExtra("adjConfigList", ArrayList())
        this.startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applied after super so the exit slides downward; closeWindow reaches this through
        // onBackPressed.
        overridePendingTransition(0, R.anim.slide_down)
    }

    private fun sliderAnimation() {
        // Dragging from the top edge region dismisses the screen, and onSlideClosed finishes the
        // activity.
        val config: SlidrConfig = SlidrConfig.Builder()
            .position(SlidrPosition.TOP)
            .sensitivity(1f)
            .scrimColor(-0x1000000)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f)
            .distanceThreshold(0.25f)
            .edge(true)
            .edgeSize(0.1f) // The % of the screen that counts as the edge
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {
                }

                override fun onSlideChange(percent: Float) {
                }

                override fun onSlideOpened() {
                }

                override fun onSlideClosed() {
                    finish()
                }
            })
            .build()

        slidrInterface = Slidr.attach(this, config)
        // Locking on ACTION_DOWN and unlocking on ACTION_UP keeps grid scrolling from being taken
        // as a dismiss drag. Returning false lets the grid still handle the touch.
        instaResults?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                slidrInterface?.lock()
            } else if (event.action == MotionEvent.ACTION_UP) {
                slidrInterface?.unlock()
            }
            false
        }
    }

    override fun loadMoreData() {
        // Copied to a local val so the null check smart-casts; the mutable property itself cannot
        // be smart-cast.
        val nextPage = this.nextPage
        if (nextPage == null) {
            // Posting delays the adapter change until the grid's current pass ends, because
            // RecyclerView rejects adapter updates made during layout or scroll callbacks.
            instaResults?.post {
                mPhotosGridAdapter?.isMoreData = false
                mPhotosGridAdapter?.notifyDataSetChanged()
            }
        } else {
            // The next page arrives through onApiSuccessOfFetchingInstagramData, which stores the
            // following cursor in nextPage.
            instaDataRetriever?.loadNextPage(nextPage)
        }
    }
}
