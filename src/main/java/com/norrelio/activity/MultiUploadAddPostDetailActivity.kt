/*
 * Shows the media picked for a multi-item post as a vertical list, lets the user preview each item
 * full screen or attach a location to one row, and then passes the edited list on to the posting
 * screen. The gallery list, adjustment configs and the YouTube, Instagram and Facebook flags and
 * lists all come from the launching intent and go to the adapter. After that the adapter owns the
 * editable data, and the post button and every exit path read it back from there. Picking a
 * location takes two steps: onClickAddLocation stores the row and shows the dialog, and onEvent
 * later applies the PlaceResult from EventBus to that stored row. For that to work, the EventBus
 * registration in onStart must happen before the event arrives.
 */
package com.norrelio.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrelio.R
import com.norrelio.adapter.MultiUploadAddPostDetailAdapter
import com.norrelio.fragments.LocationDialogFragmentCopy
import com.norrelio.model.filter.config.AdjustConfig
import com.norrelio.model.gallery.GalleryMediaModel
import com.norrelio.model.place.PlaceResult
import com.norrelio.model.youtube.MediaItem
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.util.CommonUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class MultiUploadAddPostDetailActivity : AppCompatActivity(), MultiUploadAddPostDetailAdapter.ItemClickListener {

    /**
     * Assigned only inside the intent block in onCreate; the post click, onEvent and sendResult
     * all assume it has been set.
     */
    private lateinit var multiUploadAddPostDetailAdapter: MultiUploadAddPostDetailAdapter
    /**
     * Written by onClickAddLocation and read by onEvent, so it holds the last row whose location
     * button was tapped; it starts at 0.
     */
    private var selectedPosition: Int = 0
    /**
     * Read from the "adjConfigList" extra and passed unchanged to both the adapter and the posting
     * screen; it is null if the extra is absent.
     */
    private var adjConfigList: ArrayList<AdjustConfig>? = null
    private lateinit var mRegular: Typeface
    private lateinit var mSemiBoldTypeface: Typeface
    /**
     * The post click tests these flags in the order YouTube, Instagram, Facebook, so if more than
     * one is true only the first one counts.
     */
    private var isYoutube = false
    private var isInstagram = false
    private var isFacebook = false
    /**
     * Each list falls back to an empty list when its extra is missing, so the adapter never gets
     * null for these three.
     */
    private lateinit var youtubeList: ArrayList<MediaItem>
    private lateinit var instagramList: ArrayList<MediaItem>
    private lateinit var facebookList: ArrayList<MediaItem>

    /**
     * One dialog instance is reused for every row; the isAdded check stops it from being shown
     * twice.
     */
    private val locationDialogFragment = LocationDialogFragmentCopy()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.multi_upload_add_post_details_activity)
        configureSlider()

        // On API 21 and above this sets a light status bar with a fixed colour; older devices get
        // a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        mRegular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        mSemiBoldTypeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")

        val upload = findViewById<View>(R.id.post) as TextView
        upload.typeface = mRegular
        val title = findViewById<View>(R.id.multi_upload_title) as TextView
        title.typeface = mSemiBoldTypeface

        // Every flag defaults to false, so a plain gallery launch takes the final else branch when
        // posting.
        isYoutube = intent.getBooleanExtra("is_youtube", false)
        isInstagram = intent.getBooleanExtra("is_instagram", false)
        isFacebook = intent.getBooleanExtra("is_facebook", false)

        youtubeList = intent.getParcelableArrayListExtra("youtube_list") ?: arrayListOf()
        instagramList = intent.getParcelableArrayListExtra("instagram_list") ?: arrayListOf()
        facebookList = intent.getParcelableArrayListExtra("facebook_list") ?: arrayListOf()

        intent?.let { intent ->
            val list = intent.getParcelableArrayListExtra<GalleryMediaModel>("list")
            adjConfigList = intent.getParcelableArrayListExtra("adjConfigList")
            // The activity is passed twice, as the Context and as the ItemClickListener, so
            // preview and location clicks from rows come back to the overrides below.
            multiUploadAddPostDetailAdapter = MultiUploadAddPostDetailAdapter(this@MultiUploadAddPostDetailActivity,
                    list, isYoutube, youtubeList, isInstagram, instagramList, isFacebook, facebookList, this, adjConfigList)
            findViewById<RecyclerView>(R.id.recyclerView)?.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
                recyclerView.adapter = multiUploadAddPostDetailAdapter
            }
        }

        upload?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Every branch sends the adapter data under "list" plus adjConfigList. The
                    // three source branches also put the same data under their own list key and
                    // set their flag. For example, with isInstagram true the data goes under both
                    // "list" and "instagram_list" and "is_instagram" is true.
                    if (isYoutube) {
                        val arrayList = multiUploadAddPostDetailAdapter.data
                        val intent = Intent(this@MultiUploadAddPostDetailActivity,
                                PostingActivityCopy::class.java)
                        intent.putParcelableArrayListExtra("list", arrayList)
                        intent.putParcelableArrayListExtra("adjConfigList", adjConfigList)
                        intent.putParcelableArrayListExtra("youtube_list", arrayList)
                        intent.putExtra("is_youtube", true)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_from_right, 0)
                    } else if (isInstagram) {
                        val arrayList = multiUploadAddPostDetailAdapter.data
                        val intent = Intent(this@MultiUploadAddPostDetailActivity,
                                PostingActivityCopy::class.java)
                        intent.putParcelableArrayListExtra("list", arrayList)
                        intent.putParcelableArrayListExtra("adjConfigList", adjConfigList)
                        intent.putParcelableArrayListExtra("instagram_list", arrayList)
                        intent.putExtra("is_instagram", true)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_from_right, 0)
                    } else if (isFacebook) {
                        val arrayList = multiUploadAddPostDetailAdapter.data
                        val intent = Intent(this@MultiUploadAddPostDetailActivity,
                                PostingActivityCopy::class.java)
                        intent.putParcelableArrayListExtra("list", arrayList)
                        intent.putParcelableArrayListExtra("adjConfigList", adjConfigList)
                        intent.putParcelableArrayListExtra("facebook_list", arrayList)
                        intent.putExtra("is_facebook", true)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_from_right, 0)
                    } else {
                        val arrayList = multiUploadAddPostDetailAdapter.data
                        val intent = Intent(this@MultiUploadAddPostDetailActivity,
                                PostingActivityCopy::class.java)
                        intent.putParcelableArrayListExtra("list", arrayList)
                        intent.putParcelableArrayListExtra("adjConfigList", adjConfigList)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_from_right, 0)
                    }
                }
            })
        }
        val back_upload = findViewById<ImageView>(R.id.multi_back)
        back_upload?.setOnClickListener {
            onBackPressed()
        }
        // Keeps the soft keyboard hidden when the screen opens.
        window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Attaches Slidr swipe-to-close with a distanceThreshold of 0.4 and the builder defaults for
     * everything else.
     */
    private fun configureSlider() {
        val config: SlidrConfig = SlidrConfig.Builder()
                .distanceThreshold(.4f)
                .build()
        Slidr.attach(this, config)
    }

    /**
     * Registering here lets onEvent receive PlaceResult. Unregistering happens only in onDestroy,
     * so when onStart runs again the repeated register call throws, and the exception is ignored.
     */
    override fun onStart() {
        super.onStart()
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Preview for a gallery item. The cast chooses the Parcelable overload of putExtra so the
     * adjust config goes to the full-screen viewer with the path and filter string.
     */
    override fun onClickPostPreview(mediaPath: String?, isVideo: Boolean, filterConfig: String?, adjustConfig: AdjustConfig?) {
        val intent = Intent(this, ShowPostInFullScreenActivity::class.java)
        intent.putExtra("isVideo", isVideo)
        intent.putExtra("mediaPath", mediaPath)
        intent.putExtra("filterConfig", filterConfig)
        intent.putExtra("adjustConfig", adjustConfig as Parcelable?)
        startActivity(intent)
        overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
    }

    /**
     * YouTube items open in YoutubeFullScreenViewer using only mediaId. Any other item opens the
     * shared full-screen viewer with its path, size and source flags, and isVideo is true only
     * when item.type is 4.
     */
    override fun onClickPostPreview(item: MediaItem) {
        if (isYoutube) {
            val intent = Intent(this, YoutubeFullScreenViewer::class.java)
            intent.putExtra("videoId", item.mediaId)
            startActivity(intent)
        } else {
            val intent = Intent(this, ShowPostInFullScreenActivity::class.java)
            intent.putExtra("isVideo", item.type == 4)
            intent.putExtra("is_facebook", isFacebook)
            intent.putExtra("is_instagram", isInstagram)
            intent.putExtra("mediaPath", item.mediaPath)
            intent.putExtra("width", item.mediaWidth)
            intent.putExtra("height", item.mediaHeight)
            startActivity(intent)
            overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        }
    }

    /**
     * The row index is stored before the dialog opens so the later PlaceResult lands on the right
     * row; a failure to show the dialog is logged and not rethrown.
     */
    override fun onClickAddLocation(position: Int) {
        selectedPosition = position
        if (!locationDialogFragment.isAdded) {
            try {
                locationDialogFragment.show(fragmentManager, "locationFragment")
            } catch (e: Exception) {
                Timber.e(e)
            }

        }
    }

    /**
     * Runs on the main thread because it changes adapter data. It updates whichever row
     * selectedPosition held when the event arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(placeResult: PlaceResult) {
        multiUploadAddPostDetailAdapter.updateLocation(selectedPosition, placeResult)
    }

    /**
     * Runs the base context through CommonUtils.checkAndUpdateLocale before the activity uses it
     * for resources.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    companion object {
        private val TAG = MultiUploadAddPostDetailActivity::class.java.simpleName
    }

    /**
     * The result has to be set before super.onBackPressed finishes the activity, or the caller
     * would not get it.
     */
    override fun onBackPressed() {
        sendResult()
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    /**
     * "list" is added only when the adapter data is non-null. With three items the result is
     * RESULT_OK plus the list, with an empty list it is RESULT_CANCELED plus the empty list, and
     * with null data it is RESULT_CANCELED with no extra.
     */
    private fun sendResult() {
        val returnIntent = Intent()
        multiUploadAddPostDetailAdapter.data?.let {
            returnIntent.putParcelableArrayListExtra("list", it)
        }

        multiUploadAddPostDetailAdapter.data?.let {
            if (it.isNotEmpty()) {
                setResult(RESULT_OK, returnIntent)
            } else {
                setResult(RESULT_CANCELED, returnIntent)
            }
        } ?: setResult(RESULT_CANCELED, returnIntent)
    }

    /**
     * Sets the result on every exit that goes through finish, including a Slidr swipe or a finish
     * call from elsewhere.
     */
    override fun finish() {
        sendResult()
        super.finish()
    }

    /**
     * The result is set once more here, and any error from unregistering is ignored.
     */
    public override fun onDestroy() {
        sendResult()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }

        super.onDestroy()
    }
}
