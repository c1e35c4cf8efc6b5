package com.norrelio.annca.internal.ui.preview

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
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
import com.norrelio.presenter.GeoLocationBasedStickersPresenter
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.util.CommonUtils
import com.norrelio.util.FusedLocationHandler
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView

import java.io.IOException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.wysaid.nativePort.CGEFFmpegNativeLibrary

// Preview screen of the chat camera: location-based stickers, decoding and rotating
// captured images, and preparing the final photo or video for saving or posting.
class ChatCameraPreviewActivity : AppCompatActivity(), FilterAdapter.OnFilterClickListener, FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener, SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {
    private var ImageWidth = 0
    private var ImageHeight = 0
    private var ImageAspectHeight = 0
    private var mCurrentPosition = 0
    internal var isVideoMuted = false

    private var previewFilePath: String = ""
    private var slidingStickersAdapter: SlidingStickersAdapterCopy? = null
    private var isLocationSettingEnabled: Boolean = false
    private var geoLocationBasedStickersPresenter: GeoLocationBasedStickersPresenter? = null
    private var locationHandler: FusedLocationHandler? = null
    private var videoWidth = 0
    private var videoHeight = 0

    private var screenWidth = 0
    private var screenHeight = 0
    private var media_file: String? = null
    private var media_thumb: String? = null


    /**
     * Passing false does nothing; hiding the pager is left to showGeoLocationBasedStickerPager.
     */
    private fun enableGeoLocationBasedStickerPager(isVisible: Boolean) {
        if (isVisible) {

            findViewById<UltraViewPager?>(R.id.slidingStickersViewPager)?.apply {
                bringToFront()
            }
        }
    }


    internal fun  showGeoLocationBasedStickerPager(isVisible: Boolean){
        if (isVisible)
            findViewById<UltraViewPager?>(R.id.slidingStickersViewPager)?.visibility=View.VISIBLE
        else
            findViewById<UltraViewPager?>(R.id.slidingStickersViewPager)?.visibility=View.INVISIBLE
    }

    private fun formLocationRequest() {
        locationHandler = FusedLocationHandler.getInstance(this)
        locationHandler?.formFusedLocationRequest(5000, 1000, 102)
        locationHandler?.setLocationSettingsSuccessfulCallback(object : FusedLocationHandler.OnLocationSettingsSuccessful {
            override fun onLocationSettingSuccessful() {
                locationHandler?.startLocationUpdates()
            }
        })
        locationHandler?.setOnLocationChangedListener(object : FusedLocationHandler.OnLocationChangeCallback {
            override fun onLocationChanged(latitude: Double, longitude: Double) {
                if (SharedData.DEBUG) {
                    Log.d(TAG, "latitude=" + latitude)
                    Log.d(TAG, "longitude=" + longitude)
                }

                // Updates stop after the first fix, so each request yields one location at most.
                locationHandler?.stopLocationUpdates()

                // Only a fix with both coordinates above zero is stored and starts the sticker
                // fetch. Any other fix, including 0,0, is dropped after updates have already
                // stopped.
                if (latitude > 0.0 && longitude > 0.0) {
                    SharedPreferenceManager.getInstance().latitude = latitude
                    SharedPreferenceManager.getInstance().longitude = longitude
                    val showNearByLocationFragment = LocationDialogFragment()
                    showNearByLocationFragment.fetchNearLocation()
                    geoLocationBasedStickersPresenter?.start()
                }
            }
        })
    }

    override fun onGeoLocationBasedStickerAPISuccess() {
        isLocationSettingEnabled = true
        loadGeoStickerFromSharedPrefs()
    }

    private fun loadGeoStickerFromSharedPrefs() {

        // The adapter and pager are refreshed only when loadFromLocal returns data.
        geoLocationBasedStickersPresenter?.loadFromLocal()?.let {
            slidingStickersAdapter?.refreshData(it)
            slidingStickersAdapter?.notifyDataSetChanged()
            findViewById<UltraViewPager>(R.id.slidingStickersViewPager).refresh()
        }
    }

    private fun setOnClickOnPostingButton() {
        // The listener only plays a scale animation from 0.8 to 1 over 80 ms; returning true
        // consumes the touch.
        findViewById<Button?>(R.id.post)?.setOnTouchListener(View.OnTouchListener { view, motionEvent ->

            val animation=
                ValueAnimator.ofFloat(0.8f, 1f).setDuration(80)
            animation.addUpdateListener { animation1 ->
                view.scaleX = animation1.animatedValue as Float
                view.scaleY = animation1.animatedValue as Float
            }
            animation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            animation.start()
            true
        })


    }

