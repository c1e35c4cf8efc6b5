/*
 * Previews a gallery photo or video for a chat and returns it as the activity result. The media
 * path comes from the intent, and the activity finishes at once without one. The path's extension
 * decides the mode: a photo loads into the image view, while a video plays in the GL surface,
 * restarts when it completes and offers a mute button. In video mode, controls hide three seconds
 * after opening and after each tap, and the timer is replaced on every schedule and cancelled in
 * onDestroy. Send measures the media, adds a thumbnail for a video, sets an OK result and
 * finishes.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.constants.ChatConstant
import com.norrelio.util.VideoPlayerGLSurfaceView
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask

/**
 * Shows a photo or video picked from the gallery before it goes into a chat. Send returns the
 * file, its size and (for a video) a thumbnail to the chat.
 */
class ChatGalleryPreviewActivity : AppCompatActivity() {
    internal var isVideoMuted = false
    /**
     * Empty means no path was passed, and onCreate finishes in that case, so the other methods
     * only see a non-empty path.
     */
    private var mediaFile: String = ""
    private var isVideo = false
    /**
     * Only scheduleHideControls puts tasks on this, and onDestroy cancels whichever instance is
     * current.
     */
    private var timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_gallery_preview)
        mediaFile = intent.getStringExtra(ChatConstant.MEDIA_FILE) ?: ""
        if (mediaFile.isEmpty()) {
            finish()
            // Returning here keeps any view from being wired up for an activity that is already
            // finishing.
            return
        }
        // For example "/x/clip.MP4" gives "MP4", which becomes "mp4" and maps to "video/mp4", so
        // isVideo is true. An unknown extension gives a null MIME type, and the file is then
        // treated as a photo.
        val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(mediaFile)).toString())
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.lowercase())
        isVideo = mimeType != null && mimeType.startsWith("video")

        val name = intent.getStringExtra(ChatConstant.FOLLOWER_NAME)
        // A null or empty name leaves the label blank instead of showing "Send to null".
        findViewById<TextView>(R.id.galleryPreviewSendToTextView).text = if (name.isNullOrEmpty()) "" else "Send to $name"
        findViewById<View>(R.id.galleryPreviewCloseImageView).setOnClickListener { onBackPressed() }
        val postButton = findViewById<Button>(R.id.post)
        postButton.setOnTouchListener(PostingTouchListener(this))
        postButton.setOnClickListener { finalPosting() }

        if (isVideo) {
            findViewById<View>(R.id.galleryPreviewImageView).visibility = View.GONE
            val videoView = findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
            videoView.visibility = View.VISIBLE
            findViewById<View>(R.id.muteUnmuteVideo).visibility = View.VISIBLE
            findViewById<View>(R.id.muteUnmuteVideo).setOnClickListener(VolumeMuteClickListener(this))
            videoView.setVideoUri(0, true, Uri.fromFile(File(mediaFile)), null,
                    object : VideoPlayerGLSurfaceView.PlayCompletionCallback {
                        override fun playComplete(player: MediaPlayer) {
                            // Restarting on completion makes the preview loop until the activity
                            // closes.
                            player.start()
                        }

                        override fun playFailed(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                            Timber.d("preview video failed %d %d", what, extra)
                            return true
                        }
                    })
            // A tap shows the controls again; they hide by themselves while the video plays.
            videoView.setOnClickListener {
                showAllBasicControls(true)
                scheduleHideControls()
            }
            // The first hide is scheduled here, so controls disappear after three seconds even if
            // the video is never tapped.
            scheduleHideControls()
        } else {
            Glide.with(this).load(File(mediaFile)).into(findViewById<ImageView>(R.id.galleryPreviewImageView))
        }
    }

    fun showAllBasicControls(show: Boolean) {
        findViewById<View>(R.id.galleryPreviewControlsLayout).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * A TimerTask runs once, so each schedule gets a new task (and the old timer is cancelled).
     */
    private fun scheduleHideControls() {
        timer.cancel()
        timer = Timer()
        // The delay is in milliseconds, so controls hide three seconds after the latest call.
        timer.schedule(HideControlsTimerTask(), 3000)
    }

    /**
     * Returns the file to the chat with its size; a video also gets a thumbnail file.
     */
    fun finalPosting() {
        val result = Intent()
        result.putExtra(ChatConstant.MEDIA_FILE, mediaFile)
        if (isVideo) {
            result.putExtra(ChatConstant.MESSAGE_TYPE, ChatConstant.MESSGAE_TYPE_VIDEO)
            result.putExtra(ChatConstant.MEDIA_THUMB, makeVideoThumbnail())
            try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(mediaFile)
                // Missing or non-numeric metadata is sent as 0 rather than leaving the extra out.
                result.putExtra(ChatConstant.WIDTH, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0)
                result.putExtra(ChatConstant.HEIGHT, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0)
                retriever.release()
            } catch (e: Exception) {
                // A failure here only drops the size extras; the result is still sent.
                Timber.d(e)
            }
        } else {
            val options = BitmapFactory.Options()
            // Only the header is read, so no bitmap is allocated. If the file can't be decoded,
            // outWidth and outHeight are -1.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(mediaFile, options)
            result.putExtra(ChatConstant.MESSAGE_TYPE, ChatConstant.MESSGAE_TYPE_IMAGE)
            result.putExtra(ChatConstant.WIDTH, options.outWidth)
            result.putExtra(ChatConstant.HEIGHT, options.outHeight)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * The path of a JPEG of the video's first frame in the cache, or "" when none can be made.
     */
    private fun makeVideoThumbnail(): String {
        return try {
            // MINI_KIND asks for a small frame. A null bitmap means no thumbnail, so "" is
            // returned.
            val bitmap = ThumbnailUtils.createVideoThumbnail(mediaFile, MediaStore.Images.Thumbnails.MINI_KIND) ?: return ""
            // The timestamp gives each call its own file name in the cache directory.
            val file = File(cacheDir, "chat_thumb_" + System.currentTimeMillis() + ".jpg")
            // The use block closes the stream even if compress throws. The JPEG quality is 80.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            file.absolutePath
        } catch (e: Exception) {
            Timber.d(e)
            ""
        }
    }

    override fun onDestroy() {
        // Cancelled first so no pending hide task reaches the UI thread after the activity is
        // gone.
        timer.cancel()
        findViewById<VideoPlayerGLSurfaceView?>(R.id.videoGLSurfaceView)?.release()
        super.onDestroy()
    }

    /**
     * Hides the controls from the timer's thread, on the UI thread.
     */
    inner class HideControlsTimerTask : TimerTask() {
        /**
         * Lets the HideControlsRunnable built in run reach the outer activity.
         */
        val activity: ChatGalleryPreviewActivity
            get() = this@ChatGalleryPreviewActivity

        override fun run() {
            runOnUiThread(HideControlsRunnable(this))
        }
    }
}
