/*
 * Lets the user edit each picked gallery item before posting. A horizontal RecyclerView that snaps
 * to one page at a time sets currentPosition. onPageSelected shows the art-filter strip for photos
 * only; its thumbnails are rendered once the adapter reports that page's bitmap through
 * imageAvailableForFilter. Per-page state sits in maps keyed by adapter position, while the
 * adapter keeps each page's adjustment in filterAdjConfigHashMap. Filter taps, intensity rows and
 * the seek bar all act on the view holder of the current page. Next splits the list into photos
 * and videos, runs CropPhotosCallable for the photos and forwards the list with one adjustment per
 * position.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.ThumbnailUtils
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.norrelio.R
import com.norrelio.adapter.FilterIntensityMultiUploadAdapter
import com.norrelio.adapter.FilterMultiUploadAdapter
import com.norrelio.adapter.MultiUploadAdapter
import com.norrelio.constants.SharedData
import com.norrelio.enums.FilterType
import com.norrelio.model.artFilter.FilterModel
import com.norrelio.model.filter.config.AdjustConfig
import com.norrelio.model.filter.config.AdjustConfigManager
import com.norrelio.model.filter.config.FilterConfig
import com.norrelio.model.filter.config.FilterIntensity
import com.norrelio.model.gallery.GalleryMediaModel
import com.norrelio.util.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.wysaid.common.SharedContext
import org.wysaid.nativePort.CGEImageHandler
import timber.log.Timber
import java.io.File

/**
 * The media picked in the gallery, one page each: a photo can be cropped and filtered (with
 * brightness, contrast and other adjustments), a video cropped. Next crops the photos to squares
 * (CropPhotosCallable) under a progress dialog and opens MultiUploadAddPostDetailActivity.
 */
