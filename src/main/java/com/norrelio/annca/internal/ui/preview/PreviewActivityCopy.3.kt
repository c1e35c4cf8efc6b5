package com.norrelio.annca.internal.ui.preview

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.enums.FilterType
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.model.artFilter.FilterModel
import com.norrelio.util.CommonUtils
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.wysaid.common.SharedContext
import org.wysaid.nativePort.CGEImageHandler
import org.wysaid.view.ImageGLSurfaceView

class PreviewActivityCopy : AppCompatActivity(),
    FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    companion object {
        private val TAG: String = makeLogTag(PreviewActivity::class.java)
    }

    private var previewFilePath: String = ""
    private var originalBitmap: Bitmap? = null
    private var blurBitmap: Bitmap? = null

    private var screenWidth = 0
    private var screenHeight = 0
    private var mediaWidth = 0
    private var mediaHeight = 0
    private var imageAspectRation = 0f
    private var screenAspectRation = 0f
    private var ImageAspectHeight = 0
    private var isFromGallery = false
    private var currentCameraId = 0
    var isClicked = false

    override fun onStart() {
        if (SharedData.DEBUG) Log.d(TAG, "onStart")
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Coming back to this screen re-enables the controls and clears isClicked.
        isClicked = false
        enableAllBasicControls()

        if (SharedData.DEBUG) Log.d(TAG, "onResume")
        //resume playing video when activity is in onResume state
        if (!SharedData.IS_PHOTO) {
            try {
                // Only video mode has a player. Failures are ignored so that a lifecycle callback
                // never crashes the screen.
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.start()
            } catch (exc: Exception) {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (SharedData.DEBUG) Log.d(TAG, "onPause")
        //pause video when activity in on onPause state
        if (!SharedData.IS_PHOTO) {
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.pause()
            } catch (exc: Exception) {
            }
        }

    }

    override fun onStop() {
        super.onStop()
        if (SharedData.DEBUG) Log.d(TAG, "onStop")
        //pause video when video is in onStop state(not visible to user)
        if (!SharedData.IS_PHOTO) {
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.pause()
            } catch (exc: Exception) {
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun displayImage() {
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.visibility = View.GONE
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.visibility = View.VISIBLE
        // The surface views have already been switched, so an empty path leaves the image view
        // visible but blank.
        if (previewFilePath.isEmpty()) {
            if (SharedData.DEBUG) {
                Log.e(TAG, "File path is null or empty.")
                Log.d(TAG, previewFilePath)
            }
            return
        }

        if (isFromGallery) {
            originalBitmap = decodeFile(previewFilePath)

            //something went wrong, show toast and start camera activity
            if (originalBitmap == null) {
                oopsSomethingWentWrong()
                startNorrelioCameraActivity()
                return
            }

            //original_bitmap has been succesfully created
            if (originalBitmap != null) {
                mediaWidth = originalBitmap!!.width
                mediaHeight = originalBitmap!!.height

                /*display landscape image in vertical fit*/
                val vertical_fitImageHeight =
                    screenWidth * mediaHeight / mediaWidth
                val vertical_fitImageWidth =
                    screenHeight * mediaWidth / mediaHeight


                // Ratios are height over width, so a larger value means taller. Example: a
                // 1080x1920 screen gives 1.78 and a 3000x4000 image gives 1.33, which takes the
                // else branch.
                imageAspectRation = mediaHeight / mediaWidth.toFloat()
                screenAspectRation = screenHeight / screenWidth.toFloat()

                //image is taller than screen
                if (imageAspectRation > screenAspectRation) {
                    val b2 = ThumbnailUtils.extractThumbnail(
                        originalBitmap,
                        vertical_fitImageWidth, screenHeight
                    )
                    // The old bitmap is recycled only after the new one has been built from it.
                    originalBitmap?.recycle()
                    originalBitmap = b2
                    setWithAndHeightOfImageGLSurfaceView(vertical_fitImageWidth, screenHeight)
                } else if (imageAspectRation == screenAspectRation) {
                    val b2 = ThumbnailUtils.extractThumbnail(
                        originalBitmap,
                        screenWidth, screenHeight
                    )
                    originalBitmap?.recycle()
                    originalBitmap = b2
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, screenHeight)
                } else {
                    val b2 = Bitmap.createScaledBitmap(
                        originalBitmap,
                        screenWidth, vertical_fitImageHeight, false
                    )
                    originalBitmap?.recycle()
                    originalBitmap = b2
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, vertical_fitImageHeight)
                }
            }
        } else {
            // Only the dimensions are read here, which decides the orientation of the later full
            // decode.
            val decodeJustInBoundsOptions = CommonUtils.getJustInBoundsBitmap(previewFilePath)
            mediaWidth = decodeJustInBoundsOptions.outWidth
            mediaHeight = decodeJustInBoundsOptions.outHeight

            //The image is portrait and the screen is landscape
            //or the image is landscape and the screen is portrait. flip height and width
            var options: Bitmap? = null
            // For a landscape source, the requested bounds are swapped so the long side of the
            // request matches the long side of the image.
            if (mediaWidth > mediaHeight) {
                options = CommonUtils.getBitmap(
                    previewFilePath,
                    screenHeight,
                    screenWidth,
                    0
                )
            } else {
                options = CommonUtils.getBitmap(
                    previewFilePath,
                    screenWidth,
                    screenHeight,
                    0
                )
            }

            //something went wrong, show toast and start camera activity
            if (options == null) {
                oopsSomethingWentWrong()
                startNorrelioCameraActivity()
                return
            }

            //bitmap is in portrait mode
            originalBitmap = if (options.width <= options.height) {
                Bitmap.createScaledBitmap(
                    options,
                    screenWidth,
                    screenHeight, false
                )
            } else {
                Bitmap.createScaledBitmap(
                    options,
                    screenHeight,
                    screenWidth, false
                )
            }

            // createScaledBitmap can return the same instance when the size is unchanged.
            // Recycling it in that case would free the bitmap just assigned.
            if (originalBitmap != options) {
                options.recycle()
            }
            // EXIF rotation is applied after scaling, so the rotation works on the smaller bitmap.
            originalBitmap = if (originalBitmap != null) rotateBitmap(
                originalBitmap!!,
                getExifOrientation(previewFilePath)
            ) else null
            //calculate new width and height of imageGLSurfaceView
            imageScreenWidthHeight(originalBitmap)
            setWithAndHeightOfImageGLSurfaceView(screenWidth, ImageAspectHeight)
        }


        //Horizontal flipping of the captured image for camera id 0
        if (currentCameraId == 0 && !isFromGallery) {
            val matrixHF = Matrix()
            matrixHF.preScale(-1.0f, 1.0f)
            if (originalBitmap != null) {
                val b2 = Bitmap.createBitmap(
                    originalBitmap!!, 0, 0,
                    originalBitmap!!.width, originalBitmap!!.height, matrixHF, true
                )
                originalBitmap?.recycle()
                originalBitmap = b2
            }
        }

        /* Using image GL SurfaceView to display bitmap*/
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setSurfaceCreatedCallback(object :
            ImageGLSurfaceView.OnSurfaceCreatedCallback {
            override fun surfaceCreated() {
                findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setImageBitmap(originalBitmap)
            }
        })

        // Both preloads run in parallel on computation threads and read originalBitmap, so it must
        // be final before this point.
        preloadArtFilteredImage()
        preloadDuoToneFilteredImage()
    }

    private fun oopsSomethingWentWrong() {
        Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    private var isActivityRunning = true

    /**
     * The blur view is given the same size so it lines up behind the image.
     */
    private fun setWithAndHeightOfImageGLSurfaceView(width: Int, height: Int) {
        val imageGLSurfaceView = findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)
        if (imageGLSurfaceView?.layoutParams != null) {
            imageGLSurfaceView.layoutParams?.width = width
            imageGLSurfaceView.layoutParams?.height = height
        }
        setWidthAndHeightOfBlurImageView(width, height)
    }

    /**
     * The emitted 0 is only a trigger that moves the map step onto a background thread.
     */
    private fun preloadArtFilteredImage() {
        Observable.just(0)
            .map(this::createArtFilteredImageInBackground)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onFilteredImageReady, this::onError, this::onComplete);
    }

    private fun preloadDuoToneFilteredImage() {
        Observable.just(0)
            .map(this::createDuoToneFilteredImageInBackground)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onFilteredImageReady, this::onError, this::onComplete);
    }


    /*
    * Method to create art filters
    * */
    private fun createArtFilteredImageInBackground(value: Int): Int {
        val start = System.currentTimeMillis()
        val noOfArtFilters = SharedData.EFFECT_CONFIGS.size
        val width = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val height = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        // CGEImageHandler needs a current GL context on this worker thread. The context is
        // released at the end of the method.
        val context = SharedContext.create()
        context.makeCurrent()
        val imageHandler = CGEImageHandler()
        imageHandler.initWithBitmap(originalBitmap)
        // The blur is rendered from the full-size bitmap before the handler is re-initialised with
        // the small thumbnail.
        imageHandler.setFilterWithConfig("@blur lerp 1")
        try {
            blurBitmap = imageHandler.resultBitmap
        } catch (e: Exception) {
            Log.d(
                TAG,
                "Exception occurred while creating blurred bitmap."
            )
        }
        // Each filter preview is an 80dp square, center-cropped from the full image.
        val bitmap = ThumbnailUtils.extractThumbnail(originalBitmap, width, height)
        imageHandler.initWithBitmap(bitmap)
        for (i in 0 until noOfArtFilters) {
            // if activity is not running, skip creating further filters
            if (!isActivityRunning) {
                break
            }
            imageHandler.setFilterWithConfig(SharedData.EFFECT_CONFIGS[i])
            try {
                val result_bitmap = imageHandler.resultBitmap
                val _b = Bitmap.createScaledBitmap(result_bitmap, width, height, false)
                try {
                    // The index i ties each posted result to its filter. EFFECT_FILTER_NAMES must
                    // be at least as long as EFFECT_CONFIGS.
                    EventBus.getDefault().post(
                        FilterModel(
                            i,
                            null,
                            SharedData.EFFECT_FILTER_NAMES[i],
                            FilterType.ART_FILTER,
                            _b
                        )
                    )
                    result_bitmap?.recycle()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (SharedData.DEBUG) {
            Log.d(
                TAG,
                "total number of art filters=$noOfArtFilters"
            )
            Log.d(
                TAG,
                "total time taken to create art filter image=" + (System.currentTimeMillis() - start) + "ms"
            )
        }
        bitmap?.recycle()
        context.release()
        System.gc()
        // The input value passes through unchanged to onFilteredImageReady.
        return value;
    }

}
