package com.norrelio.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.database.dao.UploadMediaDao
import com.norrelio.database.entity.UploadMediaEntity
import com.norrelio.enums.MediaType
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.MediaUploadProgressModel.AllMediaPosted
import com.norrelio.model.MediaUploadProgressModel.ProgressModel
import com.norrelio.model.media.post.MediaPostResponseModel
import com.norrelio.model.service.model.ServiceStopped
import com.norrelio.util.ImageUploadProgressRequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType as HttpMediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import timber.log.Timber
import java.io.File
import java.io.IOException

/**
 * Uploads the posts queued in the Room upload table, one after the other, through the multipart
 * uploadPost call. Every start (camera, gallery, retry, network back) reads the queue again.
 * Progress, success (100) and failure (-1) go out as EventBus ProgressModel events; a row deleted
 * by the user's cancel stops its running upload. A posted row is deleted from the table.
 */
class MediaUploadService : Service() {

    private lateinit var apiService: ApiService
    private var disposable: Disposable? = null
    private var isUploading = false
    private var isStartedAgain = false

    @Volatile
    private var currentUploadId: Long = 0
    @Volatile
    private var currentCall: Call<MediaPostResponseModel>? = null

    companion object {
        private val TAG = MediaUploadService::class.java.simpleName
        private const val CHANNEL_ID = "media_upload"
        // The notification id the camera posts carry in MediaUploadModel.notificationId
        private const val NOTIFICATION_ID = 15521
        private const val REQUEST = "uploadPost"
        private const val VERSION = "2.2"
    }

    override fun onCreate() {
        super.onCreate()
        apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start through startForegroundService must be followed by startForeground.
        if (SharedData.IS_COMING_FROM_BACKGROUND) {
            SharedData.IS_COMING_FROM_BACKGROUND = false
            startForeground(NOTIFICATION_ID, buildNotification())
        }
        // A start during a pass (retry, new post) runs one more pass once this one ends.
        if (isUploading) {
            isStartedAgain = true
        } else {
            uploadQueue()
        }
        return START_NOT_STICKY
    }

    private fun uploadQueue() {
        isUploading = true
        isStartedAgain = false
        disposable = Observable.fromCallable { uploadAll() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onQueueDone(it) }, { onQueueFailed(it) })
    }

    /**
     * Tries each queued row once, also rows queued while the pass runs. Returns true when nothing
     * failed.
     */
    private fun uploadAll(): Boolean {
        val dao = NorrelioAppDatabaseManager.db.uploadMediaDao()
        val tried = HashSet<Long>()
        var allPosted = true
        SharedData.IS_POST_FAILED = false
        while (true) {
            val entity = dao.getAllMediaToBeUploaded()?.filterNotNull()
                    ?.firstOrNull { !tried.contains(it.uploadMediaUuid) } ?: break
            tried.add(entity.uploadMediaUuid)
            SharedData.POSTING_COUNT = dao.count()
            SharedData.IS_POSTING_IN_PROGRESS = true
            if (!upload(dao, entity)) {
                allPosted = false
            }
        }
        val count = dao.count()
        SharedData.POSTING_COUNT = if (count <= 0) -1 else count
        return allPosted
    }

    /**
     * Returns false only for a failed upload; a posted or cancelled row returns true.
     */
    private fun upload(dao: UploadMediaDao, entity: UploadMediaEntity): Boolean {
        val id = entity.uploadMediaUuid
        val model = entity.model
        val clubIds = model.stringMap?.get("clubid")
        val isVideo = model.mediaType == MediaType.VIDEO.value
        // The row shows the photo itself, or the thumbnail of a video.
        val preview = if (isVideo) entity.thumb else entity.file
        currentUploadId = id
        postProgress(id, 0, clubIds, preview)

        val mediaBody = ImageUploadProgressRequestBody(File(entity.file), object : ImageUploadProgressRequestBody.UploadCallbacks {
            override fun onProgressUpdate(percentage: Int) {
                // 100 is sent once the server has taken the post.
                postProgress(id, Math.min(percentage, 99), clubIds, preview)
            }
        })
        val thumbBody = entity.thumb?.takeIf { it.isNotEmpty() && File(it).exists() }
                ?.let { ImageUploadProgressRequestBody(File(it), null) }

        val stringMap = HashMap<String, RequestBody>()
        model.stringMap?.forEach { (key, value) -> stringMap[key] = textPart(value) }
        stringMap["request"] = textPart(REQUEST)
        stringMap["version"] = textPart(VERSION)

        val call = apiService.uploadPost(if (isVideo) null else mediaBody, thumbBody, if (isVideo) mediaBody else null,
                stringMap, model.integerMap ?: HashMap(), model.doubleMap ?: HashMap())
        currentCall = call
        try {
            val response = call.execute()
            val body = response.body()
            if (response.isSuccessful && body != null && !body.error) {
                Timber.d("%s: post %d uploaded as %d", TAG, id, body.postId)
                dao.delete(id)
                postProgress(id, 100, clubIds, preview)
                return true
            }
            Timber.e("%s: upload of %d failed, code %d, %s", TAG, id, response.code(), body?.msg)
        } catch (e: IOException) {
            Timber.e(e)
        } finally {
            currentCall = null
        }
        // A row the user cancelled is gone from the table; that is no failure.
        if (call.isCanceled || dao.get(id) == null) {
            return true
        }
        model.percentage = -1
        dao.updateFileDetails(id, model, entity.file, entity.thumb)
        SharedData.IS_POST_FAILED = true
        postProgress(id, -1, clubIds, preview)
        return false
    }

    private fun textPart(value: String?): RequestBody {
        return RequestBody.create(HttpMediaType.parse("text/plain"), value ?: "")
    }

    private fun postProgress(id: Long, progress: Int, clubIds: String?, imagePath: String?) {
        val progressModel = ProgressModel()
        progressModel.postingId = id
        progressModel.progress = progress
        progressModel.clubIds = clubIds
        progressModel.imagePath = imagePath
        EventBus.getDefault().post(progressModel)
    }

    private fun onQueueDone(allPosted: Boolean) {
        isUploading = false
        if (isStartedAgain) {
            uploadQueue()
            return
        }
        // A failed post keeps the uploading row, which then shows the failure.
        if (allPosted) {
            SharedData.IS_POSTING_IN_PROGRESS = false
        }
        EventBus.getDefault().post(AllMediaPosted(allPosted))
        EventBus.getDefault().post(ServiceStopped(true))
        stopSelf()
    }

    private fun onQueueFailed(throwable: Throwable) {
        Timber.e(throwable)
        isUploading = false
        EventBus.getDefault().post(ServiceStopped(true))
        stopSelf()
    }

    /**
     * The user's cancel deletes the row first and then posts a cancelled ProgressModel. When the
     * row being uploaded is gone, its request is cancelled.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(progressModel: ProgressModel) {
        if (!progressModel.isCancelled) {
            return
        }
        val call = currentCall ?: return
        if (NorrelioAppDatabaseManager.db.uploadMediaDao().get(currentUploadId) == null) {
            call.cancel()
        }
    }

    private fun buildNotification(): android.app.Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Uploads", NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle("Uploading post")
                .setProgress(0, 0, true)
                .build()
    }

    override fun onDestroy() {
        disposable?.dispose()
        currentCall?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
