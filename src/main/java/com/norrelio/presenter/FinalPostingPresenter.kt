/*
 * Turns the posting screen's picks into posts for the chosen clubs by two routes. Local photos and
 * videos go through start. On an IO thread, queueMedia measures each file, builds its request maps
 * from clubMap plus per-item fields, and inserts one upload row per file; onMediaQueued then
 * starts MediaUploadService, which does the sending. Imported items go straight to the API through
 * send, which counts calls in flight in pendingCount and, when the last one answers, clears
 * SharedData.IS_POSTING_IN_PROGRESS and posts AllMediaPosted. Either route sets that flag first.
 */
package com.norrelio.presenter

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.widget.Toast
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.Foreground
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.UploadMediaEntity
import com.norrelio.enums.MediaType
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.MediaUploadProgressModel.AllMediaPosted
import com.norrelio.model.MediaUploadProgressModel.MediaUploadModel
import com.norrelio.model.MediaUploadProgressModel.ProgressModel
import com.norrelio.model.filter.config.AdjustConfig
import com.norrelio.model.gallery.GalleryMediaModel
import com.norrelio.model.media.post.MediaPostResponseModel
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.youtube.MediaItem
import com.norrelio.services.MediaUploadService
import com.norrelio.util.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType as HttpMediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Posts the media chosen on the posting screen to the chosen clubs. Gallery photos and videos are
 * queued in the Room upload table for MediaUploadService; YouTube, Instagram and Facebook items
 * carry only URLs and are sent at once.
 */
class FinalPostingPresenter(private val context: Context) {

    /**
     * Built once per presenter from the shared Retrofit instance; every import request goes
     * through it.
     */
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * Import calls sent but not yet answered; send raises it and onSent lowers it. It is shared by
     * the three start*Upload methods, and AllMediaPosted fires whenever it drops back to zero.
     */
    private var pendingCount = 0

    companion object {
        private val TAG = FinalPostingPresenter::class.java.simpleName
        /**
         * Sent as "source" and stored on every model that queueMedia builds.
         */
        private const val SOURCE_GALLERY = 2
        /**
         * Every queued upload model carries this same notification id.
         */
        private const val NOTIFICATION_ID = 15521
    }