class MultiUploadActivity : AppCompatActivity(), MultiUploadAdapter.ImageAvailableForFilter,
        MultiUploadAdapter.LoadingPostListener, MultiUploadAdapter.CroppingHandler,
        FilterMultiUploadAdapter.OnFilterClickListener, FilterIntensityMultiUploadAdapter.OnIntensitySelectListener {

    /**
     * The picked items; onClickNext changes them in place and forwards this same list.
     */
    private lateinit var list: ArrayList<GalleryMediaModel>
    private lateinit var multiUploadAdapter: MultiUploadAdapter
    private lateinit var filterAdapter: FilterMultiUploadAdapter
    private lateinit var intensityAdapter: FilterIntensityMultiUploadAdapter
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Adapter position of the page that is fully in view; every edit applies to it.
     */
    private var currentPosition = 0
    /**
     * Page that opened a cropper; onActivityResult writes the result back to this position.
     */
    private var cropPosition = 0
    /**
     * True from the first tap on Next until the next screen opens or cropping fails.
     */
    private var isCropping = false
    /**
     * Adjustment moved by the seek bar; null when no intensity row is picked, which makes
     * setIntensity do nothing.
     */
    private var selectedAdjustConfig: AdjustConfig? = null
    /**
     * Row in getIntensityFiltersList of that adjustment, or -1 when none is picked.
     */
    private var selectedIntensityRow = -1
    /**
     * Holds the thumbnail and crop subscriptions so onDestroy can drop their pending results.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created lazily per page by getOrPut on the first filter tap or reset.
     */
    private val filterConfigs = HashMap<Int, FilterConfig>()
    /**
     * Index of the chosen art filter per page; a page without one shows index 0 as selected.
     */
    private val selectedFilters = HashMap<Int, Int>()
    /**
     * 80dp thumbnail per page, kept so that returning to a page can rebuild its filter strip.
     */
    private val filterThumbnails = HashMap<Int, Bitmap>()
    private var progressDialog: AlertDialog? = null

    // Read and updated by CropPhotosCallable while Next crops the photos
    val photoList = ArrayList<GalleryMediaModel>()
    val videoList = ArrayList<GalleryMediaModel>()
    /**
     * Total number of items, videos included, used in the progress count.
     */
    var postCount = 0
    /**
     * Reset to 0 before each crop run.
     */
    var prev = 0
    /**
     * Views of the progress dialog; they stay null until Next shows the dialog.
     */
    var progress: ProgressBar? = null
    var percentage: TextView? = null
    var countUpdate: TextView? = null

    companion object {
        private val TAG = MultiUploadActivity::class.java.simpleName
        private const val REQUEST_CROP_PHOTO = 301
        private const val REQUEST_CROP_VIDEO = 302
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.multi_upload_activity)

        // A missing or empty list leaves nothing to edit, so the screen closes before any view is
        // set up.
        val items = intent.getParcelableArrayListExtra<GalleryMediaModel>("list")
        if (items.isNullOrEmpty()) {
            finish()
            return
        }
        list = items

        val regular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        val semiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        findViewById<TextView>(R.id.multiUploadTitle)?.typeface = semiBold
        findViewById<TextView>(R.id.multiUploadNext)?.typeface = semiBold
        findViewById<TextView>(R.id.resetFilter)?.typeface = regular
        findViewById<TextView>(R.id.applyFilter)?.typeface = regular

        val width = CommonUtils.getScreenWidth(this)
        recyclerView = findViewById(R.id.multiUploadRecyclerView)
        layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView?.let {
            it.layoutManager = layoutManager
            multiUploadAdapter = MultiUploadAdapter(this, this, this, width, width, list, this, it)
            it.adapter = multiUploadAdapter
            // Makes each fling stop on exactly one page.
            PagerSnapHelper().attachToRecyclerView(it)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only an idle list counts, and only a fully visible item, so a half-scrolled
                    // state never changes the page; -1 means no item is fully visible.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val position = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1
                        if (position >= 0 && position != currentPosition) {
                            onPageSelected(position)
                        }
                    }
                }
            })
        }

        filterAdapter = FilterMultiUploadAdapter(this, this)
        findViewById<RecyclerView>(R.id.filterRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = filterAdapter
        }
        intensityAdapter = FilterIntensityMultiUploadAdapter(this, this)
        intensityAdapter.refreshAdapter(getIntensityFiltersList())
        findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = intensityAdapter
        }

        findViewById<TextView>(R.id.applyFilter)?.setOnTouchListener(ApplyFilterTouchListener(this))
        findViewById<TextView>(R.id.resetFilter)?.setOnTouchListener(ResetFilterTouchListener(this))
        findViewById<SeekBar>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                if (fromUser) {
                    // The bar gives a fraction between 0 and 1; for example, progress 50 of max
                    // 100 gives 0.5, which the adjustment turns into its own intensity.
                    setIntensity(value / seekBar.max.toFloat())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
        findViewById<ImageView>(R.id.multiUploadBack)?.setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.multiUploadNext)?.setOnClickListener { onClickNext() }

        // The first page is set up here, because no scroll event happens at start.
        onPageSelected(0)
    }

    private fun currentHolder(): RecyclerView.ViewHolder? {
        // Null when the page's view is not laid out; callers then do nothing.
        return recyclerView?.findViewHolderForAdapterPosition(currentPosition)
    }

    /**
     * Filters are offered for photos only; a video is posted as it is, apart from its crop.
     */
    private fun onPageSelected(position: Int) {
        currentPosition = position
        // Moving to a page always leaves edit mode.
        showFilterEditControls(false)
        val isVideo = multiUploadAdapter.isVideo(position)
        findViewById<RecyclerView>(R.id.filterRecyclerView)?.visibility = if (isVideo) View.GONE else View.VISIBLE
        if (!isVideo) {
            // The strip is rebuilt only if this page's bitmap has already arrived; otherwise
            // imageAvailableForFilter builds it later.
            filterThumbnails[position]?.let { createFilterThumbnails(it, position) }
        }
    }

    override fun imageAvailableForFilter(position: Int, bitmap: Bitmap) {
        val size = CommonUtils.convertDpToPx(this, 80)
        // Center-cropped to an 80dp square.
        val thumbnail = ThumbnailUtils.extractThumbnail(bitmap, size, size)
        filterThumbnails[position] = thumbnail
        // Bitmaps of other pages are only stored, for use when that page is selected.
        if (position == currentPosition && !multiUploadAdapter.isVideo(position)) {
            createFilterThumbnails(thumbnail, position)
        }
    }

    /**
     * Renders every art filter on the page's thumbnail off the main thread.
     */
    private fun createFilterThumbnails(thumbnail: Bitmap, position: Int) {
        disposables.add(Observable.fromCallable {
            val models = ArrayList<FilterModel>()
            // The image handler renders in this context, made current on the worker thread;
            // finally releases it even when a filter throws.
            val sharedContext = SharedContext.create()
            sharedContext.makeCurrent()
            try {
                val handler = CGEImageHandler()
                handler.initWithBitmap(thumbnail)
                for (i in SharedData.EFFECT_CONFIGS.indices) {
                    // One handler is reused; each config is applied to the same source. Model i
                    // pairs EFFECT_CONFIGS[i] with EFFECT_FILTER_NAMES[i], and onClickFilterItem
                    // indexes back by that i.
                    handler.setFilterWithConfig(SharedData.EFFECT_CONFIGS[i])
                    models.add(FilterModel(i, null, SharedData.EFFECT_FILTER_NAMES[i], FilterType.ART_FILTER, handler.resultBitmap))
                }
            } finally {
                sharedContext.release()
            }
            models
        }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A result for a page the user has already left is dropped, so the strip
                    // always matches the current page.
                    if (position == currentPosition) {
                        filterAdapter.clearList()
                        filterAdapter.refreshAdapter(it, selectedFilters[position] ?: 0)
                    }
                }, { Timber.e(it) }))
    }

    override fun onClickFilterItem(filer: FilterModel, showFilterEditOption: Boolean) {
        // A tap that opens editing only switches to the adjustment controls.
        if (showFilterEditOption) {
            showFilterEditControls(true)
            return
        }
        // Without a laid-out page nothing is recorded, so the stored choice always matches the
        // picture.
        val holder = currentHolder() ?: return
        selectedFilters[currentPosition] = filer.position
        val filterConfig = filterConfigs.getOrPut(currentPosition) { FilterConfig() }
        // A new filter starts from a default config and drops the page's adjustment both here and
        // in the adapter before it is rendered.
        filterConfig.resetToDefault()
        filterConfig.currentConfig = SharedData.EFFECT_CONFIGS[filer.position]
        intensityAdapter.resetSelectionToDefault()
        multiUploadAdapter.filterAdjConfigHashMap.remove(currentPosition)
        multiUploadAdapter.applyFilter(holder, currentPosition, filterConfig.getFilterConfig())
        // The filtered picture replaces the page's file, which Next crops.
        multiUploadAdapter.applyIntensityToImage(holder, currentPosition, false)
    }

    override fun onSelectIntensity(intensity: FilterIntensity) {
        // The tapped item is found by its drawable id in a freshly built list; for example, warmth
        // is row 3, which picks entry 7.
        val row = getIntensityFiltersList().indexOfFirst { it.resId == intensity.resId }
        // The rows follow getIntensityFiltersList; the indices are those of the filter config.
        selectedAdjustConfig = when (row) {
            0 -> AdjustConfigManager.adjustConfigList[0]
            1 -> AdjustConfigManager.adjustConfigList[1]
            2 -> AdjustConfigManager.adjustConfigList[2]
            3 -> AdjustConfigManager.adjustConfigList[7]
            4 -> AdjustConfigManager.adjustConfigList[5]
            5 -> AdjustConfigManager.adjustConfigList[3]
            6 -> AdjustConfigManager.adjustConfigList[8]
            7 -> AdjustConfigManager.adjustConfigList[6]
            else -> return
        }
        selectedIntensityRow = row
        findViewById<TextView>(R.id.intensityName)?.let {
            it.text = intensity.name
            it.visibility = View.VISIBLE
        }
        findViewById<SeekBar>(R.id.intensitySeekBar)?.let {
            // Each newly picked row starts the bar at its midpoint, as resetFilter does.
            it.progress = it.max / 2
            it.visibility = View.VISIBLE
        }
    }

    private fun setIntensity(value: Float) {
        val adjustConfig = selectedAdjustConfig ?: return
        val holder = currentHolder() ?: return
        val intensity = adjustConfig.getActualIntensityFor(value)
        val changed = adjustConfig.copy()
        changed.intensity = intensity
        // The copy carries the new intensity to the adapter together with the value itself.
        multiUploadAdapter.applyIntensity(holder, currentPosition, intensity, changed, true)
        intensityAdapter.setIsFilterChangedAt(selectedIntensityRow, true)
    }

    /**
     * Ends the editing of the adjustments and keeps the result.
     */
    fun applyFilter() {
        // Writes the current look of the page into its file, as choosing a filter does.
        currentHolder()?.let { multiUploadAdapter.applyIntensityToImage(it, currentPosition, false) }
        showFilterEditControls(false)
    }

    /**
     * Drops the adjustments and shows the page with its filter alone.
     */
    fun resetFilter() {
        val holder = currentHolder() ?: return
        val filterConfig = filterConfigs.getOrPut(currentPosition) { FilterConfig() }
        // Keeps the chosen filter and clears only the intensity and change flags before rendering
        // again.
        filterConfig.resetIntensity()
        filterConfig.resetChangeStatus()
        intensityAdapter.resetSelectionToDefault()
        multiUploadAdapter.filterAdjConfigHashMap.remove(currentPosition)
        multiUploadAdapter.applyFilter(holder, currentPosition, filterConfig.getFilterConfig())
        findViewById<SeekBar>(R.id.intensitySeekBar)?.let { it.progress = it.max / 2 }
    }

    private fun showFilterEditControls(show: Boolean) {
        val editVisibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.resetFilter)?.visibility = editVisibility
        findViewById<TextView>(R.id.applyFilter)?.visibility = editVisibility
        findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.visibility = editVisibility
        // The filter strip and the edit controls are never shown together.
        findViewById<RecyclerView>(R.id.filterRecyclerView)?.visibility = if (show) View.GONE else View.VISIBLE
        if (!show) {
            // Leaving edit mode forgets the picked adjustment, so the seek bar can no longer
            // change the picture.
            selectedAdjustConfig = null
            selectedIntensityRow = -1
            findViewById<TextView>(R.id.intensityName)?.visibility = View.GONE
            findViewById<SeekBar>(R.id.intensitySeekBar)?.visibility = View.GONE
        }
    }

    /**
     * The order of these rows is what the when in onSelectIntensity maps to config indices; adding
     * a row means updating both.
     */
    private fun getIntensityFiltersList(): MutableList<FilterIntensity> {
        return mutableListOf(
                FilterIntensity(R.drawable.brightness, getString(R.string.brightness_text)),
                FilterIntensity(R.drawable.contrast, getString(R.string.contrast_text)),
                FilterIntensity(R.drawable.saturation, getString(R.string.saturation_text)),
                FilterIntensity(R.drawable.warmth, getString(R.string.warmth_text)),
                FilterIntensity(R.drawable.exposure, getString(R.string.exposure_text)),
                FilterIntensity(R.drawable.sharpen, getString(R.string.sharpen_text)),
                FilterIntensity(R.drawable.fade, getString(R.string.fade_text)),
                FilterIntensity(R.drawable.vignette, getString(R.string.vignette_text)))
    }

    override fun showLoader(show: Boolean) {
        findViewById<ProgressBar>(R.id.multiUploadLoader)?.visibility = if (show) View.VISIBLE else View.GONE
        // Next stays disabled while the adapter shows its loader.
        findViewById<TextView>(R.id.multiUploadNext)?.isEnabled = !show
    }

    override fun onClickCrop(position: Int, sourceFile: File, isVideo: Boolean) {
        cropPosition = position
        if (isVideo) {
            val intent = Intent(this, VideoCropperActivity::class.java)
            intent.putExtra("videoPath", sourceFile.path)
            // The video cropper gets a target file in internal storage and the source file's name.
            intent.putExtra("cropped_path", CommonUtils.saveToInternalStorage(true).path)
            intent.putExtra("file_name", sourceFile.name)
            startActivityForResult(intent, REQUEST_CROP_VIDEO)
        } else {
            val intent = Intent(this, CropImageAlternateActivity::class.java)
            intent.putExtra("imageUri", sourceFile.path)
            intent.putExtra("sourceValue", 2)
            startActivityForResult(intent, REQUEST_CROP_PHOTO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled crop or one without data leaves the page unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        if (requestCode == REQUEST_CROP_PHOTO) {
            val path = data.getStringExtra("imagePath") ?: return
            // Only the bounds are decoded, to learn the cropped photo's width and height.
            val options = CommonUtils.getJustInBoundsBitmap(path)
            multiUploadAdapter.updateCroppedMediaPath(cropPosition, path, options.outWidth, options.outHeight)
        } else if (requestCode == REQUEST_CROP_VIDEO) {
            val path = data.getStringExtra("cropped_path") ?: return
            multiUploadAdapter.updateCroppedMediaPath(cropPosition, path,
                    data.getIntExtra("width", 0), data.getIntExtra("height", 0))
        }
    }

    /**
     * Photos are cropped to squares from their filtered file; a video keeps its own (cropped) file.
     */
    private fun onClickNext() {
        // Repeated taps are ignored until openPostDetails or onCropFailed clears the flag.
        if (isCropping) {
            return
        }
        isCropping = true
        photoList.clear()
        videoList.clear()
        for (item in list) {
            if (item.isVideo) {
                // A video that was never cropped is posted from its original file.
                if (item.croppedPath.isNullOrEmpty()) {
                    item.croppedPath = item.mediaPath
                }
                videoList.add(item)
            } else {
                // The picture already carries its filter.
                item.filterConfig = ""
                photoList.add(item)
            }
        }
        // Videos count as already done; for example, one video and three photos start the dialog
        // at 1/4.
        postCount = list.size
        prev = 0
        // With no photos there is nothing to crop, so the next screen opens at once.
        if (photoList.isEmpty()) {
            openPostDetails()
            return
        }
        progressDialog = AlertDialog.Builder(this)
                .setView(R.layout.cropping_progress_view)
                .setCancelable(false)
                .create()
        progressDialog?.show()
        progress = progressDialog?.findViewById(R.id.progress)
        percentage = progressDialog?.findViewById(R.id.percentage)
        countUpdate = progressDialog?.findViewById(R.id.totalCount)
        progress?.progress = 0
        countUpdate?.text = "${videoList.size}/$postCount"

        // CropPhotosCallable runs on an IO thread and uses this activity's public lists and views.
        // Success opens the next screen; an error closes the dialog.
        disposables.add(Observable.fromCallable(CropPhotosCallable(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openPostDetails() }, { onCropFailed(it) }))
    }

    private fun onCropFailed(throwable: Throwable) {
        Timber.e(throwable)
        // Clearing the flag lets the user tap Next again.
        isCropping = false
        progressDialog?.dismiss()
    }

    private fun openPostDetails() {
        isCropping = false
        progressDialog?.dismiss()
        // One adjustment (or none) per page, matched by position on the next screen.
        val adjConfigList = ArrayList<AdjustConfig?>()
        // Index i matches position i of list; a page without an adjustment adds null.
        for (i in list.indices) {
            adjConfigList.add(multiUploadAdapter.filterAdjConfigHashMap[i])
        }
        val intent = Intent(this, MultiUploadAddPostDetailActivity::class.java)
        intent.putParcelableArrayListExtra("list", list)
        intent.putParcelableArrayListExtra("adjConfigList", adjConfigList)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    override fun onDestroy() {
        // Drops pending thumbnail and crop results so they never reach a destroyed screen.
        disposables.clear()
        progressDialog?.dismiss()
        // onCreate may finish before the adapters exist, so these checks avoid touching an
        // uninitialized lateinit.
        if (::filterAdapter.isInitialized) {
            filterAdapter.clearList()
        }
        filterThumbnails.clear()
        if (::multiUploadAdapter.isInitialized) {
            multiUploadAdapter.clearData()
        }
        super.onDestroy()
    }
}
