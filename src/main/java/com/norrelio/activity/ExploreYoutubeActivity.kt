/*
 * Shows a two-column grid of trending YouTube videos, lets the user search by keyword, and opens
 * the post-detail screen for a tapped video. Trending pages arrive in onYoutubeVideosAPISuccess,
 * go to the adapter and are also cached in videoItems. Search results arrive in
 * onYoutubeSearchAPISuccess and set isSearchContentVisible. Clearing the search box or pressing
 * back during a search hands the cached trending list back to the adapter. Paging runs through
 * loadMorePosts with the stored nextPageToken, and a swipe down from the top edge closes the
 * screen.
 */
package com.norrelio.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.adapter.YoutubeExplorerAdapter
import com.norrelio.model.youtube.MediaItem
import com.norrelio.model.youtube.YoutubeItem
import com.norrelio.model.youtube.YoutubeSearchItem
import com.norrelio.presenter.GetYoutubeTrendingVideosPresenter
import com.norrelio.presenter.SearchYoutubeVideosPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.GridItemDecorator
import com.norrelio.view.YoutubeSearchView
import com.norrelio.view.YoutubeVideosView

class ExploreYoutubeActivity : AppCompatActivity(), YoutubeVideosView,
    YoutubeExplorerAdapter.ItemListener, YoutubeSearchView {

    private var semiBold: Typeface? = null
    private var regular: Typeface? = null
    private var youtubeVideoPresenter: GetYoutubeTrendingVideosPresenter? = null
    private var slidrInterface: SlidrInterface? = null
    private var layoutManager: GridLayoutManager? = null
    private var youtubeExplorerAdapter = YoutubeExplorerAdapter()
    /**
     * Every trending item received so far, appended page by page. Only this cache lets the
     * trending list be restored after a search, and when it is empty back presses close the screen
     * instead.
     */
    private var videoItems = ArrayList<YoutubeItem>()
    /**
     * Paging token from the last trending response. When it is null or empty, loadMorePosts treats
     * the list as finished.
     */
    private var nextPageToken: String? = null
    private var youtubeSearchPresenter: SearchYoutubeVideosPresenter? = null
    /**
     * Set to true by any search response or search failure and to false by trending responses,
     * paging and restoring. onBackPressed uses it to choose between restoring trending items and
     * closing the screen.
     */
    private var isSearchContentVisible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        semiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        regular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        youtubeVideoPresenter = GetYoutubeTrendingVideosPresenter(this, this)
        youtubeExplorerAdapter.setListener(this)
        youtubeSearchPresenter = SearchYoutubeVideosPresenter(this, this)

        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.explore_youtube)
        // Must follow setContentView, because sliderAnimation looks up R.id.content to attach its
        // touch listener. Earlier, the lookup would return null and the ?. call would silently
        // skip it.
        sliderAnimation()
        findViewById<TextView>(R.id.titleText)?.typeface = semiBold
        findViewById<EditText>(R.id.searchContent)?.typeface = regular
        // The trending load starts only once the layout exists, so the loading view and grid that
        // its callbacks change can be found.
        youtubeVideoPresenter?.start()

        layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)

        // Bind to adapter.
        findViewById<RecyclerView>(R.id.content)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.content)?.adapter = youtubeExplorerAdapter
        findViewById<RecyclerView>(R.id.content)?.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.content)?.addItemDecoration(GridItemDecorator(50))

        // View type 19 spans the full row, all others take one column.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: with a span count of 2, a type-19 item at position 0 fills both columns, so
            // position 1 starts a new row.
            override fun getSpanSize(position: Int): Int {
                return when (youtubeExplorerAdapter.getItemViewType(position)) {
                    19 -> 2
                    else -> 1
                }
            }
        }

        findViewById<ImageView>(R.id.closeWindow)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed();
            }
        })

        findViewById<EditText>(R.id.searchContent)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            // Fires on every edit, but only an empty box with a non-empty cache restores the
            // trending items. isSearchContentVisible is left unchanged here.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty() && !videoItems.isEmpty()) {
                    youtubeExplorerAdapter.addItems(videoItems)
                }
            }
        })

        findViewById<EditText>(R.id.searchContent)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The text is read from the field itself rather than from v.
                val searchKeyword = findViewById<EditText>(R.id.searchContent)?.text.toString()
                // Only the search action with non-empty text runs a search and consumes the event.
                // For example, pressing search on an empty box returns false, so the default
                // editor handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchKeyword.isNotEmpty()) {
                    searchKeyword(searchKeyword)
                    return true
                }
                return false
            }
        })
        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains an
        // EditText.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Hides the grid and shows the loading animation. Both search callbacks hide the animation and
     * show the grid again.
     */
    private fun searchKeyword(searchKeyword: String) {
        findViewById<RecyclerView>(R.id.content)?.visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.loadingProgress)?.visibility = View.VISIBLE

        youtubeSearchPresenter?.search(searchKeyword)
    }

    private fun sliderAnimation() {
        // A drag from the top edge closes the screen once it passes a quarter of the distance or
        // exceeds the velocity threshold. Meanwhile the black scrim fades from 0.8 alpha to fully
        // transparent.
        val config: SlidrConfig = SlidrConfig.Builder()
            .position(SlidrPosition.TOP)
            .sensitivity(1f)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f)
            .distanceThreshold(0.25f)
            .edge(true)
            .edgeSize(0.15f)
            .listener(object : SlidrListener {
                // A completed slide ends the activity directly, without going through
                // onBackPressed.
                override fun onSlideClosed() {
                    finish()
                }

                override fun onSlideStateChanged(state: Int) {
                }

                override fun onSlideChange(percent: Float) {
                }

                override fun onSlideOpened() {
                }
            })
            .build()

        slidrInterface = Slidr.attach(this, config)
        // Locks the slide while a finger is down on the grid and unlocks it on release, so
        // scrolling the list does not drag the screen. Returning false leaves the event for the
        // RecyclerView to scroll.
        findViewById<RecyclerView>(R.id.content)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    slidrInterface?.lock();
                } else if (event?.action == MotionEvent.ACTION_UP) {
                    slidrInterface?.unlock();
                }
                return false
            }
        })
    }

    /**
     * There are three cases. Outside search mode, the screen closes. In search mode with cached
     * trending items, the box is cleared and the list restored. In search mode with an empty
     * cache, the screen also closes.
     */
    override fun onBackPressed() {
        if (!isSearchContentVisible) {
            super.onBackPressed()
            // No animation is set for the screen underneath, and this one slides down as it exits.
            overridePendingTransition(0, R.anim.slide_down)
        } else {
            if (!videoItems.isEmpty()) {
                findViewById<EditText>(R.id.searchContent)?.text?.clear()
                isSearchContentVisible = false
                youtubeExplorerAdapter.addItems(videoItems)
            } else {
                super.onBackPressed()
                overridePendingTransition(0, R.anim.slide_down)
            }
        }
    }

    override fun onYoutubeVideosAPISuccess(videoItems: List<YoutubeItem>?, nextPageToken: String?) {
        this.nextPageToken = nextPageToken;
        findViewById<LottieAnimationView>(R.id.loadingProgress)?.visibility = View.GONE

        // The flag is cleared before the check below, so each trending page goes to the adapter.
        // Any previous search mode ends here.
        isSearchContentVisible = false
        if(!videoItems.isNullOrEmpty()) {
            this.videoItems.addAll(videoItems)
        }

        if (!isSearchContentVisible) {
            if (!videoItems.isNullOrEmpty()) {
                youtubeExplorerAdapter.addVideoItems(videoItems)
            } else {
                // A null or empty page still calls the adapter, with an empty list.
                youtubeExplorerAdapter.addVideoItems(ArrayList<YoutubeItem>())
            }
        } else {
            if(!videoItems.isNullOrEmpty()) {
                this.videoItems.clear()
                this.videoItems.addAll(videoItems)
            }
        }

    }

    override fun onYoutubeVideosAPIFailure(error: String) {
        Toast.makeText(this@ExploreYoutubeActivity, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called through the adapter's ItemListener. For example, a null or "" token sends an empty
     * list to the adapter and makes no request. Otherwise the presenter fetches the page after
     * nextPageToken.
     */
    override fun loadMorePosts() {
        isSearchContentVisible = false

        if (nextPageToken == null || nextPageToken!!.isEmpty()) {
            youtubeExplorerAdapter.addVideoItems(ArrayList<YoutubeItem>())
            return
        }
        youtubeVideoPresenter?.loadMoreData(nextPageToken!!)
    }

    /**
     * Prefers the standard thumbnail and falls back to high. The item must carry one of them with
     * width, height and url, or the !! throws NullPointerException.
     */
    override fun onItemClicked(position: Int, item: YoutubeItem) {
        val width:Int
        val height:Int
        val url:String

        if(item.snippet?.thumbnails?.standard != null) {
            width = item.snippet?.thumbnails?.standard?.width!!
            height = item.snippet?.thumbnails?.standard?.height!!
            url = item.snippet?.thumbnails?.standard?.url!!
        } else {
            width = item.snippet?.thumbnails?.high?.width!!
            height = item.snippet?.thumbnails?.high?.height!!
            url = item.snippet?.thumbnails?.high?.url!!
        }

        // The one-element list carries the video id together with the chosen thumbnail's url and
        // size.
        val mediaItem = MediaItem(item.id, url, true, 0, "", null, null, null, 0.0, 0.0,
           width,  height)
        val mediaItems = arrayListOf<MediaItem>()
        mediaItems.add(mediaItem)
        val intent = Intent(this, MultiUploadAddPostDetailActivity::class.java)
        intent.putExtra("is_youtube", true)
        intent.putParcelableArrayListExtra("youtube_list", mediaItems)
        // The detail screen receives the is_youtube flag, the YouTube media list and an empty
        // adjConfigList. It is started with request code 1.
        intent.putParcelableArrayListExtra("adjConfigList", arrayListOf<Parcelable>())
        startActivityForResult(intent, 1)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /**
     * Same flow as the trending overload, except that search results keep the video id in
     * item.id.videoId.
     */
    override fun onItemClicked(position: Int, item: YoutubeSearchItem) {
        val width:Int
        val height:Int
        val url:String

        if(item.snippet?.thumbnails?.standard != null) {
            width = item.snippet?.thumbnails?.standard?.width!!
            height = item.snippet?.thumbnails?.standard?.height!!
            url = item.snippet?.thumbnails?.standard?.url!!
        } else {
            width = item.snippet?.thumbnails?.high?.width!!
            height = item.snippet?.thumbnails?.high?.height!!
            url = item.snippet?.thumbnails?.high?.url!!
        }

        val mediaItem = MediaItem(item.id?.videoId, url, true, 0, "", null, null, null, 0.0, 0.0,
            width,  height)
        val mediaItems = arrayListOf<MediaItem>()
        mediaItems.add(mediaItem)
        val intent = Intent(this, MultiUploadAddPostDetailActivity::class.java)
        intent.putExtra("is_youtube", true)
        intent.putParcelableArrayListExtra("youtube_list", mediaItems)
        intent.putParcelableArrayListExtra("adjConfigList", arrayListOf<Parcelable>())
        startActivityForResult(intent, 1)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /**
     * Ends the loading state and enters search mode, so the next back press restores the trending
     * list. A null or empty result sends the adapter an empty trending list.
     */
    override fun onYoutubeSearchAPISuccess(videoItems: List<YoutubeSearchItem>?, nextPageToken: String?) {
        findViewById<LottieAnimationView>(R.id.loadingProgress)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.content)?.visibility = View.VISIBLE
        isSearchContentVisible = true
        if (!videoItems.isNullOrEmpty()) {
            youtubeExplorerAdapter.addSearchItems(videoItems)
        } else {
            youtubeExplorerAdapter.addVideoItems(ArrayList<YoutubeItem>())
        }
    }

    override fun onYoutubeSearchAPIFailure(error: String) {
        Toast.makeText(this@ExploreYoutubeActivity, error, Toast.LENGTH_SHORT).show()
        findViewById<LottieAnimationView>(R.id.loadingProgress)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.content)?.visibility = View.VISIBLE
        // A failed search also enters search mode. The next back press then restores the cached
        // trending items, if any, instead of closing.
        isSearchContentVisible = true
    }
}
