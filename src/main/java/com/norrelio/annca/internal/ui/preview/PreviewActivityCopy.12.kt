package com.norrelio.annca.internal.ui.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.MediaScannerConnection
import android.os.Build
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.adapter.SlidingStickersAdapterCopy
import com.norrelio.app.Foreground
import com.norrelio.constants.SharedData
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.services.MediaUploadService
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.util.CommonUtils
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.wysaid.view.ImageGLSurfaceView

/**
 * Preview screen that flattens the sliding sticker, the free drawing and the motion view stickers
 * onto the image or video, writes the result to internal storage and hands posts to
 * MediaUploadService.
 */
class PreviewActivityCopy : AppCompatActivity(), FilterAdapter.OnFilterClickListener, FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener, SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView, CaptionActionsHandler.HandleCaptionDoneListener {

    private var currentPage: Int = 0
    private var originalBitmap: Bitmap? = null
    private var customStickerBitmap : Bitmap? = null
    private var slidingStickersAdapter: SlidingStickersAdapterCopy? = null
    private var isFromGallery: Boolean = false
    private var mediaWidth: Int = 0
    private var mediaHeight: Int = 0


    private var videoPlayerGLSurfaceViewXcordinataes: Int = 0
    private var videoPlayerGLSurfaceViewYcordinataes: Int = 0

    private var videoAspectHeight: Int = 0
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0

    private var imageAspectRation: Float = 0.toFloat()

    private var screenAspectRation: Float = 0.toFloat()

