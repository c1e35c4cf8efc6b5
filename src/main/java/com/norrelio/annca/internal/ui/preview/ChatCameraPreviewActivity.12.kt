package com.norrelio.annca.internal.ui.preview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.MediaScannerConnection
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.adapter.SlidingStickersAdapterCopy
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.util.CommonUtils
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import org.wysaid.nativePort.CGEImageHandler
import org.wysaid.view.ImageGLSurfaceView

    class ChatCameraPreviewActivity : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener, SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    private var ImageAspectHeight = 0
    private var ImageHeight = 0
    private var ImageWidth = 0
    private var slidingStickersAdapter: SlidingStickersAdapterCopy? = null
    private var imageAspectRation = 0f
    private var screenAspectRation = 0f
    private var imageGLSurfaceViewXcordinataes = 0
    private var imageGLSurfaceViewYcordinataes = 0
    private var isFromGallery = false
    private var isNavigationBarPresent = false
    private var mediaHeight = 0
    private var mediaWidth = 0
    private var screenWidth = 0
    private var screenHeight = 0
    private var videoAspectHeight = 0
    private var videoHeight = 0
    private var videoWidth = 0
    private var videoPlayerGLSurfaceViewXcordinataes = 0
    private var videoPlayerGLSurfaceViewYcordinataes = 0
    private var currentPage = 0
    private var originalBitmap: Bitmap? = null
    private var customStickerBitmap: Bitmap? = null

    /**
     * Flattens the photo and its overlays into one bitmap. The layers are the sticker frame, the
     * drawing and the MotionView stickers. Returns null when there is no base bitmap from
     * originalBitmap or the GL handler. Exceptions are printed, not thrown.
     */
    private fun drawStickerAndLine(): Bitmap? {
        var newBitmap: Bitmap? = null
        var resultBitmap = getCompressAndResizeBitmap()

        // Example: screenHeight 2340 with mainLayout measuring 2220 gives data 120.
        // getLocationOnScreen Y values minus data become Y positions inside the canvas.
        val originalPhotoViewHeight = screenHeight
        val dp = findViewById<ConstraintLayout>(R.id.mainLayout).measuredHeight
        // offset between the screen height and the main layout height
        val data = originalPhotoViewHeight - dp
        try {
            if (resultBitmap == null) {
                val imageHandler: CGEImageHandler? =
                    findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).imageHandler
                if (imageHandler != null) {
                    resultBitmap = imageHandler.resultBitmap
                } else return newBitmap

            }
            if (resultBitmap == null) {
                return newBitmap
            }

            imageScreenWidthHeight(resultBitmap)

            var croppedBitmap: Bitmap? = null
            val canvas = Canvas()
            val imageWithTextAndStickerBitmap = Bitmap
                .createBitmap(screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888) ?: return newBitmap
            canvas.setBitmap(imageWithTextAndStickerBitmap)
            currentPage = findViewById<UltraViewPager>(R.id.slidingStickersViewPager).currentItem
            // Page 0 means no sticker frame. Other pages draw the frame behind everything else on
            // the canvas.
            if (currentPage != 0) {
                try {
                    // get() blocks until Glide finishes. Glide throws if this runs on the main
                    // thread; that is caught below and the frame is skipped.
                    val mainBitmap = Glide.with(this).asBitmap()
                        .load(slidingStickersAdapter?.getUrlAtPosition(currentPage))
                        .submit(screenWidth, this.screenHeight).get()
                    val bitmap = Bitmap.createScaledBitmap(mainBitmap, screenWidth, this.screenHeight, false)
                    // createScaledBitmap can return the same instance when the size already
                    // matches. Recycling it then would leave nothing to draw.
                    if (mainBitmap != bitmap) {
                        mainBitmap.recycle()
                    }
                    canvas.drawBitmap(bitmap, ((canvas.width - bitmap.width) / 2).toFloat(), ((canvas.height - bitmap.height) / 2).toFloat(), Paint())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                // The drawing goes on before the MotionView layer, so stickers and text end up
                // above the strokes.
                if (findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap != null) {
                    canvas.drawBitmap(findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap, Matrix(), Paint())
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (findViewById<MotionView>(R.id.motionView).getImageWithSticker(resultBitmap) != null) {
                canvas.drawBitmap(findViewById<MotionView>(R.id.motionView).getImageWithSticker(resultBitmap), Matrix(), Paint())
            }
            // Read on every call because the GL view's position depends on the current layout.
            val imageGLSurfaceViewCoordinates = IntArray(2)
            findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).getLocationOnScreen(imageGLSurfaceViewCoordinates)
            imageGLSurfaceViewXcordinataes = imageGLSurfaceViewCoordinates[0]
            imageGLSurfaceViewYcordinataes = imageGLSurfaceViewCoordinates[1]
            val resultBitmapWithText: Bitmap?
            if (isFromGallery) {
                // Example with screenWidth 1080, screenHeight 2220 and a 3000x4000 bitmap.
                // newHeight is 1440, the image height when fitted to screen width.
                // newHeightOfBitmap is 1665, the image width when fitted to screen height.
                val newHeight = screenWidth * resultBitmap.height / resultBitmap.width
                val newHeightOfBitmap = this.screenHeight * resultBitmap.width / resultBitmap.height
                when {
                    imageAspectRation > screenAspectRation -> {
                        resultBitmapWithText = if (ImageWidth < ImageHeight) {
                            // Bitmap.createBitmap throws IllegalArgumentException if the rectangle
                            // extends past the canvas. The outer catch then returns null.
                            croppedBitmap = Bitmap.createBitmap(
                                imageWithTextAndStickerBitmap,
                                imageGLSurfaceViewXcordinataes,
                                imageGLSurfaceViewYcordinataes - data,
                                newHeightOfBitmap,
                                this.screenHeight
                            ) ?: throw NullPointerException()
                            // Scaled back to the base image size so the overlay lines up pixel for
                            // pixel when drawn at the origin.
                            Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                        } else {
                            croppedBitmap = Bitmap.createBitmap(
                                imageWithTextAndStickerBitmap,
                                imageGLSurfaceViewXcordinataes,
                                imageGLSurfaceViewYcordinataes - data,
                                screenWidth,
                                ImageAspectHeight
                            ) ?: throw NullPointerException()
                            Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                        }
                    }
                    imageAspectRation == screenAspectRation -> {
                        // With equal ratios the image fills the full canvas height, so the crop
                        // starts at row 0.
                        croppedBitmap = Bitmap.createBitmap(
                            imageWithTextAndStickerBitmap,
                            imageGLSurfaceViewXcordinataes,
                            0,
                            screenWidth,
                            this.screenHeight
                        ) ?: throw NullPointerException()
                        resultBitmapWithText = Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                    }
                    else -> resultBitmapWithText = if (ImageWidth < ImageHeight) {
                        croppedBitmap = imageWithTextAndStickerBitmap
                        // Crops only when the view starts below the offset. Otherwise the whole
                        // canvas is scaled onto the image.
                        if (imageGLSurfaceViewYcordinataes > data) {
                            croppedBitmap = Bitmap.createBitmap(
                                imageWithTextAndStickerBitmap,
                                imageGLSurfaceViewXcordinataes,
                                imageGLSurfaceViewYcordinataes - data,
                                screenWidth,
                                newHeight
                            )
                        }
                        croppedBitmap ?: throw NullPointerException()
                        Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                    } else {
                        croppedBitmap = imageWithTextAndStickerBitmap
                        if (imageGLSurfaceViewYcordinataes > data) {
                            croppedBitmap = Bitmap.createBitmap(
                                imageWithTextAndStickerBitmap,
                                imageGLSurfaceViewXcordinataes,
                                imageGLSurfaceViewYcordinataes - data,
                                screenWidth,
                                ImageAspectHeight
                            )
                        }
                        croppedBitmap ?: throw NullPointerException()
                        Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                    }
                }
            } else {
                resultBitmapWithText = if (ImageWidth < ImageHeight) {
                    // Camera portrait: the whole canvas is scaled, with data added to the height
                    // so the offset rows are kept.
                    Bitmap.createScaledBitmap(imageWithTextAndStickerBitmap, resultBitmap.width, resultBitmap.height + data, false)
                } else {
                    croppedBitmap = Bitmap.createBitmap(
                        imageWithTextAndStickerBitmap,
                        imageGLSurfaceViewXcordinataes,
                        imageGLSurfaceViewYcordinataes - data,
                        screenWidth,
                        ImageAspectHeight
                    )
                    croppedBitmap ?: throw NullPointerException()
                    Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                }
            }
            // Gallery output matches the base image. Camera output uses screen size, with width
            // and height swapped for landscape images.
            newBitmap = if (isFromGallery) {
                Bitmap.createBitmap(
                    resultBitmap.width,
                    resultBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
            } else {
                if (ImageWidth < ImageHeight) {
                    Bitmap.createBitmap(screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(this.screenHeight, screenWidth, Bitmap.Config.ARGB_8888)
                }
            }
            newBitmap ?: throw NullPointerException()
            val canvas1 = Canvas(newBitmap)
            // Base image first, then the overlay on top. Both sit at the origin, so their sizes
            // must agree.
            canvas1.drawBitmap(resultBitmap, Matrix(), Paint())
            if (resultBitmapWithText != null)
                canvas1.drawBitmap(resultBitmapWithText, Matrix(), Paint())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newBitmap
    }


    /**
     * Returns originalBitmap unchanged. Null makes drawStickerAndLine fall back to the GL
     * handler's result.
     */
    private fun getCompressAndResizeBitmap(): Bitmap? {
        return originalBitmap ?: return null
    }


    /**
     * Renders only the overlays for a video, with no video frame, and crops them to the video
     * area. The result is saved as a PNG. Returns the path, an empty string if no bitmap, or null
     * if saving fails.
     */
    private fun getStickerAndImage(): String? {
        currentPage = findViewById<UltraViewPager>(R.id.slidingStickersViewPager).currentItem

        var bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)

        val originalVideoViewHeight = screenHeight
        val dp = findViewById<ConstraintLayout>(R.id.mainLayout).measuredHeight
        val data = originalVideoViewHeight - dp
        val mainImageNew = findViewById<MotionView>(R.id.motionView).getImageWithSticker(originalBitmap)
        var mainImageDraw: Bitmap? = null
        try {
            if (findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap != null) {
                mainImageDraw = findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        bitmap ?: throw NullPointerException()

        val c = Canvas(bitmap)

        if (currentPage != 0) {
            try {
                // A null adapter passes this check, then myImage is null and nothing is drawn.
                if (slidingStickersAdapter?.count != 0) {
                    val myImage = slidingStickersAdapter?.getMyImage(currentPage)
                    // The page view's drawing cache stays null until that view has been laid out.
                    // In that case no frame is drawn.
                    myImage?.buildDrawingCache()
                    customStickerBitmap = myImage?.drawingCache
                    if (customStickerBitmap != null) {
                        c.drawBitmap(customStickerBitmap!!, ((c.width - customStickerBitmap!!.width) / 2).toFloat(), ((c.height - customStickerBitmap!!.height) / 2).toFloat(), Paint())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mainImageNew?.let { c.drawBitmap(it, Matrix(), Paint()) }
        mainImageDraw?.let { c.drawBitmap(it, Matrix(), Paint()) }

        val videoGLSurfaceViewCoordinates = IntArray(2)
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).getLocationOnScreen(videoGLSurfaceViewCoordinates)
        videoPlayerGLSurfaceViewXcordinataes = videoGLSurfaceViewCoordinates[0]
        videoPlayerGLSurfaceViewYcordinataes = videoGLSurfaceViewCoordinates[1]

        if (isFromGallery) {
            // Example: data 120, view Y 80, videoAspectHeight 607 gives a crop top of -40. The
            // crop then starts at row 0 instead. If the crop would run past the bottom edge,
            // nothing is cropped and the full canvas is only scaled.
            if (videoPlayerGLSurfaceViewYcordinataes - data + videoAspectHeight <= bitmap.height && videoPlayerGLSurfaceViewYcordinataes - data < 0) {
                bitmap = Bitmap.createBitmap(bitmap, videoPlayerGLSurfaceViewXcordinataes, 0, screenWidth, videoAspectHeight)
            } else if (videoPlayerGLSurfaceViewYcordinataes - data + videoAspectHeight <= bitmap.height) {
                bitmap = Bitmap.createBitmap(bitmap, videoPlayerGLSurfaceViewXcordinataes, videoPlayerGLSurfaceViewYcordinataes - data, screenWidth, videoAspectHeight)
            }
            // Scaled to the video's own size so overlay pixels line up with video frames.
            bitmap = Bitmap.createScaledBitmap(bitmap!!, videoWidth, videoHeight, false)
        } else {
            try {
                // If the crop throws, the exception is caught and the uncropped screen-size bitmap
                // is saved.
                bitmap = if (videoWidth > videoHeight) {
                    // landscape video
                    Bitmap.createBitmap(bitmap, videoPlayerGLSurfaceViewXcordinataes, videoPlayerGLSurfaceViewYcordinataes - data, screenWidth, videoAspectHeight)
                } else {
                    //portrait video
                    Bitmap.createBitmap(bitmap, 0, 0, screenWidth, videoAspectHeight)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (bitmap == null) {
            return ""
        }
        return getStickerAndImagePathForVideo(bitmap)
    }


    private fun getStickerAndImagePathForVideo(newBitmap: Bitmap): String? {
        val imageFile = CommonUtils.saveToInternalStorage(false)
        return try {
            if (imageFile == null) {
                throw NullPointerException()
            }
            val fos = FileOutputStream(imageFile)
            // PNG keeps the alpha channel, so the uncovered areas stay transparent over the video.
            newBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, fos)
            fos.flush()
            fos.close()
            imageFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    fun getImage(newBitmap: Bitmap): String? {
        val imageFile = CommonUtils.saveToInternalStorage(false)
        return try {
            if (imageFile == null) {
                throw NullPointerException()
            }
            val fos = FileOutputStream(imageFile)
            // JPEG has no alpha channel, so transparent areas of newBitmap are not preserved.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            imageFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    private fun getCompressImage(source: String, destination: String, isFromSaving: Boolean): String {
        // Rewrites destination as a JPEG at quality 90 from the source file.
        compressImage(source, destination, mediaHeight, mediaWidth)
        if (isFromSaving) {
            // Media scanning runs only for saves, so the file shows up in gallery apps.
            MediaScannerConnection.scanFile(this, arrayOf(destination), arrayOf("image/jpg"), null)
        }


        return destination
    }

    fun compressImage(path: String, destination: String, width: Int, height: Int) {
        val f = File(path)
        val compressedImage = File(destination)
        val `in`: InputStream
        try {
            `in` = FileInputStream(f)
            // The whole file is read into memory before decoding with the requested size.
            val buf = ByteArray(`in`.available())
            `in`.read(buf, 0, buf.size)
            `in`.close()
            val bmp = CommonUtils.getBitmap(buf, width, height)
            val out = FileOutputStream(compressedImage)
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.close()
            out.flush()
            bmp.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun savePostToPersonalClub(media_file: String, isPhoto: Boolean, isFromSaving: Boolean) {
        // Only videos being saved are handed to SaveFilePresenter. Photos and non-saving calls do
        // nothing.
        if (isFromSaving && !isPhoto) {
            SaveFilePresenter(this, media_file, true, false, true).start()
        }

    }

    private fun videoScreenWidthHeight() {
        // Example: screenWidth 1080 with a 1920x1080 video gives 607 (integer division). A
        // videoWidth of 0 throws ArithmeticException.
        videoAspectHeight = screenWidth * videoHeight / videoWidth

        val mainFrameLayout = findViewById<MotionView>(R.id.motionView)
        val mainFrameParam = mainFrameLayout.layoutParams
        // Overlays get the full screen size so their coordinates match the screenWidth x
        // screenHeight capture canvas in getStickerAndImage.
        if (mainFrameParam != null) {
            mainFrameParam.width = screenWidth
            mainFrameParam.height = screenHeight
        }
        val mainSmoothDraw = findViewById<SmoothDrawView>(R.id.smoothDrawView)
        val mainSmoothDrawParam = mainSmoothDraw.layoutParams
        if (mainSmoothDrawParam != null) {
            mainSmoothDrawParam.width = screenWidth
            mainSmoothDrawParam.height = screenHeight
        }

        findViewById<MotionView>(R.id.motionView).videoScreenWidthHeight(videoWidth, videoHeight, videoAspectHeight)
    }


    private fun onClickOnVolumeMuteUnmute() {
        val volumeView = findViewById<View>(R.id.muteUnmuteVideo) as ImageView?
        volumeView?.setOnClickListener { v ->
            if (!isFinishing) {
                val videoGLSurfaceView = findViewById<VideoPlayerGLSurfaceView?>(R.id.videoGLSurfaceView)
                if (videoGLSurfaceView != null) {
                    // The icon shows the state after the toggle: muted becomes full volume with
                    // the sound icon, and vice versa.
                    if (videoGLSurfaceView.isMute) {
                        (v as ImageView).setImageResource(R.drawable.sound_gif)
                        videoGLSurfaceView.setVolume(1f, 1f)
                    } else {
                        (v as ImageView).setImageResource(R.drawable.mute_gif)
                        videoGLSurfaceView.setVolume(0f, 0f)
                    }
                }
            }
        }
    }

    private fun setUpNavigationBarMargins() {
        isNavigationBarPresent = CommonUtils.isNavigationBarPresent(this)
        // Without a navigation bar the spacer view is hidden. With one, it takes the bottom inset
        // height.
        if (isNavigationBarPresent) {
            val bottomPadding = CommonUtils.getBottomPadding(this)
            findViewById<View>(R.id.navBar)?.layoutParams?.height = bottomPadding
        } else {
            findViewById<View>(R.id.navBar)?.visibility = View.GONE
        }
    }

    private fun performAutoTouch(v: View?) {
        // A DOWN then UP at (0,0) acts as one tap on v. Both must be sent, or v is left
        // mid-gesture.
        v?.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0.5f, 5f, 0, 1f, 1f, 0, 0))
        v?.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0.5f, 5f, 0, 1f, 1f, 0, 0))
    }
}
