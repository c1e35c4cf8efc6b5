package com.norrelio.annca.internal.ui.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter.OnSelectColorListener
import com.norrelio.adapter.FilterAdapter.OnFilterClickListener
import com.norrelio.adapter.FilterIntensityAdapter.OnIntensitySelectListener
import com.norrelio.constants.SharedData
import com.norrelio.handler.CaptionActionsHandler.HandleCaptionDoneListener
import com.norrelio.util.CommonUtils
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView.MotionViewCallback
import com.norrelio.widget.SmoothDrawView.DrawingViewCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.io.InputStream
import org.greenrobot.eventbus.EventBus
import org.wysaid.nativePort.CGENativeLibrary
import org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback
import org.wysaid.view.ImageGLSurfaceView

/**
 * Preview screen for a captured or gallery media file, which it scales to the screen and hands to
 * the GL image and video views.
 */
class ChatCameraPreviewActivity : AppCompatActivity(), OnFilterClickListener, OnIntensitySelectListener,
    MotionViewCallback, OnSelectColorListener, DrawingViewCallback,
    GeoLocationBasedStickerView, HandleCaptionDoneListener {
    private var previewFilePath: String = ""
    private var isFromGallery: Boolean = false
    private var currentCameraId: Int = 0
    private var mediaWidth: Int = 0
    private var mediaHeight: Int = 0
    var isClicked: Boolean = false
    var linkUrl: String? = null
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var screenAspectRation: Float = 0f
    private var imageAspectRation: Float = 0f
    private var originalBitmap: Bitmap? = null
    private var ImageAspectHeight: Int = 0
    companion object {
        private lateinit var TAG: String
    }
    private fun showLink(data: Intent?)
    {
        // linkUrl is replaced only when the result carries a "link" extra, so an earlier value
        // survives a result without one.
        if (data != null) {
            val rault = data.getStringExtra("link")
            if (rault != null) {
                linkUrl = rault
            }

        }

        // A null link leaves the icon unchanged, an empty one shows the add icon, and any other
        // value shows the selected icon.
        if(linkUrl != null)
        {
            if (linkUrl == "")
            {
                findViewById<ImageView>(R.id.attackLink)?.setImageResource(R.drawable.add_url)
            }
            else
            {
                findViewById<ImageView>(R.id.attackLink)?.setImageResource(R.drawable.link_selected)

            }
        }

    }
    private fun registerFilterListener() {
        // EventBus throws on a repeated registration or when there are no subscriber methods. The
        // error is only printed so the screen keeps running.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    private fun initCGELib() {
        CGENativeLibrary.setLoadImageCallback(
            object : LoadImageCallback {
                override fun loadImage(
                    name: String?,
                    arg: Any?
                ): Bitmap? {
                    if (SharedData.DEBUG)
                        Log.d(TAG, "Loading file: $name")
                    var ins: InputStream?
                    try {
                        // Names starting with "duo_" load from assets/duo, all others from
                        // assets/lut.
                        if (name != null && name.startsWith("duo_")) {
                            if (SharedData.DEBUG)
                                Log.d(TAG, "getting file from duo $name")
                            ins = assets.open("duo/$name")
                        } else {
                            if (SharedData.DEBUG)
                                Log.d(TAG, "getting file from lut $name")
                            ins = assets.open("lut/$name")
                        }
                    } catch (e: IOException) {
                        Log.e(TAG, "Can not open file $name")
                        return null
                    }

                    // use closes the asset stream even if decoding throws.
                    return ins.use { BitmapFactory.decodeStream(it) }
                }

                override fun loadImageOK(
                    bmp: Bitmap?,
                    arg: Any?
                ) {
                    if (SharedData.DEBUG)
                        Log.d(TAG, "Loading bitmap over, you can choose to recycle or cache")
                    // Each loaded bitmap is recycled once the native library is done with it, so
                    // none are cached.
                    bmp?.recycle()
                }
            }, null
        )
    }

    override fun onStart() {
        if (SharedData.DEBUG)
            Log.d(TAG, "onStart")
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Resets the click guard and re-enables controls each time the screen returns to the
        // foreground.
        isClicked = false
        enableAllBasicControls()
        if (SharedData.DEBUG)
            Log.d(TAG, "onResume")
        // Only video previews have a player to resume. Failures are ignored so a player that isn't
        // ready can't crash the lifecycle.
        if (!SharedData.IS_PHOTO){
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.start()
            }
            catch(ex: Exception)
            {

            }

        }


    }

    override fun onPause() {
        super.onPause()
        if (SharedData.DEBUG)
            Log.d(TAG, "onPause")
        if (!SharedData.IS_PHOTO){
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.pause()

            }
            catch(ex: Exception)
            {

            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (SharedData.DEBUG)
            Log.d(TAG, "onStop")
        // Pauses again in onStop in case playback restarted after onPause.
        if (!SharedData.IS_PHOTO){
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.pause()

            }
            catch(ex: Exception)
            {

            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun displayImage() {
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.visibility = View.GONE
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.visibility = View.VISIBLE

        if (previewFilePath.isEmpty()) {
            if (SharedData.DEBUG) {
                Log.e(TAG, "File path is null or empty.")
                Log.d(TAG, previewFilePath)
            }
            return
        } else {
            if (isFromGallery) {

                originalBitmap = decodeFile(previewFilePath)
                if (originalBitmap == null) {
                    oopsSomethingWentWrong()
                    startNorrelioCameraActivity()
                    return
                } else if (originalBitmap != null) {
                    mediaWidth = originalBitmap!!.width
                    mediaHeight = originalBitmap!!.height
                }
                // Integer math multiplies before dividing. With a 1080x1920 screen and a 1000x3000
                // image, factoredHeight = 1920*1000/3000 = 640.
                val factoredWidth = screenWidth * mediaHeight / mediaWidth
                val factoredHeight = screenHeight * mediaWidth / mediaHeight
                imageAspectRation = mediaHeight / mediaWidth.toFloat()
                screenAspectRation = screenHeight / screenWidth.toFloat()
                // A taller image than the screen keeps full screen height and gets a narrower
                // width. In the example, aspect 3.0 > 1.78 gives a 640x1920 thumbnail.
                if (imageAspectRation > screenAspectRation) {
                    val tempBitmap =
                        ThumbnailUtils.extractThumbnail(originalBitmap, factoredHeight, screenHeight)
                    originalBitmap?.recycle()
                    originalBitmap = tempBitmap
                    setWithAndHeightOfImageGLSurfaceView(factoredHeight, screenHeight)
                } else if (imageAspectRation == screenAspectRation) {
                    val tempBitmap = ThumbnailUtils.extractThumbnail(originalBitmap, screenWidth, screenHeight)
                    originalBitmap?.recycle()
                    originalBitmap = tempBitmap
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, screenHeight)
                } else {
                    val tempBitmap = Bitmap.createScaledBitmap(originalBitmap!!, screenWidth, factoredWidth, false)
                    originalBitmap?.recycle()
                    originalBitmap = tempBitmap
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, factoredWidth)
                }
            } else {
                // Reads only the bounds, so orientation can be chosen before the full decode. A
                // portrait frame requests screenWidth x screenHeight, a landscape one the swapped
                // pair.
                val options = CommonUtils.getJustInBoundsBitmap(previewFilePath)
                mediaWidth = options.outWidth
                mediaHeight = options.outHeight
                var bitmap: Bitmap?
                if (mediaWidth <= mediaHeight) {
                    bitmap =
                        CommonUtils.getBitmap(
                            previewFilePath,
                            screenWidth,
                            screenHeight,
                            0
                        )
                } else {
                    bitmap =
                        CommonUtils.getBitmap(
                            previewFilePath,
                            screenHeight,
                            screenWidth,
                            0
                        )
                }

                if (bitmap == null) {
                    oopsSomethingWentWrong()
                    startNorrelioCameraActivity()
                    return
                } else {
                    // Scales to the exact screen size, or its swap for landscape, before the EXIF
                    // rotation turns it upright.
                    originalBitmap = if (bitmap.width <= bitmap.height) {
                        Bitmap.createScaledBitmap(
                            bitmap,
                            screenWidth,
                            screenHeight,
                            false
                        )
                    } else {
                        Bitmap.createScaledBitmap(
                            bitmap,
                            screenHeight,
                            screenWidth,
                            false
                        )
                    }

                    // createScaledBitmap can return the source itself when no scaling is needed,
                    // so the source is recycled only if a new bitmap was made.
                    if (originalBitmap != bitmap) {
                        bitmap.recycle()
                    }

                    originalBitmap =  originalBitmap?.let {
                        rotateBitmap(it,
                            getExifOrientation(previewFilePath)
                        )
                    }
                    // ImageAspectHeight is read right after this call to size the surface at full
                    // screen width.
                    imageScreenWidthHeight(originalBitmap)
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, ImageAspectHeight)
                }
            }

        }
        // Mirror the captured image horizontally for camera id 0
        if (currentCameraId == 0 && !isFromGallery) {
            val matrix = Matrix()
            matrix.preScale(-1f, 1f)
            if (originalBitmap != null) {
                val bitmapWithMatrix = Bitmap.createBitmap(
                    originalBitmap!!,
                    0,
                    0,
                    originalBitmap!!.width,
                    originalBitmap!!.height,
                    matrix,
                    true
                )
                originalBitmap?.recycle()
                originalBitmap = bitmapWithMatrix
            }
        }

        // The bitmap is pushed only once the GL surface exists, and originalBitmap is read when
        // the callback fires.
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setSurfaceCreatedCallback(
            object : ImageGLSurfaceView.OnSurfaceCreatedCallback {
                override fun surfaceCreated() {
                    findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setImageBitmap(originalBitmap)
                }
            })
        // Both preloads start at once on the computation scheduler. Each delivers its result to
        // onFilteredImageReady on the main thread.
        preloadArtFilteredImage()
        preloadDuoToneFilteredImage()
    }

    /**
     * Shows a generic error toast.
     */
    private fun oopsSomethingWentWrong() {
        Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets the size of [ImageGLSurfaceView] and of the blur image view.
     */
    private fun setWithAndHeightOfImageGLSurfaceView(width: Int, height: Int) {
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.layoutParams?.width = width
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.layoutParams?.height = height
        setWidthAndHeightOfBlurImageView(width, height)
    }
    private fun preloadArtFilteredImage() {
        // The value 0 only starts the chain. The real work runs in the map step off the main
        // thread.
        Observable.just(0)
                .map(Function<Int, Int> { this.createArtFilteredImageInBackground(it) })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result -> onFilteredImageReady(result) },
                        { error -> onError(error) },
                        { onComplete() }
                )
    }

    private fun preloadDuoToneFilteredImage() {
        Observable.just(0)
                .map(Function<Int, Int> { this.createDuoToneFilteredImageInBackground(it) })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result -> onFilteredImageReady(result) },
                        { error -> onError(error) },
                        { onComplete() }
                )
    }


}