    private var ImageWidth: Int = 0
    private var ImageHeight: Int = 0
    private var ImageAspectHeight: Int = 0
    private var imageGLSurfaceViewXcordinataes: Int = 0
    private var imageGLSurfaceViewYcordinataes: Int = 0

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    /**
     * Clears the posting flag on every result; only a positive value starts the upload service.
     */
    private fun onDBUpdate(integer: Long) {
        SharedData.IS_POSTING_IN_PROGRESS = false
        if (integer > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val foreground = Foreground.get()
                // From Android O, a service started while the app is in the background must be a
                // foreground service.
                if (foreground.isBackground) {
                    SharedData.IS_COMING_FROM_BACKGROUND = true
                    val intent1 = Intent(this@PreviewActivityCopy, MediaUploadService::class.java)
                    startForegroundService(intent1)
                } else {
                    val i = Intent(this, MediaUploadService::class.java)
                    startService(i)
                }
            } else {
                val i = Intent(this, MediaUploadService::class.java)
                startService(i)
            }
        }
    }

    private fun onDBError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Returns the path of the recompressed JPEG, or null when nothing could be drawn. Two files
     * are written: the full-quality one, then the recompressed copy.
     */
    private fun getPostingData(): String? {
        var bitmap: Bitmap? = drawStickerAndLine()

        var image_large_path: String? = null

        if (bitmap != null) {
            var path1 = getImage(bitmap)!!
            val saveImage = CommonUtils.saveToInternalStorage(false)
            image_large_path = saveImage!!.toString()

            image_large_path = getCompressImage(path1, image_large_path, false)
        }
        return image_large_path
    }

    /**
     * Draws all overlays on a screen-sized layer, cuts out the part covering the image view,
     * scales it to the image size and draws it over the image. An exception anywhere leaves
     * outputBitmap as far as it got, often null.
     */
    private fun drawStickerAndLine(): Bitmap? {
        var imageBitmap: Bitmap? = null
        var outputBitmap: Bitmap? = null

        // Part of the screen height that lies outside the main layout
        val statusBarHeight = screenHeight - findViewById<ConstraintLayout>(R.id.mainLayout).measuredHeight
        try {
             // Uses originalBitmap when set, otherwise the GL view's filtered result.
             imageBitmap = getCompressAndResizeBitmap()

            if (imageBitmap == null) {
                imageBitmap = findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).imageHandler?.resultBitmap
            }

            if (imageBitmap == null) {
                return null
            }

            // Runs before the crop below, which reads ImageWidth, ImageHeight, ImageAspectHeight
            // and both aspect ratios.
            imageScreenWidthHeight(imageBitmap)

            // Screen sized layer that collects the sticker, drawing and motion view content
            val screenBitmap: Bitmap? = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)

            if (screenBitmap == null) {
                return null
            }

            val canvas = Canvas(screenBitmap)

            val slidingStickersViewPager = findViewById<UltraViewPager>(R.id.slidingStickersViewPager)
            currentPage = slidingStickersViewPager.currentItem

            // Page 0 carries no sliding sticker. Glide's get() blocks until the load ends and is
            // refused on the main thread; a failed load is logged and only this layer is skipped.
            if (currentPage != 0) {
                try {
                    var bitmap2: Bitmap = Glide.with(this)
                        .asBitmap()
                        .load(slidingStickersAdapter?.getUrlAtPosition(currentPage))
                        .submit(screenWidth, screenHeight)
                        .get()
                    // createScaledBitmap can return the same object when no scaling is needed; the
                    // check keeps the bitmap about to be drawn from being recycled.
                    val outputBitmap2 = Bitmap.createScaledBitmap(bitmap2, screenWidth, screenHeight, false)

                    if (bitmap2 != outputBitmap2) {
                        bitmap2.recycle()
                        bitmap2 = outputBitmap2
                    }

                    canvas.drawBitmap(
                        bitmap2, ((canvas.getWidth() - bitmap2.width) / 2).toFloat(), ((canvas.getHeight() - bitmap2.height) / 2).toFloat(), Paint()
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


            try {
                // A failure reading the drawing layer drops only that layer, not the whole
                // picture.
                if (findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap != null) {
                    canvas.drawBitmap(
                        findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap,
                        Matrix(),
                        Paint()
                    )
                }
            } catch (ex: IllegalStateException) {

                ex.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            // Draw order is sliding sticker, then drawing, then motion view stickers on top.
            if (findViewById<MotionView>(R.id.motionView).getImageWithSticker(imageBitmap) != null)
                canvas.drawBitmap(
                    findViewById<MotionView>(R.id.motionView).getImageWithSticker(
                        imageBitmap
                    ), Matrix(), Paint()
                )


            // getLocationOnScreen includes the status bar, so the y value has statusBarHeight
            // taken off before it is used as a row in screenBitmap.
            val imageGLSurfaceViewCoordinates = IntArray(2)
            findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).getLocationOnScreen(
                imageGLSurfaceViewCoordinates
            )
            imageGLSurfaceViewXcordinataes = imageGLSurfaceViewCoordinates[0]
            imageGLSurfaceViewYcordinataes = imageGLSurfaceViewCoordinates[1]

            var cropedBitmap: Bitmap?


            if (isFromGallery) {
                // croppedWidth is the height the image takes at full screen width, croppedHeight
                // the width it takes at full screen height. Example: screen 1080x1920, image
                // 3000x4000 gives 1080*4000/3000 = 1440 and 1920*3000/4000 = 1440.
                val croppedWidth = screenWidth * imageBitmap.height / imageBitmap.width
                val croppedHeight = screenHeight * imageBitmap.width / imageBitmap.height

                if (imageAspectRation > screenAspectRation) {
                    if (ImageWidth < ImageHeight) {
                        val customBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), croppedHeight, screenHeight)
                        cropedBitmap = Bitmap.createScaledBitmap(customBitmap, imageBitmap.width, imageBitmap.height, false)
                    } else {
                        val customBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), screenWidth, ImageAspectHeight)
                        cropedBitmap = Bitmap.createScaledBitmap(customBitmap, imageBitmap.width, imageBitmap.height, false)
                    }
                } else if (imageAspectRation == screenAspectRation) {
                    // Equal ratios take the full screen height from row 0.
                    val customBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, 0, screenWidth, screenHeight)
                    cropedBitmap = Bitmap.createScaledBitmap(customBitmap, imageBitmap.width, imageBitmap.height, false)
                } else {
                    val galleryOutputBitmap : Bitmap
                    if (ImageWidth < ImageHeight) {
                        // When the view top is not below statusBarHeight, the whole layer is
                        // scaled instead of a cut-out.
                        if (imageGLSurfaceViewYcordinataes > statusBarHeight) {
                            galleryOutputBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), screenWidth, croppedWidth)
                        }else{
                            galleryOutputBitmap = screenBitmap
                        }
                        cropedBitmap = Bitmap.createScaledBitmap(galleryOutputBitmap, imageBitmap.width, imageBitmap.height, false)
                    } else {
                        if (imageGLSurfaceViewYcordinataes > statusBarHeight) {
                            galleryOutputBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), screenWidth, ImageAspectHeight)
                        }else{
                            galleryOutputBitmap = screenBitmap
                        }
                        cropedBitmap = Bitmap.createScaledBitmap(galleryOutputBitmap, imageBitmap.width, imageBitmap.height, false)
                    }
                }
            } else {
                if (ImageWidth < ImageHeight) {
                    // Portrait camera images scale the whole layer to the image width and the
                    // image height plus statusBarHeight.
                    cropedBitmap = Bitmap.createScaledBitmap(screenBitmap, imageBitmap.width, imageBitmap.height + statusBarHeight, false)


                } else {
                    val customBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), screenWidth, ImageAspectHeight)
                    cropedBitmap = Bitmap.createScaledBitmap(customBitmap, imageBitmap.width, imageBitmap.height, false)
                }
            }

            // Gallery output matches the image size; camera output is screen-sized, with width and
            // height swapped for landscape images.
            if (isFromGallery) {
                outputBitmap = Bitmap.createBitmap(imageBitmap.width, imageBitmap.height, Bitmap.Config.ARGB_8888)
            } else {
                if (ImageWidth < ImageHeight) {
                    outputBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
                } else {
                    outputBitmap = Bitmap.createBitmap(screenHeight, screenWidth, Bitmap.Config.ARGB_8888)
                }
            }

            val finalCanvas = Canvas(outputBitmap!!)

            // The image goes first so the overlays end up on top.
            finalCanvas.drawBitmap(imageBitmap, Matrix(), Paint())
            if (cropedBitmap != null)
                finalCanvas.drawBitmap(cropedBitmap, Matrix(), Paint())

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return outputBitmap
    }

    /**
     * Returns originalBitmap as it is, without compressing or resizing.
     */
    private fun getCompressAndResizeBitmap(): Bitmap? {
        if (originalBitmap == null)
            return null
        var bitmap: Bitmap?

        bitmap = originalBitmap

        return bitmap
    }

    /**
     * Builds the overlay picture for a video as a PNG. Here the drawing is laid over the motion
     * view stickers.
     */
    private fun getStickerAndImage(): String? {
        currentPage = (findViewById<UltraViewPager>(R.id.slidingStickersViewPager)).currentItem
        var screenshotBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
        val statusBarHeight = screenHeight - findViewById<ConstraintLayout>(R.id.mainLayout).measuredHeight
        val motionViewBitmap = findViewById<MotionView>(R.id.motionView).getImageWithSticker(originalBitmap)
        var lineViewbitmap: Bitmap? = null

        try {
            if (findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap != null)
                lineViewbitmap = findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        val can = Canvas(screenshotBitmap)


        if (currentPage != 0) {
            try {
                // With a null adapter myImage stays null, so nothing is drawn.
                if (slidingStickersAdapter == null || slidingStickersAdapter!!.count != 0) {
                    val myImage: ImageView? = slidingStickersAdapter?.getMyImage(currentPage)

                    myImage?.buildDrawingCache()

                    customStickerBitmap = myImage?.getDrawingCache()

                    if (customStickerBitmap != null) {
                        can.drawBitmap(
                            customStickerBitmap!!, ((can.getWidth() - customStickerBitmap!!.width) / 2).toFloat(),
                            ((can.getHeight() - customStickerBitmap!!.height) / 2).toFloat(), Paint()
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }



        if (motionViewBitmap != null)
            can.drawBitmap(motionViewBitmap, Matrix(), Paint())

        if (lineViewbitmap != null)
            can.drawBitmap(lineViewbitmap, Matrix(), Paint())
        val videoGLSurfaceViewCoordinates = IntArray(2)
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).getLocationOnScreen(videoGLSurfaceViewCoordinates)
        videoPlayerGLSurfaceViewXcordinataes = videoGLSurfaceViewCoordinates[0]
        videoPlayerGLSurfaceViewYcordinataes = videoGLSurfaceViewCoordinates[1]

        if (isFromGallery) {
            // The video rect is cut out only when it fits inside the layer; a negative top is
            // clamped to row 0. Otherwise the whole layer is scaled.
            if (videoPlayerGLSurfaceViewYcordinataes - statusBarHeight + videoAspectHeight <= screenshotBitmap.height) {
                if (videoPlayerGLSurfaceViewYcordinataes - statusBarHeight < 0) {
                    screenshotBitmap = Bitmap.createBitmap(screenshotBitmap, videoPlayerGLSurfaceViewXcordinataes, 0, screenWidth, videoAspectHeight)
                } else {
                    screenshotBitmap = Bitmap.createBitmap(screenshotBitmap, videoPlayerGLSurfaceViewXcordinataes, videoPlayerGLSurfaceViewYcordinataes - statusBarHeight, screenWidth, videoAspectHeight)
                }
            }
            screenshotBitmap = Bitmap.createScaledBitmap(screenshotBitmap, videoWidth, videoHeight, false)

        } else {
            // Landscape camera video is cut at the view position, portrait from the top-left
            // corner; a failed cut keeps the full, unscaled layer.
            try {
                if (videoWidth > videoHeight) {
                    screenshotBitmap = Bitmap.createBitmap(screenshotBitmap, videoPlayerGLSurfaceViewXcordinataes, videoPlayerGLSurfaceViewYcordinataes - statusBarHeight, screenWidth, videoAspectHeight)
                } else {
                    screenshotBitmap = Bitmap.createBitmap(screenshotBitmap, 0, 0, screenWidth, videoAspectHeight)
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        if (screenshotBitmap == null)
            return ""

        var path = getStickerAndImagePathForVideo(screenshotBitmap)

        if (path != null) {
            return path
        } else
            return null

    }

    /**
     * PNG keeps the alpha channel so the overlay stays transparent over the video; PNG ignores the
     * quality value.
     */
    private fun getStickerAndImagePathForVideo(newBitmap: Bitmap): String? {
        val saveImage = CommonUtils.saveToInternalStorage(false)
        try {
            val out = FileOutputStream(saveImage!!)
            newBitmap.compress(Bitmap.CompressFormat.PNG, 0, out)
            out.flush()
            out.close()
            return saveImage.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Full-quality JPEG of the flattened image; returns null when writing fails.
     */
    fun getImage(newBitmap: Bitmap): String? {
        val saveImage = CommonUtils.saveToInternalStorage(false)
        try {
            val out = FileOutputStream(saveImage!!)
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            return saveImage.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Only saved files are scanned, so they show up in the gallery.
     */
    private fun getCompressImage(source: String, destinationFile: String, isFromSaving: Boolean): String {
        compressImage(source, destinationFile, mediaHeight, mediaWidth)
        if (isFromSaving)
            MediaScannerConnection.scanFile(this, arrayOf(destinationFile), arrayOf("image/jpg"), null)
        return destinationFile
    }

    /**
     * Reads the whole source into memory, decodes it through CommonUtils.getBitmap and rewrites it
     * at JPEG quality 90.
     */
    fun compressImage(path: String, destinationFilePath: String, width: Int, height: Int) {
        val imageSource = File(path)
        val imageDestinationFile = File(destinationFilePath)
        try {
            val `is` = FileInputStream(imageSource)

            val buf = ByteArray(`is`.available())

            `is`.read(buf, 0, buf.size)
            `is`.close()

            val bitmap = CommonUtils.getBitmap(buf, width, height)
            // Write this bitmap to a file
            val fos = FileOutputStream(imageDestinationFile)
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.close()
            fos.flush()

            bitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only saved videos go to SaveFilePresenter; photos and unsaved posts do nothing here.
     */
    fun savePostToPersonalClub(media_file: String, isPhoto: Boolean, isFromSaving: Boolean) {
        if (isFromSaving) {
            if (!isPhoto)
                SaveFilePresenter(this, media_file, true, false, true).start()
        }
    }

    /**
     * Height of the video at full screen width, e.g. 1080 * 1080 / 1920 = 607 for a 1920x1080
     * video on a 1080-wide screen. A videoWidth of 0 throws ArithmeticException.
     */
    private fun videoScreenWidthHeight() {
        videoAspectHeight = (screenWidth * videoHeight) / videoWidth

        // Overlay views are sized to the full screen so their bitmaps line up with the
        // screen-sized layer drawn at 0,0.
        var layoutParams: ViewGroup.LayoutParams? = findViewById<MotionView>(R.id.motionView).layoutParams
        if (layoutParams != null) {
            layoutParams.width = screenWidth
            layoutParams.height = screenHeight
        }

        layoutParams = findViewById<SmoothDrawView>(R.id.smoothDrawView).layoutParams
        if (layoutParams != null) {
            layoutParams.width = screenWidth
            layoutParams.height = screenHeight
        }
        findViewById<MotionView>(R.id.motionView).videoScreenWidthHeight(videoWidth, videoHeight, videoAspectHeight)


    }
}
