package com.norrelio.annca.internal.ui.preview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.iceteck.silicompressorr.videocompression.MediaController
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.constants.SharedData
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.util.CommonUtils
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import com.norrelio.widget.entity.MotionEntity
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.TimerTask

class PreviewActivityCopy :
    AppCompatActivity(),
    FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    private var artFilterAdapter: FilterAdapter? = null
    private var duoToneFilterAdapter: FilterAdapter? = null
    private var filterIntensityAdapter: FilterIntensityAdapter? = null
    private var drawColorListAdapter: DrawColorListAdapter? = null
    private var isNavigationBarPresent = false

    private var originalBitmap: Bitmap? = null
    private var blurBitmap: Bitmap? = null
    private var customStickerBitmap: Bitmap? = null

    private var isClicked: Boolean = false
    private var isClickedOnDraw: Boolean = false
    private var isClickedOnFilter: Boolean = false
    private var isClickedOnFilterItem: Boolean = false

    private var videoWidth: Int = 0
    private var videoHeight: Int = 0

    private var isFromGallery: Boolean = false
    private var currentCameraId: Int = 0
    private var isActivityRunning: Boolean = true

    private fun onClickOnVolumeMuteUnmute() {
        val muteUnmutevideo = findViewById<View>(R.id.muteUnmuteVideo) as ImageView?

        muteUnmutevideo?.setOnClickListener(
                VolumeMuteUnmuteClickListener(this))

    }

    /**
     * method for sizing the navBar view to the bottom padding, or hiding it when there is no navigation bar
     */
    private fun setUpNavigationBarMargins() {
        isNavigationBarPresent = CommonUtils.isNavigationBarPresent(this)
        if (isNavigationBarPresent) {
            val bottomPadding = CommonUtils.getBottomPadding(this)
            val navBar = findViewById<View>(R.id.navBar)
            if (navBar != null) {
                val linearLayoutParams = navBar.layoutParams
                if (linearLayoutParams != null) {
                    // The nav bar view takes the height of the bottom padding so content stays
                    // clear of the system navigation bar.
                    linearLayoutParams.height = bottomPadding
                }
            }
        } else {
            val navBar = findViewById<View>(R.id.navBar)
            if (navBar != null) {
                // Without a navigation bar, the spacer view is removed from the layout entirely.
                navBar.visibility = View.GONE
            }
        }
    }

    /**
     * method to fake touch event on view
     *
     * @param view : view on which we need to perform click event
     */
    private fun performAutoTouch(view: View?) {
        if (view != null) {
            // A DOWN followed by an UP is a complete tap, so the view's click handling runs as if
            // the user had pressed it.
            var event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0.5f, 5f, 0, 1f, 1f, 0, 0)
            view.dispatchTouchEvent(event)
            event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0.5f, 5f, 0, 1f, 1f, 0, 0)
            view.dispatchTouchEvent(event)
        }
    }

    /**
     * method for clearing objects and free up memory
     */
    private fun clearObjects() {
        if (SharedData.DEBUG) {
            Log.d(TAG, "Cleaning objects...")
        }

        // Resets the shared capture flags so the next capture starts from a clean state.
        SharedData.IS_CAPTURED = false
        SharedData.IS_PHOTO_TAKEN = false

        // Each bitmap is recycled and then set to null, so a second call to clearObjects skips it.
        if (originalBitmap != null) {
            originalBitmap!!.recycle()
            originalBitmap = null
        }
        if (blurBitmap != null) {
            blurBitmap!!.recycle()
            blurBitmap = null
        }
        if (customStickerBitmap != null) {
            customStickerBitmap!!.recycle()
            customStickerBitmap = null
        }

        if (artFilterAdapter != null) {
            artFilterAdapter!!.clearList()
        }
        if (duoToneFilterAdapter != null) {
            duoToneFilterAdapter!!.clearList()
        }
        if (filterIntensityAdapter != null) {
            filterIntensityAdapter!!.clearList()
        }
        if (drawColorListAdapter != null) {
            drawColorListAdapter!!.clearList()
        }



        // The GL surface view is released only for video. Exceptions from release are caught so
        // the rest of clearObjects finishes.
        if (!SharedData.IS_PHOTO) {
            try {
                val mainLayout = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
                if (mainLayout != null) {
                    mainLayout.release()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        System.gc()
        if (SharedData.DEBUG) {
            Log.d(TAG, "Cleaning done.")
        }
    }

    /**
     * Back first closes the innermost open panel: filter item, then filter panel, then draw. It
     * does this by tapping that panel's done button. The activity only leaves when none of them is
     * open.
     */
    override fun onBackPressed() {
        isClicked = false
        enableAllBasicControls()
        if (isClickedOnFilterItem) {
            performAutoTouch(findViewById<TextView>(R.id.applyFilter))
            isClickedOnFilterItem = false
        } else if (isClickedOnFilter) {
            performAutoTouch(findViewById<TextView>(R.id.filterDone))
            isClickedOnFilter = false
        } else if (isClickedOnDraw) {
            performAutoTouch(findViewById<TextView>(R.id.drawDone))
            isClickedOnDraw = false
        } else {
            super.onBackPressed()

        }
    }

    private fun onFilteredImageReady(position: Int) {
        // nothing to do
    }

    override fun onEntitySelected(entity: MotionEntity?) {
        // nothing to do
    }

    override fun onEntityDoubleTap(entity: MotionEntity) {
        // nothing to do
    }

    override fun onDeleteMotionEntity(entity: MotionEntity) {
        // nothing to do
    }

    /**
     * StickerBitmapModel model class
     */
    data class StickerBitmapModel(val isEmoji: Boolean, val bitmap: Bitmap?)

    override fun onGeoLocationBasedStickerAPIFailure(error: String) {
        // nothing to do
    }

    override fun onDestroy() {

        if (SharedData.DEBUG) {
            Log.d(TAG, "onDestroy")
        }
        // A failure to unregister is only printed, so the remaining cleanup still runs.
        try {
            EventBus.getDefault().unregister(this@PreviewActivityCopy)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        // Set before cleanup so that a HideControlsTimerTask posted after this point does nothing.
        isActivityRunning = false
        clearObjects()
        super.onDestroy()
    }

    /**
     * task that compresses the video in background and then passes it on to muteVideo
     */

    inner class VideoCompressor(
            private val inputString: String, private val outputString:
            String,
            private val imagepath:
            String,
            private val isfromSaving:
            Boolean) : AsyncTask<String, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): Boolean {
            // Gallery videos are never compressed. onPostExecute still runs and passes false on to
            // muteVideo.
            if (isFromGallery) {
                return false
            }
            // Height is converted to float so the ratio keeps its fraction. For example, 1080×2160
            // gives 2.0 and a bitrate of 1216, while 1080×1920 gives about 1.78 and a bitrate of
            // 1024.
            val newBitrate: Int= if((videoHeight.toFloat()/ videoWidth) >= 2) 1216 else 1024
            return MediaController.getInstance().convertVideo(inputString, File(outputString).parentFile, newBitrate, 576)
        }

        /**
         * Runs on the UI thread once doInBackground has returned. muteVideo is always called,
         * whether or not compression succeeded.
         */
        override fun onPostExecute(compressed: Boolean) {
            super.onPostExecute(compressed)
            val destinationFile = CommonUtils.saveToInternalStorage(true)
            muteVideo(inputString, destinationFile!!.toString(), compressed, isfromSaving, imagepath)
        }

    }

    /***
     * timer task that hides the controls on the UI thread
     */
    inner class HideControlsTimerTask : TimerTask() {
        override fun run() {
            runOnUiThread(Runnable {
                // The timer fires off the UI thread, so the posted block can run after the
                // activity has finished or been destroyed.
                if (!isFinishing) {
                    if (isActivityRunning) {
                        // nothing to do
                    }
                }
            })
        }
    }

    companion object {

        private lateinit var TAG: String
        private lateinit var MEDIA_ACTION_ARG: String
        private lateinit var RESPONSE_CODE_ARG: String

        fun newIntent(
                context: Context,
                mediaAction: Int,
                filePath: String,
                currentCameraId: Int,
                isFromGallery: Boolean
        ): Intent {

            return Intent(context, PreviewActivityCopy::class.java)
                    .putExtra(MEDIA_ACTION_ARG, mediaAction)
                    .putExtra("file_path_arg", filePath)
                    .putExtra("is_from_gallery", isFromGallery)
                    .putExtra("currentCameraId", currentCameraId)
        }

        fun isResultConfirm(resultIntent: Intent): Boolean {
            // The default of -1 matches none of the result checks, so an intent without a response
            // code counts as neither confirm, retake nor cancel.
            return 900 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }

        fun getMediaFilePatch(resultIntent: Intent): String {
            // Throws if the intent has no file path extra.
            return resultIntent.getStringExtra("file_path_arg")!!

        }

        fun getcurrentCameraType(resultIntent: Intent): Int {
            // Falls back to 1 when the extra is absent.
            return resultIntent.getIntExtra("currentCameraId", 1)

        }

        fun isResultRetake(resultIntent: Intent): Boolean {
            return 901 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }

        fun isResultCancel(resultIntent: Intent): Boolean {
            return 902 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }
    }

}