    /**
     * Each item's mediaPath is the file to post (the posting screen sets it to the cropped file).
     */
    fun start(list: ArrayList<GalleryMediaModel>, adjConfigList: ArrayList<AdjustConfig>, clubList: List<NewClubParent>) {
        Timber.d("%s: %d items, %d adjustments", TAG, list.size, adjConfigList.size)
        // Set before the queue work begins; onMediaQueued clears it when nothing was queued, and
        // onQueueFailed clears it on error.
        SharedData.IS_POSTING_IN_PROGRESS = true
        // Built once on the calling thread and copied per item in queueMedia, so every post of
        // this batch shares one date_time and one club list.
        val stringMap = clubMap(clubList)
        // Frame extraction and inserts run on an IO thread. The count of inserted rows comes back
        // on the main thread, and any exception thrown in queueMedia goes to onQueueFailed
        // instead.
        Observable.fromCallable { queueMedia(list, stringMap) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onMediaQueued(it) }, { onQueueFailed(it) })
    }

    /**
     * One uploadYoutubeVideo call per item, each counted through send; the first argument is
     * passed as null.
     */
    fun startYoutubeUpload(list: ArrayList<MediaItem>, clubList: List<NewClubParent>) {
        for (item in list) {
            val stringMap = importMap(item, clubList, "uploadYoutubeVideo")
            // The video itself stays on YouTube: the post carries its id and thumbnail.
            stringMap["external_id"] = textPart(item.mediaId)
            send(apiService.uploadYoutubeVideo(null, stringMap, importIntMap(item, MediaType.YOUTUBE.value), importDoubleMap(item)), clubList)
        }
    }

    /**
     * One uploadFBInstaMedia call per item; importMediaType decides whether it goes as a photo or
     * a video.
     */
    fun startInstagramUpload(list: ArrayList<MediaItem>, clubList: List<NewClubParent>) {
        for (item in list) {
            send(apiService.uploadFBInstaMedia(importMap(item, clubList, "uploadFBInstaMedia"),
                    importIntMap(item, importMediaType(item)), importDoubleMap(item)), clubList)
        }
    }

    /**
     * Sent exactly like Instagram items: one uploadFBInstaMedia call per item with the same maps.
     */
    fun startFacebookUpload(list: ArrayList<MediaItem>, clubList: List<NewClubParent>) {
        for (item in list) {
            send(apiService.uploadFBInstaMedia(importMap(item, clubList, "uploadFBInstaMedia"),
                    importIntMap(item, importMediaType(item)), importDoubleMap(item)), clubList)
        }
    }

    /**
     * clubid lists every chosen club; public_club_ids repeats the featured public clubs among
     * them. clubName is what the upload list shows.
     */
    private fun clubMap(clubList: List<NewClubParent>): HashMap<String, String> {
        // Entries with no club or no clubId are dropped, so the id lists can be shorter than
        // clubList.
        val clubIds = clubList.mapNotNull { it.club?.clubId }
        val featureClubIds = SharedPreferenceManager.getInstance().featureClubIds
        val map = HashMap<String, String>()
        // Formatted with the device's default locale and time zone at the moment the map is built.
        map["date_time"] = SimpleDateFormat("yyyy-MMM-dd HH:mm:ss").format(Date())
        map["clubid"] = clubIds.joinToString(",")
        // Example: chosen ids 5, 9 and 12, with 9 and 12 among the featured ids, give clubid
        // "5,9,12" and public_club_ids "9,12". With none featured, public_club_ids is an empty
        // string.
        map["public_club_ids"] = clubIds.filter { featureClubIds.contains(it) }.joinToString(",")
        // Only the first chosen club's name is used; an empty clubList gives an empty name.
        map["clubName"] = clubList.firstOrNull()?.club?.name ?: ""
        map["radio"] = "1"
        map["name"] = ""
        map["link_url"] = ""
        map["media_dominant_color"] = ""
        // Read from the application each time a map is built.
        map["session_id"] = NorrelioApplication.sessionId
        map["api_key"] = NorrelioApplication.apiKey
        map["account_id"] = NorrelioApplication.encryptedAccountId
        return map
    }

    /**
     * Runs on the IO thread. It returns how many rows were inserted. Items with a null or empty
     * path are skipped, and an insert that returns no positive row id is not counted, so the
     * result can be smaller than list.size.
     */
    private fun queueMedia(list: List<GalleryMediaModel>, clubMap: HashMap<String, String>): Int {
        val dao = NorrelioAppDatabaseManager.db.uploadMediaDao()
        var count = 0
        for (item in list) {
            val path = item.mediaPath
            if (path.isNullOrEmpty()) {
                continue
            }
            val mediaType = if (item.isVideo) MediaType.VIDEO.value else MediaType.PHOTO.value
            // A zero width or height counts as unknown, and the code below fills it from the file.
            var width = item.mediaWidth
            var height = item.mediaHeight
            var thumb: String? = null
            // For videos, a thumbnail is always attempted; the frame size is used only when the
            // gallery gave no size.
            if (item.isVideo) {
                // The first frame is the video's thumbnail.
                try {
                    val retriever = MediaMetadataRetriever()
                    retriever.setDataSource(path)
                    val frame = retriever.frameAtTime
                    retriever.release()
                    if (frame != null) {
                        if (width == 0 || height == 0) {
                            width = frame.width
                            height = frame.height
                        }
                        // thumb stays null when no frame can be read.
                        thumb = CommonUtils.saveImageIntoSDCard(frame, "80", context)
                    }
                } catch (e: Exception) {
                    // A failed frame read is only logged. The video is still queued, with a null
                    // thumb and the size the gallery gave.
                    Timber.e(e)
                }
            } else if (width == 0 || height == 0) {
                val options = CommonUtils.getJustInBoundsBitmap(path)
                width = options.outWidth
                height = options.outHeight
            }

            // A copy, so per-item keys never reach the shared map or the items after this one.
            val stringMap = HashMap(clubMap)
            stringMap["description"] = item.description ?: ""
            // Place keys are added only when set, so a post without a place sends neither key.
            item.placeId?.let { stringMap["place_id"] = it }
            item.placeName?.let { stringMap["place_name"] = it }

            // A chosen place gives the post its coordinates, else the device's last location.
            val hasPlace = !item.placeId.isNullOrEmpty()
            // Example: an item with placeId set posts its own latitude and longitude. With placeId
            // null or empty, it posts the saved device location even if the item carries
            // coordinates.
            val latitude = if (hasPlace) item.latitude else SharedPreferenceManager.getInstance().latitude
            val longitude = if (hasPlace) item.longitude else SharedPreferenceManager.getInstance().longitude
            val doubleMap = HashMap<String, Double>()
            doubleMap["latitude"] = latitude
            doubleMap["longitude"] = longitude

            val intMap = HashMap<String, Int>()
            intMap["oimg_width"] = width
            intMap["oimg_height"] = height
            intMap["source"] = SOURCE_GALLERY
            intMap["media_type"] = mediaType

            // The same maps, type, paths, location and size go into one model, which is stored in
            // the row together with thumb and path.
            val model = MediaUploadModel(0L, intMap, doubleMap, stringMap, mediaType,
                    thumb, path, 0, latitude, longitude,
                    SOURCE_GALLERY, false, width, height,
                    NOTIFICATION_ID, null)
            // Counted only when the insert returns a positive row id.
            if (dao.insert(UploadMediaEntity(0L, model, thumb, path)) > 0) {
                count++
            }
        }
        return count
    }

    private fun onMediaQueued(count: Int) {
        Timber.d("%s: %d posts queued", TAG, count)
        // Nothing was queued: clear the flag and leave the service unstarted.
        if (count <= 0) {
            SharedData.IS_POSTING_IN_PROGRESS = false
            return
        }
        // Records how many posts this batch queued.
        SharedData.POSTING_COUNT = count
        val intent = Intent(context, MediaUploadService::class.java)
        // From Android O, a service started while the app is in the background must be a
        // foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Foreground.get().isBackground) {
            SharedData.IS_COMING_FROM_BACKGROUND = true
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * Reached on any exception in queueMedia; the upload service is not started by this call.
     */
    private fun onQueueFailed(throwable: Throwable) {
        Timber.e(throwable)
        SharedData.IS_POSTING_IN_PROGRESS = false
        Toast.makeText(context, R.string.something_went_wrong_msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The item counts as a video if either its isVideo flag or its type says so; any other type
     * value is sent as a photo.
     */
    private fun importMediaType(item: MediaItem): Int {
        return if (item.isVideo || item.type == MediaType.VIDEO.value) MediaType.VIDEO.value else MediaType.PHOTO.value
    }

    /**
     * An imported item is posted by its URL (media_url); the server fetches it.
     */
    private fun importMap(item: MediaItem, clubList: List<NewClubParent>, request: String): HashMap<String, RequestBody> {
        val map = HashMap<String, RequestBody>()
        // Each clubMap string becomes a text/plain part before request, version and the item's
        // fields are added. A null description or mediaPath becomes an empty part through
        // textPart.
        clubMap(clubList).forEach { (key, value) -> map[key] = textPart(value) }
        map["request"] = textPart(request)
        map["version"] = textPart("2.2")
        map["description"] = textPart(item.description)
        map["media_url"] = textPart(item.mediaPath)
        item.placeId?.let { map["place_id"] = textPart(it) }
        item.placeName?.let { map["place_name"] = textPart(it) }
        return map
    }

    /**
     * Sizes go as the item reports them; unlike queueMedia, a zero width or height is not filled
     * in.
     */
    private fun importIntMap(item: MediaItem, mediaType: Int): HashMap<String, Int> {
        val map = HashMap<String, Int>()
        map["media_type"] = mediaType
        map["oimg_width"] = item.mediaWidth
        map["oimg_height"] = item.mediaHeight
        return map
    }

    /**
     * Same place rule as queueMedia: the item's own coordinates only when placeId is non-empty,
     * else the saved device location.
     */
    private fun importDoubleMap(item: MediaItem): HashMap<String, Double> {
        val hasPlace = !item.placeId.isNullOrEmpty()
        val map = HashMap<String, Double>()
        map["latitude"] = if (hasPlace) item.latitude else SharedPreferenceManager.getInstance().latitude
        map["longitude"] = if (hasPlace) item.longitude else SharedPreferenceManager.getInstance().longitude
        return map
    }

    /**
     * A null value becomes an empty body, so the key is still sent.
     */
    private fun textPart(value: String?): RequestBody {
        return RequestBody.create(HttpMediaType.parse("text/plain"), value ?: "")
    }

    /**
     * Counts the call and enqueues it. Retrofit calls exactly one of onResponse or onFailure, and
     * both end in onSent, so each send is balanced by one decrement.
     */
    private fun send(call: Call<MediaPostResponseModel>, clubList: List<NewClubParent>) {
        pendingCount++
        SharedData.IS_POSTING_IN_PROGRESS = true
        // Taken now, so the progress event names the clubs of this call.
        val clubIds = clubList.mapNotNull { it.club?.clubId }.joinToString(",")
        call.enqueue(object : Callback<MediaPostResponseModel> {
            override fun onResponse(call: Call<MediaPostResponseModel>, response: Response<MediaPostResponseModel>) {
                val body = response.body()
                // Success needs an HTTP 2xx, a body, and the body's error flag false; anything
                // else is logged and shown as a generic error.
                if (response.isSuccessful && body != null && !body.error) {
                    Timber.d("%s: posted %d", TAG, body.postId)
                    // A finished import is reported as 100 percent progress for these clubs.
                    val progressModel = ProgressModel()
                    progressModel.progress = 100
                    progressModel.clubIds = clubIds
                    EventBus.getDefault().post(progressModel)
                } else {
                    Timber.e("%s: post failed, code %d, %s", TAG, response.code(), body?.msg)
                    Toast.makeText(context, R.string.something_went_wrong_msg, Toast.LENGTH_SHORT).show()
                }
                // Counted on success and on failure alike.
                onSent()
            }

            override fun onFailure(call: Call<MediaPostResponseModel>, t: Throwable) {
                Timber.e(t)
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show()
                onSent()
            }
        })
    }

    /**
     * Example: three items sent make pendingCount 3. The third reply brings it to 0, which clears
     * the flag and posts AllMediaPosted(true) once, however many of the calls succeeded.
     */
    private fun onSent() {
        pendingCount--
        if (pendingCount <= 0) {
            SharedData.IS_POSTING_IN_PROGRESS = false
            EventBus.getDefault().post(AllMediaPosted(true))
        }
    }
}
