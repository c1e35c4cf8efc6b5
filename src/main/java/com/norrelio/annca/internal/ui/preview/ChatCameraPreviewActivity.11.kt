package com.norrelio.annca.internal.ui.preview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Parcelable
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.iceteck.silicompressorr.videocompression.MediaController
import com.norrelio.R
import com.norrelio.activity.ChatActivity
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.app.Foreground
import com.norrelio.constants.SharedData
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.services.MediaUploadService
import com.norrelio.util.CommonUtils
import com.norrelio.util.MathUtils
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import java.io.File
import org.wysaid.view.ImageGLSurfaceView
import timber.log.Timber

// Preview screen for chat camera captures: mutes, mirrors and overlays stickers on the
// recorded video through FFmpeg, posts the photo or video to the chat and starts the
// upload service.
class ChatCameraPreviewActivity : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    companion object {
        private val TAG = ChatCameraPreviewActivity::class.java.simpleName
        private var RESPONSE_CODE_ARG = "responseCode"
    }
    private var originalBitmap: Bitmap? = null

    private var ImageAspectHeight = 0
    private var ImageHeight = 0
    private var ImageWidth = 0

    private var videoWidth = 0;
    private var videoHeight = 0;
    private var currentCameraId = 0;
    private var isFromGallery = false;

    private var media_file: String? = null
    private var media_thumb: String? = null

    internal var isVideoMuted = false

    private fun muteVideo(
        videoPath: String,
        destinationPath: String,
        isCompressed: Boolean,
        isFromSaving: Boolean,
        imagePath: String
    ) {
        if (isVideoMuted) {
            val cmd: Array<String>
            // A compressed recording is read from MediaController.cachedFile, not from videoPath.
            // Both branches write to destinationPath.
            cmd = if (isCompressed) {
                val cachedFile = MediaController.cachedFile.toString()
                // Stream copy with -an drops the audio track without re-encoding the video. That
                // makes muting cheap, but the output keeps the input's codec and container.
                arrayOf(
                    "-threads",
                    "0",
                    "-i",
                    cachedFile,
                    "-c",
                    "copy",
                    "-an",
                    destinationPath
                )
            } else {
                arrayOf(
                    "-threads",
                    "0",
                    "-i",
                    videoPath,
                    "-c",
                    "copy",
                    "-an",
                    destinationPath
                )
            }

            val ffmpeg = FFmpeg.getInstance(this)
            try {
                // The FFmpeg instance is shared and runs one command at a time. If another command
                // is still running, execute throws and this step is skipped without a callback.
                ffmpeg.execute(
                    cmd,
                    object : ExecuteBinaryResponseHandler() {
                        override fun onStart() {
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "onStart mute ")
                            }
                        }

                        override fun onProgress(message: String) {
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "onProgress mute ")
                            }
                        }

                        // On failure the chain stops here. Nothing is posted and the dialog is not
                        // dismissed.
                        override fun onFailure(message: String) {
                            Log.d(TAG, "onFailure  mute ")
                        }

                        override fun onSuccess(message: String) {
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "onSuccess mute ")
                            }
                            try {
                                val videoThumb = CommonUtils.saveToInternalStorage(true)!!.toString()

                                // Recordings from camera id 0 that did not come from the gallery
                                // are flipped before finishing. Everything else goes straight to
                                // onReadyFinalVideo.
                                if (currentCameraId == 0 && !isFromGallery) {
                                    val mirroredVideoPath =
                                        CommonUtils.saveToInternalStorage(true)!!.toString()
                                    frontCameraMirror(
                                        destinationPath,
                                        mirroredVideoPath,
                                        isFromSaving,
                                        imagePath,
                                        videoThumb
                                    )

                                } else {
                                    onReadyFinalVideo(
                                        destinationPath,
                                        filterConfig.currentConfig,
                                        imagePath,
                                        videoThumb,
                                        isFromSaving
                                    )
                                }
                            } catch (e: Exception) {
                                if (SharedData.DEBUG) {
                                    Log.d(TAG, "onSuccess mute Exception")
                                    e.printStackTrace()
                                }

                            }
                        }

                        override fun onFinish() {

                        }
                    }
                )

            } catch (e: FFmpegCommandAlreadyRunningException) {

                if (SharedData.DEBUG) {
                    Log.e(TAG, "FFmpegCommandAlreadyRunningException in muteVideo")
                }
            }
        } else {
            // Without muting there is no FFmpeg step. The input is passed on directly, and
            // destinationPath takes the place that videoThumb has in the muted branch.
            if (isCompressed) {
                if (currentCameraId == 0 && !isFromGallery) {
                    val mirroredVideoPath =
                        CommonUtils.saveToInternalStorage(true)!!.toString()
                    frontCameraMirror(
                        MediaController.cachedFile.toString(),
                        mirroredVideoPath,
                        isFromSaving,
                        imagePath,
                        destinationPath
                    )

                } else {
                    onReadyFinalVideo(
                        MediaController.cachedFile.toString(),
                        filterConfig.currentConfig,
                        imagePath,
                        destinationPath,
                        isFromSaving
                    )
                }

            } else {
                val currentterConfig: String = filterConfig.currentConfig
                onReadyFinalVideo(
                    videoPath,
                    currentterConfig,
                    imagePath,
                    CommonUtils.saveToInternalStorage(true)!!.toString(),
                    isFromSaving
                )
            }

        }
    }

    private fun onApplyStickerOnVideo(
        videoPath: String,
        imagePath: String,
        destinationPath: String,
        isFromSaving: Boolean
    ): String {

        // The video is re-encoded with libx264 because an overlay cannot be stream-copied. The
        // ultrafast preset trades a larger file for a shorter encode.
        val cmd = arrayOf(
            "-threads",
            "0",
            "-i",
            videoPath,
            "-i",
            imagePath,
            "-filter_complex",
            "[1:v]scale=$videoWidth:$videoHeight[v1];[0:v][v1]overlay=0:0",
            "-c:v",
            "libx264",
            "-crf",
            "23",
            "-preset",
            "ultrafast",
            "-acodec:aac",
            "copy",
            destinationPath
        )


        val ffmpeg = FFmpeg.getInstance(this)
        try {
            ffmpeg.execute(
                cmd,
                object : ExecuteBinaryResponseHandler() {
                    override fun onStart() {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onStart onApplyStickerOnVideo ")
                        }
                    }

                    override fun onProgress(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onProgress onApplyStickerOnVideo ")
                        }
                    }

                    override fun onFailure(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onFailure onApplyStickerOnVideo ")
                        }
                    }

                    override fun onSuccess(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onSuccess onApplyStickerOnVideo ")
                        }


                        try {
                            // The thumbnail is a frame taken from the overlaid output, so it
                            // already shows the stickers.
                            var mediaMetadataRetriever = MediaMetadataRetriever()
                            mediaMetadataRetriever.setDataSource(destinationPath)
                            var mVideoBitmap: Bitmap = mediaMetadataRetriever.getFrameAtTime();

                            media_thumb = getImage(mVideoBitmap)
                            media_file = destinationPath;
                            // When saving, the video goes to savePostToPersonalClub and is not
                            // posted to the chat.
                            if (isFromSaving) {
                                savePostToPersonalClub(destinationPath, false, isFromSaving)
                            } else {
                                postPhoto()
                            }

                        } catch (e: Exception) {
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "Exception onApplyStickerOnVideo ")
                                e.printStackTrace()
                            }

                        }

                    }

                    override fun onFinish() {

                    }
                }
            )
        } catch (e: FFmpegCommandAlreadyRunningException) {
            // Handle if FFmpeg is already running
            Log.d(TAG, "FFmpegCommandAlreadyRunningException onApplyStickerOnVideo ");
        }
        // The command runs asynchronously, so this path is returned before FFmpeg has written it.
        // Callers must not read the file yet; media_file is only set once onSuccess fires.
        return destinationPath
    }

    fun frontCameraMirror(
        sourcePath: String,
        finalPath: String,
        isFromSaving: Boolean,
        imagepath: String,
        destinationPath: String
    ) {

        // The hflip filter forces a re-encode. Setting rotate=0 clears the stream's rotation tag
        // so that players do not rotate the already-flipped frames again.
        val cmd = arrayOf(
            "-i", sourcePath,
            "-vf",
            "hflip",
            "-metadata:s:v",
            "rotate=0",
            "-crf",
            "23",
            "-preset",
            "ultrafast",
            finalPath
        )
        val ffmpeg = FFmpeg.getInstance(this)
        try {
            ffmpeg.execute(
                cmd,
                object : ExecuteBinaryResponseHandler() {
                    override fun onStart() {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onStart frontCameraMirror")
                        }
                    }

                    override fun onProgress(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onProgress frontCameraMirror")
                        }
                    }

                    override fun onFailure(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onFailure frontCameraMirror")
                        }
                    }

                    override fun onSuccess(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onSuccess frontCameraMirror")
                        }
                        // The source is deleted only after the flipped copy succeeded. When called
                        // from the unmuted compressed branch, this source is
                        // MediaController.cachedFile.
                        val oldFile = File(sourcePath)
                        if (oldFile.exists()) {
                            if (oldFile.delete()) {
                                Log.e(TAG, "file Deleted :" + sourcePath)
                            } else {
                                Log.e(TAG, "file not Deleted :" + sourcePath)
                            }
                        }
                        // destinationPath is passed on unchanged as the fourth argument of
                        // onReadyFinalVideo.
                        onReadyFinalVideo(
                            finalPath,
                            filterConfig.currentConfig,
                            imagepath,
                            destinationPath,
                            isFromSaving
                        )

                    }

                    override fun onFinish() {

                    }
                }
            )

        } catch (e: FFmpegCommandAlreadyRunningException) {
            // Handle if FFmpeg is already running
            if (SharedData.DEBUG) {
                Log.d(TAG, "frontCameraMirror onApplyStickerOnVideo ")
            }
        }
    }

    private fun contains(mySelectedClub: MutableList<String>, item: String): Boolean {
        val localListIterator = mySelectedClub.listIterator()
        while (localListIterator.hasNext()) {
            if (item.equals(localListIterator.next(), ignoreCase = true)) {
                // This check also removes the first case-insensitive match from the list. Later
                // matches stay, and an empty list returns false.
                localListIterator.remove()
                return true
            }
        }
        return false
    }

    internal fun onFinalBitmapLoaded(isFromSaving: Boolean) {
        try {
            val imageGLSurfaceView = findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)
            if (imageGLSurfaceView != null) {
                imageGLSurfaceView.getResultBitmap(object : ImageGLSurfaceView.QueryResultBitmapCallback {
                    override fun get(bmp: Bitmap?) {
                        // The previous bitmap is recycled before it is replaced. Any other
                        // reference to it must not be drawn afterwards. A null result leaves
                        // originalBitmap null.
                        originalBitmap?.recycle()
                        originalBitmap = bmp
                        // Saving writes the sticker-rendered bitmap to a new output file. Posting
                        // renders it again through getPostingData.
                        if (isFromSaving) {
                            val newBitmap = drawStickerAndLine()
                            if (newBitmap != null) {
                                val stickerImagePath = getImage(newBitmap)
                                if (stickerImagePath != null) {
                                    val imagePath =
                                        MathUtils.getOutputMediaFile(
                                            this@ChatCameraPreviewActivity,
                                            false
                                        )!!.toString()
                                    getCompressImage(stickerImagePath, imagePath, true)
                                }
                            }
                        } else {
                            postPhoto()
                        }
                    }
                })
            }

        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    private fun postPhoto() {
        Log.v(
            "image_height_width",
            ImageAspectHeight.toString() + " Sicker::(" + ImageWidth + " x " + ImageHeight + " (video:h:" + videoHeight + "," + videoWidth + ")"
        )
        // Photos are rendered here from the current stickers and drawing. They have no separate
        // thumbnail, so media_thumb is sent as an empty string.
        if (SharedData.IS_PHOTO) {
            media_file = getPostingData()
            media_thumb = ""
        }
        // With no media, this returns before the dialog is dismissed and the screen is finished,
        // so the preview stays open.
        if (media_file == null) {
            return
        }
        Intent(this, ChatActivity::class.java).setAction("com.chatActivity.finished")

        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra(
            "chat_info",
            SharedData.selectedChatThreadDetails as Parcelable?
        )
        intent.putExtra("media_file", media_file)

        // Photos report the image dimensions. Videos report the video dimensions and also carry
        // the thumbnail path.
        if (SharedData.IS_PHOTO) {
            intent.putExtra(
                "width",
                ImageWidth
            )
            intent.putExtra(
                "height",
                ImageHeight
            )
        } else {
            intent.putExtra(
                "media_thumb",
                media_thumb
            )
            intent.putExtra(
                "width",
                videoWidth
            )
            intent.putExtra(
                "height",
                videoHeight
            )
        }
        dismissDialog()
        startActivity(intent)
        val intent2 = Intent()
        // Tells the caller that a post was handed to ChatActivity. setResult has to come before
        // finish, or the result is not delivered.
        intent2.putExtra(RESPONSE_CODE_ARG, 900)
        setResult(Activity.RESULT_OK, intent2)
        finish()
    }

    private fun onDBUpdate(longNumber: Long) {
        // The posting flag is cleared before the result is checked, so it is reset on every
        // outcome. The upload service is started only for a positive value.
        SharedData.IS_POSTING_IN_PROGRESS = false

        if (longNumber > 0) {
            // From API 26, an app in the background cannot start a plain service, so a foreground
            // service is started instead. The return keeps startService from also being called.
            if (Build.VERSION.SDK_INT >= 26) {
                // While the app is backgrounded, IS_COMING_FROM_BACKGROUND is set before the
                // service starts.
                val foreground = Foreground.get()
                if (foreground.isBackground) {
                    SharedData.IS_COMING_FROM_BACKGROUND = true
                    startForegroundService(Intent(this, MediaUploadService::class.java))
                    return
                }
            }
            startService(Intent(this, MediaUploadService::class.java))
        }
    }

    private fun onDBError(paramThrowable: Throwable) {
        paramThrowable.printStackTrace()
    }

    private fun getPostingData(): String? {

        val newBitmap = drawStickerAndLine()
        var postingPhoto: String? = null
        if (newBitmap != null) {
            // If drawStickerAndLine gives null, this returns null and postPhoto stops. If getImage
            // gives null, the non-null assertion throws.
            val stickerImagePath = getImage(newBitmap)!!
            postingPhoto = getCompressImage(
                stickerImagePath,
                CommonUtils.saveToInternalStorage(false)!!.toString(), false
            )
        }
        return postingPhoto
    }
}
