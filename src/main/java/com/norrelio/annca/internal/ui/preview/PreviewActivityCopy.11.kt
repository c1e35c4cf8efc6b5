package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.iceteck.silicompressorr.videocompression.MediaController
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.constants.SharedData
import com.norrelio.constants.SharedData.DEBUG
import com.norrelio.database.entity.UploadMediaEntity
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.MediaUploadProgressModel.MediaUploadModel
import com.norrelio.util.CommonUtils
import com.norrelio.util.MathUtils
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import org.wysaid.view.ImageGLSurfaceView

import timber.log.Timber

class PreviewActivityCopy : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    private val sharedPrefs = SharedPreferenceManager.getInstance()
    private var originalBitmap: Bitmap? = null
    internal var isVideoMuted: Boolean = false
    private var mediaWidth = 0
    private var mediaHeight = 0
    private var videoWidth = 0
    private var videoHeight = 0
    private var mediaUploadModel: MediaUploadModel? = null
    private var media_file: String? = null
    private var media_thumb: String? = null
    private var postingId: Long = 0
    internal var linkUrl: String? = null
    private var isFromGallery: Boolean = false
    private var currentCameraId: Int = 0


    private fun muteVideo(
        videoPath: String,
        destinationPath: String,
        isCompressed: Boolean,
        isFromSaving: Boolean,
        imagePath: String
    ) {
        // Both branches end in onReadyFinalVideo. Recordings from camera id 0 that were not picked
        // from the gallery pass through frontCameraMirror first. When muted, that happens only
        // after FFmpeg has written the silent copy.
        if (isVideoMuted) {

            lateinit var cmd: Array<String>

            // A compressed video is read from MediaController.cachedFile, not from videoPath.
            if (isCompressed)
                // "-c copy" copies the streams without re-encoding, and "-an" drops the audio, so
                // muting is quick and keeps the picture as it is.
                cmd =
                    arrayOf(
                        "-threads",
                        "0",
                        "-i",
                        MediaController.cachedFile.toString(),
                        "-c",
                        "copy",
                        "-an",
                        destinationPath
                    )
            else
                cmd = arrayOf("-threads", "0", "-i", videoPath, "-c", "copy", "-an", destinationPath)
            val ffmpeg = FFmpeg.getInstance(this@PreviewActivityCopy)
            try {
                // execute reports back through this handler, so everything after muting happens in
                // onSuccess.
                ffmpeg.execute(cmd, object : ExecuteBinaryResponseHandler() {
                    override fun onStart() {
                        if (DEBUG) Log.d(TAG, "onStart mute ")
                    }

                    override fun onProgress(message: String?) {
                        if (DEBUG) Log.d(TAG, "onProgress mute ")
                    }

                    // On failure the chain ends here; no later step runs and only a log line is
                    // written.
                    override fun onFailure(message: String?) {
                        Log.d(TAG, "onFailure" + " mute ")
                    }

                    override fun onSuccess(message: String?) {
                        if (DEBUG) Log.d(TAG, "onSuccess mute ")
                        try {
                            val croppedImagePath =
                                CommonUtils.saveToInternalStorage(true)!!.toString()
                            // Only camera id 0 recordings that are not from the gallery are
                            // mirrored before the final step.
                            if (currentCameraId == 0 && !isFromGallery) {
                                val finalPath = CommonUtils.saveToInternalStorage(true)!!.toString()
                                frontCameraMirror(
                                    destinationPath,
                                    finalPath,
                                    isFromSaving,
                                    imagePath,
                                    croppedImagePath
                                )
                            } else {
                                onReadyFinalVideo(
                                    destinationPath,
                                    filterConfig.currentConfig,
                                    imagePath,
                                    croppedImagePath,
                                    isFromSaving
                                )
                            }


                        } catch (e: Exception) {
                            if (DEBUG) {
                                Log.d(TAG, "onSuccess mute Exception")
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onFinish() {

                    }
                })
            } catch (e: FFmpegCommandAlreadyRunningException) {
                if (DEBUG) {
                    Log.e(TAG, "FFmpegCommandAlreadyRunningException in muteVideo")
                }

            }
        } else {
            // Unmuted and compressed, the cached compressed file goes on as the source, and
            // destinationPath becomes the last output path.
            if (isCompressed) {
                if (currentCameraId == 0 && !isFromGallery) {
                    val finalPath = CommonUtils.saveToInternalStorage(true)!!.toString()
                    frontCameraMirror(
                        MediaController.cachedFile.toString(),
                        finalPath,
                        isFromSaving,
                        imagePath,
                        destinationPath
                    )
                } else {
                    val finalPath = destinationPath
                    onReadyFinalVideo(
                        MediaController.cachedFile.toString(),
                        filterConfig.currentConfig,
                        imagePath,
                        finalPath,
                        isFromSaving
                    )
                }

            } else {
                val finalPath = CommonUtils.saveToInternalStorage(true)!!.toString()
                onReadyFinalVideo(
                    videoPath,
                    filterConfig.currentConfig,
                    imagePath,
                    finalPath,
                    isFromSaving
                )
            }

        }
    }

    private fun onApplyStickerOnVideo(videopath: String, imagpath: String, destinationPath: String, isFromSaving: Boolean): String {
        // The image (input 1) is scaled to videoWidth x videoHeight and laid over the video (input
        // 0) at the top-left corner. If either size is still 0, FFmpeg keeps the image's own size
        // on that axis.
        val cmd = arrayOf(
            "-threads",
            "0",
            "-i",
            videopath,
            "-i",
            imagpath,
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

        val ffmpeg = FFmpeg.getInstance(this@PreviewActivityCopy)
        try {
            ffmpeg.execute(cmd, object : ExecuteBinaryResponseHandler() {
                override fun onStart() {
                    if (DEBUG) Log.d(TAG, "onStart onApplyStickerOnVideo ")
                }

                override fun onProgress(message: String?) {
                    if (DEBUG) Log.d(TAG, "onProgress onApplyStickerOnVideo ")
                }

                override fun onFailure(message: String?) {
                    if (DEBUG) Log.d(TAG, "onFailure onApplyStickerOnVideo ")
                }

                // The thumbnail is a frame taken from the finished output. If no frame is found,
                // bitmap!! throws into the catch below and nothing is saved or posted.
                override fun onSuccess(message: String?) {
                    if (DEBUG) Log.d(TAG, "onSuccess onApplyStickerOnVideo ")

                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(destinationPath)
                        val bitmap = retriever.frameAtTime
                        media_thumb = getImage(bitmap!!)
                        media_file = destinationPath
                        // When saving, the result goes to the personal club; otherwise postPhoto()
                        // reads media_file and media_thumb, which are set just above.
                        if (isFromSaving)
                            savePostToPersonalClub(destinationPath, false, isFromSaving)
                        else
                            postPhoto()
                    } catch (e: Exception) {
                        if (DEBUG) {
                            Log.d(TAG, "Exception onApplyStickerOnVideo ")
                            e.printStackTrace()
                        }
                    }


                }

                override fun onFinish() {

                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            Log.d(TAG, "FFmpegCommandAlreadyRunningException onApplyStickerOnVideo ")
        }

        // The path is returned while the command is still running, so the file may not exist yet
        // when the caller gets it.
        return destinationPath
    }

    fun frontCameraMirror(sourcePath: String, finalPath: String, isFromSaving: Boolean, imagepath: String, destinationPath: String) {

        // hflip mirrors the picture. Setting the rotate tag to 0 clears any rotation flag, so
        // players do not rotate the flipped frames a second time.
        val cmd = arrayOf(
            "-i",
            sourcePath,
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
        val ffmpeg = FFmpeg.getInstance(this@PreviewActivityCopy)
        try {
            ffmpeg.execute(cmd, object : ExecuteBinaryResponseHandler() {
                override fun onStart() {
                    if (DEBUG) Log.d(TAG, "onStart frontCameraMirror")
                }

                override fun onProgress(message: String?) {
                    if (DEBUG) Log.d(TAG, "onProgress frontCameraMirror")
                }

                override fun onFailure(message: String?) {
                    if (DEBUG) Log.d(TAG, "onFailure frontCameraMirror")
                }

                override fun onSuccess(message: String?) {
                    if (DEBUG) Log.d(TAG, "onSuccess frontCameraMirror")
                    // The source is deleted only after the mirrored copy has been written, and
                    // that copy then replaces it in the chain. This source can be
                    // MediaController.cachedFile.
                    val filePrivate = File(sourcePath)

                    if (filePrivate.exists() && filePrivate.delete()) {
                        Log.e(TAG, "file Deleted :" + sourcePath)
                    } else if (filePrivate.exists()) {
                        Log.e(TAG, "file not Deleted :" + sourcePath)
                    }
                    onReadyFinalVideo(finalPath, filterConfig.currentConfig, imagepath, destinationPath, isFromSaving)
                }

                override fun onFinish() {

                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            if (DEBUG) Log.d(TAG, "frontCameraMirror onApplyStickerOnVideo ")
        }

    }

    // Removes the first case-insensitive match of item from the list; returns whether one was found
    private fun contains(mySelectedClub: MutableList<String>, item: String): Boolean {
        val iterator = mySelectedClub.listIterator()
        while (iterator.hasNext()) {
            if (item.equals(iterator.next(), ignoreCase = true)) {
                iterator.remove()
                return true
            }
        }
        return false
    }


    internal fun onFinalBitmapLoaded(
        isFromSaving: Boolean
    ) {

        try {
            val imageGLSurfaceView = findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)
            imageGLSurfaceView?.getResultBitmap(object : ImageGLSurfaceView.QueryResultBitmapCallback {
                override fun get(bmp: Bitmap?) {

                    // The earlier result bitmap is recycled before the new one replaces it. It
                    // must not be used again after this point.
                    originalBitmap?.recycle()
                    originalBitmap = bmp

                    // When saving, the stickers and drawing are composed into the bitmap, written
                    // out, and compressed into a new media file. If either bitmap or path is null,
                    // nothing is saved and no message is shown.
                    if (isFromSaving) {
                        val final_bmp = drawStickerAndLine()
                        if (final_bmp != null) {
                            val path = getImage(final_bmp)

                            if (path != null) {
                                val mediaFile = MathUtils.getOutputMediaFile(this@PreviewActivityCopy, false)

                                // A null output file is reported to the user as a storage
                                // permission problem.
                                if (mediaFile != null) {
                                    val imagePath = mediaFile.path
                                    getCompressImage(path, imagePath, true)
                                } else {
                                    Toast.makeText(this@PreviewActivityCopy, R.string.save_permission_msg,
                                        Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    else
                        postPhoto()
                }
            })
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun postPhoto() {

        // A photo uses getPostingData() as its file and has an empty thumbnail. A video must
        // already have media_file and media_thumb set by the FFmpeg steps.
        if (SharedData.IS_PHOTO) {
            media_file = getPostingData()
            media_thumb = ""
        }

        if (media_file == null) {
            return
        }

        val observable: Observable<Long>
        // The database lookups and the insert run on the io scheduler. The result is handled on
        // the main thread.
        observable = Observable.fromCallable {
            try {

                val loginUser = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
                val latitude = sharedPrefs.latitude
                val longitude = sharedPrefs.longitude

                val map = HashMap<String, Int>()
                val map1 = HashMap<String, Double>()
                val map2 = HashMap<String, String>()

                // The pattern uses the device's default locale, so the MMM month name changes with
                // the language setting.
                @SuppressLint("SimpleDateFormat") val createdTime =
                    SimpleDateFormat("yyyy-MMM-dd HH:mm:ss").format(Date())

                map2["date_time"] = createdTime
                map2["description"] = ""
                map2["clubid"] = ""
                map2["radio"] = "2"
                map2["name"] = ""
                map2["session_id"] = loginUser.sessionId
                map2["api_key"] = loginUser.apiKey
                map2["account_id"] = loginUser.accountId
                map2["media_dominant_color"] = ""
                // A null linkUrl is replaced by "" on the field itself, so it stays non-null after
                // the first post.
                if (linkUrl == null) {
                    linkUrl = ""
                }
                map2["link_url"] = linkUrl!!
                map2["public_club_ids"] = ""

                map1["latitude"] = latitude
                map1["longitude"] = longitude

                map["oimg_width"] = mediaWidth
                map["oimg_height"] = mediaHeight
                map["source"] = SharedData.SOURCE

                // media type 2 for photos, 4 for videos
                if (SharedData.IS_PHOTO) {
                    map["media_type"] = 2
                    mediaUploadModel = MediaUploadModel(
                            0L, map, map1, map2, 2,
                            null, "", 0, latitude, longitude,
                            0, false, 0, 0,
                            15521, null)
                } else {
                    map["media_type"] = 4
                    mediaUploadModel = MediaUploadModel(
                            0L, map, map1, map2, 4,
                            null, "", 0, latitude, longitude,
                            0, false, 0, 0,
                            15521, null)
                }

                mediaUploadModel?.let {
                    it.integerMap = map
                }

                mediaUploadModel?.let {
                    it.doubleMap = map1
                }

                mediaUploadModel?.let {
                    it.stringMap = map2
                }
                SharedData.IS_POSTING_IN_PROGRESS = true

                mediaUploadModel?.thumb = media_thumb
                mediaUploadModel?.file = media_file!!
                // insert returns the new row id, which onDBUpdate then receives.
                postingId = NorrelioAppDatabaseManager
                    .db
                    .uploadMediaDao()
                    .insert(UploadMediaEntity(0L, mediaUploadModel!!, media_thumb, media_file!!, 1, null))

            } catch (e: Exception) {
                Timber.e("Exception: Exception occurred while getting filtered image.")
            }

            // If anything above throws, this returns the postingId left from before, which is 0 if
            // nothing has been inserted yet.
            postingId
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        observable.subscribe(
            { this.onDBUpdate(it) },
            { this.onDBError(it) }
        )
    }

    companion object {
        private val TAG = PreviewActivityCopy::class.java.simpleName
    }
}