    // EventBus hook that starts the final posting
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: FinalPostingModel) {
        if (model.needToPost) {
            finalPosting()
        }
    }

    internal fun finalPosting() {

        showProgressDialog("")
        // SharedData.IS_PHOTO picks between the video pipeline and the bitmap path; both run with
        // isFromSaving false.
        if (!SharedData.IS_PHOTO) {
            drawStickerAndLineOnVideo(false)
        } else {
            onFinalBitmapLoaded(false)
        }

    }

    private fun setOnClickOnSave() {
        findViewById<ImageView?>(R.id.save)?.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            if (media_thumb.isNullOrEmpty())
                onFinalBitmapLoaded(true)
            else
                drawStickerAndLineOnVideo(true)
            if (SharedData.DEBUG)
                Log.d("pathsave", "Image Saved Successfully")


            findViewById<ImageView?>(R.id.save)?.visibility = View.INVISIBLE
            findViewById<LottieAnimationView?>(R.id.saveLottie)?.visibility = View.VISIBLE
            countTimeOut()

            true


        })


    }

    internal fun countTimeOut(): Boolean {
        // After 3000 ms the toast is shown and the buttons are restored, whether or not the save
        // work has finished.
        Handler().postDelayed({
            if (SharedData.IS_PHOTO) {
                Toast.makeText(this@ChatCameraPreviewActivity, R.string.post_save_to_gallery, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@ChatCameraPreviewActivity, R.string.video_save_to_gallery, Toast.LENGTH_SHORT).show()
            }
            findViewById<ImageView?>(R.id.save)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView?>(R.id.saveLottie)?.visibility = View.GONE
            findViewById<ImageView?>(R.id.reTake)?.visibility = View.VISIBLE
        },3000)
        return true
    }


    private fun imageScreenWidthHeight(newBitmap: Bitmap?) {

        if (newBitmap == null) {
            return
        }


        ImageWidth = newBitmap.width
        ImageHeight = newBitmap.height
        // Height the image takes when scaled to the screen width. Multiplying first keeps integer
        // precision: width 1080 with a 1500x2000 image gives 1080 * 2000 / 1500 = 1440.
        ImageAspectHeight = screenWidth * ImageHeight / ImageWidth

        findViewById<MotionView?>(R.id.motionView)?.layoutParams?.apply {
            width = screenWidth
            height = screenHeight
        }
        findViewById<SmoothDrawView?>(R.id.smoothDrawView)?.layoutParams?.apply {
            width = screenWidth
            height = screenHeight
        }


        findViewById<MotionView?>(R.id.motionView)?.imageScreenWidthHeight(ImageWidth, ImageHeight, ImageAspectHeight)

    }


    /**
     * Returns null when the path is null, when memory runs out, or when any step throws. A file
     * that does not decode throws in the rotation branches and so returns null there too.
     */
    fun decodeFile(path: String?): Bitmap? {
        return try {
            if (path == null)
                return null
            val o2 = BitmapFactory.Options()
            o2.inJustDecodeBounds = false
            o2.inPurgeable = true
            o2.inInputShareable = true
            o2.inMutable = false
            // Decodes at half width and height, a quarter of the pixels: a 4000x3000 photo comes
            // back as 2000x1500.
            o2.inSampleSize = 2
            val originalImage = BitmapFactory.decodeFile(path, o2)
            val exif = ExifInterface(path);
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            val matrix = Matrix();
            // Only the three pure rotations are corrected here; mirrored orientations fall through
            // and return the decoded image unrotated.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90F);
                    val rotatedBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.width, originalImage.height, matrix, true);
                    // The unrotated copy is freed as soon as the rotated one exists, so at most
                    // one full copy stays alive after return.
                    originalImage.recycle();
                    return rotatedBitmap;
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180F);
                    val rotatedBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.width, originalImage.height, matrix, true);
                    originalImage.recycle();
                    return rotatedBitmap;
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270F);
                    val rotatedBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.width, originalImage.height, matrix, true);
                    originalImage.recycle();
                    return rotatedBitmap;
                }
            }
            originalImage

        } catch (e: OutOfMemoryError) {

            if (SharedData.DEBUG)
                Log.e(TAG, "OutOfMemoryError while decoding image")
            null
        } catch (e: Exception) {

            if (SharedData.DEBUG)
                Log.e(TAG, "Exception while decoding image")
            null
        }

    }

    private fun getExifOrientation(filepath: String): Int {
        var exif: ExifInterface? = null
        try {
            exif = ExifInterface(filepath)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        // A file whose EXIF cannot be read counts as orientation 1, which leaves the bitmap
        // unrotated.
        return exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) ?: 1
    }

    /**
     * Applies the EXIF orientation values 1 to 8: 1 is returned as is, 2 mirrors, 3 rotates 180, 4
     * rotates 180 then mirrors, 5 and 7 rotate by 90 or -90 then mirror, 6 and 8 rotate by 90 or
     * -90. Any other value returns the source untouched.
     */
    private fun rotateBitmap(source: Bitmap, orientation: Int): Bitmap? {
        val matrix = Matrix()
        when (orientation) {
            1 -> return source
            2 -> matrix.setScale(-1f, 1f)
            3 -> matrix.setRotate(180f)
            4 -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            5 -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            6 -> matrix.setRotate(90f)
            7 -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            8 -> matrix.setRotate(-90f)
            else -> return source
        }

        // On success the source is recycled, so callers must use only the returned bitmap. If
        // creation fails, null is returned and the source is left intact.
        try {
            val bmRotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            source.recycle()
            return bmRotated
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }


    internal fun  drawStickerAndLineOnVideo(isFromSaving : Boolean)  {

        val stickerPath:String=getStickerAndImage()

        // The !! throws if no internal storage path comes back, before any task starts.
        val destinationPath = CommonUtils.saveToInternalStorage(true)!!.toString()

        val videoFile =previewFilePath

        VideoCompressor(videoFile, destinationPath,stickerPath, isFromSaving).execute()
    }



     fun onReadyFinalVideo(sourcePath: String, mCurrentConfig: String, stickerImagePath: String?, destinationPath: String, isFromSaving : Boolean) {
        try {
            // Only records the frame size; if reading fails, videoWidth and videoHeight keep their
            // previous values.
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(sourcePath)
            val bmFrame = mediaMetadataRetriever.frameAtTime

            videoWidth=bmFrame.width
            videoHeight= bmFrame.height
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


        // A non-zero mCurrentPosition sends the video through filtering first, and stickers are
        // added afterwards. With neither a filter nor stickers, the source file itself becomes the
        // posted media.
        if (mCurrentPosition > 0 && stickerImagePath != null) {
            getTheFilteredVideo(sourcePath, mCurrentConfig, stickerImagePath, destinationPath,isFromSaving)
        } else if (mCurrentPosition > 0) {
            getTheFilteredVideo(sourcePath, mCurrentConfig, null, destinationPath,isFromSaving)
        } else if (stickerImagePath != null) {
            onApplyStickerOnVideo(sourcePath, stickerImagePath, destinationPath,isFromSaving)
        } else {
            try {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(sourcePath)
                val bmFrame = mediaMetadataRetriever.frameAtTime

                media_thumb = getImage(bmFrame)


                media_file = sourcePath
                postPhoto()

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

    }

    private fun getTheFilteredVideo(inputFile: String, mCurrentConfig: String, stickersPath: String?, destinationPath: String, isfromSaving : Boolean) {
        VideoFilterTask(inputFile, mCurrentConfig, stickersPath, destinationPath,isfromSaving).execute()

    }


    // Applies the filter config to the video, then adds the stickers or hands the result on for saving or posting
    internal inner class VideoFilterTask @SuppressLint("StaticFieldLeak")
    constructor(
        private val inputFile: String, private val mCurrentConfig: String, private val stickersPath: String?, private val destinationPath: String,
        private val isfromSaving : Boolean
    ) : AsyncTask<String, String, String>() {


        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): String? {

            // The two calls differ only in the last argument, which follows isVideoMuted.
            if (isVideoMuted)
                CGEFFmpegNativeLibrary.generateVideoWithFilter(destinationPath, inputFile, mCurrentConfig, 1f, null, null, 0f, true)
            else
                CGEFFmpegNativeLibrary.generateVideoWithFilter(destinationPath, inputFile, mCurrentConfig, 1f, null, null, 0f, false)
            return destinationPath
        }

        override fun onPostExecute(videopath: String) {


            // The sticker pass needs its own output path because the filtered file at
            // this.destinationPath is its input.
            val destinationpath = CommonUtils.saveToInternalStorage(true)!!.toString()

            if (stickersPath != null) {

                onApplyStickerOnVideo(this.destinationPath, stickersPath, destinationpath,isfromSaving)
            } else {
                try {
                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    mediaMetadataRetriever.setDataSource(this.destinationPath)
                    val bmFrame = mediaMetadataRetriever.frameAtTime

                    media_thumb= getImage(bmFrame)
                    media_file=this.destinationPath
                    // The saving path stores the filtered file; otherwise the thumbnail and file
                    // fields set just above are what postPhoto works with.
                    if(isfromSaving){
                        savePostToPersonalClub(this.destinationPath, false,isfromSaving)
                    }
                    else
                        postPhoto()


                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }



            super.onPostExecute(videopath)
        }

        override fun onProgressUpdate(vararg progress: String) {
            super.onProgressUpdate(*progress)
        }
    }

    companion object {
        private val TAG = ChatCameraPreviewActivity::class.java.simpleName
    }
}
