package com.norrelio.annca.internal.ui.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.adapter.SlidingStickersAdapterCopy
import com.norrelio.constants.SharedData
import com.norrelio.fragments.LocationDialogFragment
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.FinalPostingModel
import com.norrelio.model.MediaUploadProgressModel.ProgressModel
import com.norrelio.presenter.GeoLocationBasedStickersPresenter
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.util.CommonUtils
import com.norrelio.util.FusedLocationHandler
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView

import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.wysaid.nativePort.CGEFFmpegNativeLibrary

import timber.log.Timber

class PreviewActivityCopy : AppCompatActivity(),
        FilterAdapter.OnFilterClickListener,
        FilterIntensityAdapter.OnIntensitySelectListener,
        MotionView.MotionViewCallback,
        DrawColorListAdapter.OnSelectColorListener,
        SmoothDrawView.DrawingViewCallback , GeoLocationBasedStickerView, CaptionActionsHandler.HandleCaptionDoneListener {

    companion object {
        private lateinit var TAG: String
    }

    private var geoLocationBasedStickersPresenter: GeoLocationBasedStickersPresenter? = null
    private var isLocationSettingEnabled = false
    private var slidingStickersAdapter: SlidingStickersAdapterCopy? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var videoWidth = 0
    private var videoHeight = 0
    private var previewFilePath = ""
    private var progressModel: ProgressModel? = ProgressModel()

    fun showGeoLocationBasedStickerPager(isVisible: Boolean) {
        if (isVisible)
            (findViewById<View>(R.id.slidingStickersViewPager) as UltraViewPager?)?.setVisibility(View.VISIBLE)
        else
            (findViewById<View>(R.id.slidingStickersViewPager) as UltraViewPager?)?.setVisibility(View.INVISIBLE)
    }

    private fun formLocationRequest() {
        locationHandler = FusedLocationHandler.getInstance(this as Context?)
        locationHandler?.formFusedLocationRequest(5000, 1000, 102)
        locationHandler?.setLocationSettingsSuccessfulCallback(object : FusedLocationHandler.OnLocationSettingsSuccessful
        {
            override fun onLocationSettingSuccessful() {
                locationHandler?.startLocationUpdates()
            }
        })
        locationHandler?.setOnLocationChangedListener(object : FusedLocationHandler.OnLocationChangeCallback{
            override fun onLocationChanged(latitude: Double, longitude: Double) {
                if (SharedData.DEBUG) {
                    Timber.d("latitude=$latitude")
                    Timber.d("longitude=$longitude")
                }
                // Updates stop after the first fix, whatever its values.
                locationHandler?.stopLocationUpdates()
                // Only a fix with both coordinates above zero is stored and starts the sticker
                // fetch. Any other fix is dropped, and updates stay stopped.
                if (latitude > 0 && longitude > 0) {
                    SharedPreferenceManager.getInstance().setLatitude(latitude)
                    SharedPreferenceManager.getInstance().setLongitude(longitude)
                    LocationDialogFragment().fetchNearLocation();
                    geoLocationBasedStickersPresenter?.start()
                }
            }
        })
    }

    override fun onGeoLocationBasedStickerAPISuccess() {
        // The flag is set before loading, so it is already true even when no stickers are stored
        // locally.
        isLocationSettingEnabled = true
        loadGeoStickerFromSharedPrefs()
    }

    private fun loadGeoStickerFromSharedPrefs() {
        var slidingStickers = geoLocationBasedStickersPresenter?.loadFromLocal()
        // A null result leaves the adapter and pager unchanged.
        if (slidingStickers != null) {
            slidingStickersAdapter?.refreshData(slidingStickers)
            slidingStickersAdapter?.notifyDataSetChanged()
            findViewById<UltraViewPager>(R.id.slidingStickersViewPager).refresh()
        }
    }

    private var locationHandler: FusedLocationHandler? = null
    private val sharedPrefs = SharedPreferenceManager.getInstance()

    private var mCurrentPosition = 0
    var isVideoMuted = false

    private fun setOnClickOnPostingButton() {
        val model = findViewById<View>(R.id.post) as Button?
        model?.setOnTouchListener(PostingButtonTouchListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: FinalPostingModel) {
        // Events with needToPost false are ignored.
        if (model.needToPost) {
            finalPosting()
        }
    }

    fun finalPosting() {
        if (!SharedData.IS_PHOTO)
            drawStickerAndLineOnVideo(false)
        else
            onFinalBitmapLoaded(false)
    }

    private fun setOnClickOnSave() {
        val imageView = findViewById<View>(R.id.save) as ImageView?
        imageView?.setOnTouchListener(SaveButtonTouchListener(this))
    }

    /**
     * Returns true at once. The toast and button changes run on the main looper 3000 ms later.
     */
    fun countTimeOut(): Boolean {
        val handler = Handler()
        val runnable = Runnable {
            if (SharedData.IS_PHOTO) {
                this@PreviewActivityCopy?.let {  Toast.makeText(this, R.string.post_save_to_gallery, Toast.LENGTH_SHORT).show() }
            } else {
                this@PreviewActivityCopy?.let {  Toast.makeText(this, R.string.video_save_to_gallery, Toast.LENGTH_SHORT).show() }
            }

            val save = findViewById<View>(R.id.save) as View?
            save?.visibility = View.VISIBLE
            val save_lottie = findViewById<View>(R.id.saveLottie) as LottieAnimationView?
            save_lottie?.visibility = View.GONE
            val retake = findViewById<View>(R.id.reTake) as ImageView?
            retake?.visibility = View.VISIBLE
        }
        handler.postDelayed(runnable, 3000)
        return true
    }

    private fun imageScreenWidthHeight(bitmap: Bitmap?) {
        if (bitmap == null) return
        ImageWidth = bitmap.width
        ImageHeight = bitmap.height
        // Integer math, so the result is truncated. A screen 1080 wide and a 2000x1500 image give
        // 1080 * 1500 / 2000 = 810.
        ImageAspectHeight = screenWidth * ImageHeight / ImageWidth

        val mMotionView = findViewById<View>(R.id.motionView) as MotionView?
        val mMotionView_params = mMotionView?.layoutParams
        // Both overlays get the full screen size. Only the motion view also receives the image
        // size and the aspect height.
        mMotionView_params?.width = screenWidth
        mMotionView_params?.height = screenHeight

        val smoothDrawView = findViewById<View>(R.id.smoothDrawView) as SmoothDrawView?
        val smoothDrawViewParams = smoothDrawView?.layoutParams
        smoothDrawViewParams?.width = screenWidth
        smoothDrawViewParams?.height = screenHeight
        // Must run after the three image fields above are set.
        findViewById<MotionView>(R.id.motionView)?.imageScreenWidthHeight(ImageWidth,ImageHeight,ImageAspectHeight)
    }

    private var ImageWidth = 0
    private var ImageHeight = 0
    private var ImageAspectHeight = 0

    /**
     * Returns null for a null path, on OutOfMemoryError, or when decoding or reading EXIF throws.
     * Mirrored EXIF orientations fall to the else branch and come back unrotated.
     */
    fun decodeFile(path: String?): Bitmap? {
        if (path == null) return null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inPurgeable = true
            options.inInputShareable = true
            options.inMutable = false
            // Halves each side, so a 4000x3000 photo decodes to 2000x1500, a quarter of the
            // pixels.
            options.inSampleSize = 2
            var bitmap = BitmapFactory.decodeFile(path, options)
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90F)
                    val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    // The source is recycled only after the rotated copy exists, so the caller
                    // gets one live bitmap.
                    bitmap.recycle()
                    return rotatedBitmap
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180F)
                    val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    bitmap.recycle()
                    return rotatedBitmap
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270F)
                    val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    bitmap.recycle()
                    return rotatedBitmap
                }
                else -> return bitmap
            }
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG)
                Log.e(TAG, "OutOfMemoryError while decoding image")
        } catch (e: Exception) {
            if (SharedData.DEBUG)
                Log.e(TAG, "Exception while decoding image")
        }

        return null
    }

    /**
     * Falls back to ORIENTATION_NORMAL when the file cannot be read or has no orientation tag.
     */
    private fun getExifOrientation(filePath: String): Int {
        var ei: ExifInterface? = null
        try {
            ei = ExifInterface(filePath)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        val orientation = ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        return orientation ?: ExifInterface.ORIENTATION_NORMAL
    }

    /**
     * NORMAL and unknown orientations return the same instance that was passed in. Any other
     * orientation recycles the input on success. On failure it returns null and leaves the input
     * unrecycled.
     */
    private fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap? {
        var bitmap = bitmap
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> return bitmap
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1F, 1F)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180F)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                // Rotating 180 and then mirroring horizontally gives a vertical flip.
                matrix.setRotate(180F)
                matrix.postScale(-1F, 1F)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                // Transpose is a 90 degree turn followed by a horizontal mirror.
                matrix.setRotate(90F)
                matrix.postScale(-1F, 1F)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90F)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90F)
                matrix.postScale(-1F, 1F)
            }
            // -90 is the same turn as 270.
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90F)
            else -> return bitmap
        }
        try {
            val bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            bitmap.recycle()
            bitmap = bmRotated
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * On the posting path the club check runs before any destination file is made or progress is
     * sent. An empty selection stops here with a toast.
     */
    fun drawStickerAndLineOnVideo(isfromSaving: Boolean) {
        var destinationPath = ""
        val imagePath = getStickerAndImage()
        if (!isfromSaving) {

            val clubIdsFromSharedPref = sharedPrefs.getFeatureClubIds()
            var clubIdsList = sharedPrefs.getClubIds()
            // Inside a club, the sub club replaces the stored club selection.
            if (SharedData.isFromClub && SharedData.subclubId != null) {
                clubIdsList = ArrayList()
                clubIdsList.add(SharedData.subclubId!!)
            }

            // Posting goes ahead when either list has at least one id.
            if ((clubIdsList == null || clubIdsList.isEmpty()) && (clubIdsFromSharedPref == null || clubIdsFromSharedPref.isEmpty())) {
                Toast.makeText(this, R.string.no_clubs_selected_msg, Toast.LENGTH_SHORT).show()
                return
            }
            destinationPath = CommonUtils.saveToInternalStorage(true)!!.toString()
            // The flag is set and progress 0 is posted before the camera activity opens. The
            // compression below still runs afterwards.
            SharedData.IS_POSTING_IN_PROGRESS = true
            progressModel?.progress = 0
            EventBus.getDefault().post(progressModel)
            startNorrelioCameraActivity()

        } else {
            destinationPath = CommonUtils.saveToInternalStorage(true)!!.toString()
        }
        VideoCompressor(previewFilePath, destinationPath, imagePath!!, isfromSaving).execute()
    }

    /**
     * Width and height come from the first frame. If that read fails, the previous values stay,
     * which is 0 before any success.
     */
    fun onReadyFinalVideo(sourcePath: String, mCurrentConfig: String, stickerImagePath: String?, destinationPath: String, isFromSaving: Boolean) {
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(sourcePath)
            val videoBitmap = retriever.frameAtTime!!
            videoWidth = videoBitmap.width
            videoHeight = videoBitmap.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A position above 0 sends the video through the filter step, with the sticker applied
        // afterwards if present. Position 0 goes straight to the sticker step or posts the source
        // as is.
        if (mCurrentPosition > 0 && stickerImagePath != null) {
            getTheFilteredVideo(sourcePath, mCurrentConfig, stickerImagePath, destinationPath, isFromSaving)
        } else if (mCurrentPosition > 0) {
            getTheFilteredVideo(sourcePath, mCurrentConfig, null, destinationPath, isFromSaving)
        } else if (stickerImagePath != null) {
            onApplyStickerOnVideo(sourcePath, stickerImagePath, destinationPath, isFromSaving)
        } else {
            try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(sourcePath)
                val videoBitmap = retriever.frameAtTime
                media_thumb = getImage(videoBitmap!!)
                media_file = sourcePath
                postPhoto()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun getTheFilteredVideo(inputFile: String, mCurrentConfig: String, imagePath: String?, destinationPath: String, isfromSaving: Boolean) {
        // doInBackground runs off the main thread. onPostExecute runs back on the main thread, so
        // it may touch views and fields.
        object : AsyncTask<String, String, String>() {
            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg strings: String): String? {
                // The two calls differ only in the last argument, which carries isVideoMuted.
                if (isVideoMuted)
                    CGEFFmpegNativeLibrary.generateVideoWithFilter(destinationPath, inputFile, mCurrentConfig, 1F, null, null, 0.0F, true)
                else
                    CGEFFmpegNativeLibrary.generateVideoWithFilter(destinationPath, inputFile, mCurrentConfig, 1F, null, null, 0.0F, false)
                return destinationPath
            }

            override fun onPostExecute(s: String) {
                // A fresh destination is used for the sticker pass, so the filtered file is not
                // written over while it is read.
                val destinationpath = CommonUtils.saveToInternalStorage(true)!!.toString()
                if (imagePath != null)
                    // The filtered output becomes the input of the sticker pass.
                    onApplyStickerOnVideo(destinationPath, imagePath!!, destinationpath, isfromSaving)
                else {
                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(destinationPath)
                        val videoBitmap = retriever.frameAtTime
                        media_thumb = getImage(videoBitmap!!)
                        media_file = destinationPath
                        // When saving, the filtered file goes to savePostToPersonalClub instead of
                        // postPhoto.
                        if (isfromSaving) {
                            savePostToPersonalClub(destinationPath, false, isfromSaving)
                        } else
                            postPhoto()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                super.onPostExecute(s)
            }

            override fun onProgressUpdate(vararg text: String) {
                super.onProgressUpdate(*text)

            }
        }.execute()
    }

    private var media_thumb: String? = null
    private var media_file: String? = null
}
