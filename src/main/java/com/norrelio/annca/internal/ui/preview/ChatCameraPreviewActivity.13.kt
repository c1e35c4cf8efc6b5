package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import android.view.View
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

import java.io.File
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

class ChatCameraPreviewActivity : AppCompatActivity(), FilterAdapter.OnFilterClickListener, FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener, SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView, CaptionActionsHandler.HandleCaptionDoneListener {

    private var drawColorListAdapter: DrawColorListAdapter? = null
    private var originalBitmap: Bitmap? = null
    private var artFilterAdapter: FilterAdapter? = null
    private var duoToneFilterAdapter: FilterAdapter? = null
    private var blurBitmap: Bitmap? = null
    private var filterIntensityAdapter: FilterIntensityAdapter? = null
    private var isFromGallery = false
    var isClicked = false
    private var isActivityRunning = true
    var isClickedOnFilterItem = false
    private var currentCameraId: Int = 0
    private var customStickerBitmap: Bitmap? = null
    private var videoHeight = 0
    private var videoWidth = 0

    /**
     * Each open editing mode is closed by simulating a tap on its done button, checked in this
     * order. Only when no mode is open does back leave the activity.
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

    private fun clearObjects() {
        if (SharedData.DEBUG) {
            Log.d(TAG, "Cleaning objects...")
        }
        // Reset the shared capture flags so the next capture does not see this one's state.
        SharedData.IS_CAPTURED = false
        SharedData.IS_PHOTO_TAKEN = false
        // Each bitmap is recycled and then nulled, so a second call does not recycle it again.
        if (originalBitmap != null) {
            originalBitmap!!.recycle()
        }
        originalBitmap = null
        if (blurBitmap != null) {
            blurBitmap!!.recycle()
        }
        blurBitmap = null
        if (customStickerBitmap != null) {
            customStickerBitmap!!.recycle()
        }
        customStickerBitmap = null
        artFilterAdapter?.clearList()
        duoToneFilterAdapter?.clearList()
        filterIntensityAdapter?.clearList()
        drawColorListAdapter?.clearList()
        // Only video previews have the GL surface view whose player must be released.
        if (!SharedData.IS_PHOTO) {
            try {
                val videoView = findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
                if (videoView != null) {
                    videoView.release()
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

    override fun onDestroy() {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onDestroy")
        }
        // Unregister failures are only printed, so the cleanup below still runs.
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        isActivityRunning = false
        clearObjects()
        super.onDestroy()
    }

    private var progressDialog: ProgressDialog? = null


    /**
     * Pauses the video preview, if any, and displays a progress dialog
     *
     * @param text Text to be shown in progress dialog
     */
    private fun showProgressDialog(text: String?) {
        try {
            if (!SharedData.IS_PHOTO) {
                val videoView = findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
                if (videoView != null && videoView.player != null)
                    videoView.player!!.pause()
            }

            // Every call builds a new dialog and overwrites the previous reference.
            progressDialog = ProgressDialog(this)
            // A null or empty text falls back to the default message.
            if (TextUtils.isEmpty(text))
                progressDialog!!.setMessage("Please wait...")
            else
                progressDialog!!.setMessage(text)
            progressDialog!!.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Dismisses a progress dialog if it is open
     */
    private fun dismissDialog() {
        try {
            // The reference is cleared only when a showing dialog is dismissed.
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                    progressDialog = null
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    inner class HideControlsTimerTask : TimerTask(){
        override fun run() {
            // TimerTask runs on the timer's thread, and view changes must be posted to the UI
            // thread.
            this@ChatCameraPreviewActivity.runOnUiThread(Runnable {
                val view = findViewById<View>(R.id.rad_group)
                view.visibility = View.GONE
            })
        }
    }

    /**
     * AsyncTask to compress selected video to required width
     * and height, then hand the result to muteVideo
     */
    @SuppressLint("StaticFieldLeak")
    inner class VideoCompressor(private val inputString: String, private val outputString: String, private val imagepath:String, private val isfromSaving:Boolean) : AsyncTask<String, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): Boolean? {
            // Gallery videos are not compressed. onPostExecute still runs and passes compressed =
            // false on to muteVideo.
            if(isFromGallery) {
                return false
            } else {
                // Taller videos (height at least twice the width) get the larger target size
                var videowidth:Int = 1024
                // Worked example: a 1080x2280 clip gives 2280/1080 ≈ 2.11, so it gets 1216;
                // 1080x1920 gives ≈ 1.78 and keeps 1024. A zero width makes the float ratio
                // Infinity (1216), or NaN if both sizes are zero (1024).
                val ratio = videoHeight.toFloat()/videoWidth.toFloat()
                if(ratio >= 2){
                    videowidth = 1216
                }
                // The compressed file is written to the parent folder of the output path. The
                // width chosen above is paired with a fixed 576.
                return MediaController.getInstance().convertVideo(inputString, File(outputString).parentFile, videowidth, 576)
            }
        }

        override fun onPostExecute(compressed: Boolean) {
            super.onPostExecute(compressed)
            // This local path shadows the constructor's outputString, so muteVideo gets a fresh
            // internal-storage path. It does not get the one this task was built with.
            val outputFile = CommonUtils.saveToInternalStorage(true)
            val outputString = outputFile!!.toString()
            muteVideo(inputString, outputString, compressed, isfromSaving, imagepath)
        }
    }


    var isClickedOnFilter = false
    var isClickedOnDraw = false

    data class StickerBitmapModel(val isEmoji: Boolean, val bitmap: Bitmap?)

    private fun onFilteredImageReady(type: Int) {


    }

    override fun onEntitySelected(entity: MotionEntity?) {

    }

    override fun onDeleteMotionEntity(entity: MotionEntity) {

    }

    override fun onEntityDoubleTap(entity: MotionEntity) {

    }

    override fun onGeoLocationBasedStickerAPIFailure(error: String) {

    }

    companion object {
        private val TAG = ChatCameraPreviewActivity::class.java.simpleName

        private lateinit var MEDIA_ACTION_ARG: String
        private lateinit var RESPONSE_CODE_ARG: String

        fun newIntent(context: Context, mediaAction: Int, filePath: String, currentCameraId: Int, isFromGallery: Boolean): Intent {
            val intent = Intent(context, ChatCameraPreviewActivity::class.java)

            // These keys must match the ones read back by the getters below.
            intent.putExtra(MEDIA_ACTION_ARG, mediaAction)
            intent.putExtra("file_path_arg", filePath)
            intent.putExtra("is_from_gallery", isFromGallery)
            intent.putExtra("currentCameraId", currentCameraId)

            return intent
        }

        fun isResultConfirm(resultIntent: Intent): Boolean {
            // A result without a response code yields -1, which matches none of 900, 901 or 902.
            return 900 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }

        fun getMediaFilePatch(resultIntent: Intent): String {
            // Throws if the result intent carries no file path.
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
