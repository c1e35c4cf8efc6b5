/*
 * Builds upload records for gallery items on a thread-pool AsyncTask, then starts
 * MediaUploadService when the task finishes. start() passes the club id, list, credentials and
 * current coordinates into CompressMediaAndUpload. First doInBackground reserves one posting id
 * per item into postingIds. A second pass then turns each item into an ImageUploadModel. A video
 * becomes a first-frame thumbnail plus an unchanged copy of the file, with type 4. An image
 * becomes an EXIF-rotated bitmap re-saved at "80", with type 2. A failure on one item is caught
 * and logged, and the loop goes on to the next item. onPostExecute picks a foreground or normal
 * service start from the Android version and the app's background state.
 */
package com.norrelio.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.os.Build
import android.os.Process
import android.util.Log

import com.norrelio.app.Foreground
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.MediaUploadProgressModel.ImageUploadModel
import com.norrelio.model.gallery.GalleryMediaModel
import com.norrelio.services.MediaUploadService
import com.norrelio.util.CommonUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.apache.commons.io.FileUtils

class GalleryMediaUploadPresenter(private var context: Context, private var subClubId: String, private var list: List<GalleryMediaModel>) {

    companion object {
        private val TAG: String = GalleryMediaUploadPresenter::class.java.simpleName
    }

    /**
     * Account id, session id and API key are read from the application when the presenter is
     * built, so start() passes those values rather than ones read at upload time.
     */
    private var encryptedId: String = NorrelioApplication.encryptedAccountId
    private var sessionID: String = NorrelioApplication.sessionId
    private var apiKey: String = NorrelioApplication.apiKey

    fun start() {
        // Latitude and longitude are read at the moment start() runs. THREAD_POOL_EXECUTOR lets
        // this task run alongside other AsyncTasks instead of queuing on the serial default
        // executor.
        CompressMediaAndUpload(list, subClubId, sessionID, apiKey, encryptedId, SharedPreferenceManager.getInstance().latitude, SharedPreferenceManager.getInstance().longitude).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    /**
     * Keeps its own copies of every request value, so the work does not read the presenter after
     * start().
     */
    private class CompressMediaAndUpload(private var list: List<GalleryMediaModel>, private var subClubId: String, private var sessionId: String, private var apiKey: String, private var encryptedId: String, private var lat: Double, private var lan: Double) : AsyncTask<Void, Void, Void>() {

        /**
         * Parallel to list: postingIds[i] belongs to list[i], which is why the first loop fills it
         * completely before the second loop reads it by the same index.
         */
        private var postingIds: ArrayList<Int> = ArrayList()

        override fun doInBackground(vararg voids: Void): Void? {
            // Low priority, one step above THREAD_PRIORITY_BACKGROUND
            Process.setThreadPriority(9)
            for (i in list.indices) {
                // Ids are reserved for all items before any media is processed, so a failure on
                // one item cannot shift the indices of the items after it.
                var postingId: Int = insertPostIntoDB()
                postingIds.add(postingId)
            }
            for (i in list.indices) {
                var model: GalleryMediaModel = list[i]
                var postingId: Int = postingIds[i]
                if (model.isVideo) {
                    try {
                        var retriever = MediaMetadataRetriever()
                        retriever.setDataSource(model.mediaPath);
                        // frameAtTime with no time argument returns a representative frame; its
                        // width and height are what gets recorded as the media dimensions.
                        var finalBitmap: Bitmap = retriever.frameAtTime
                        var sameWidth = finalBitmap.width
                        var sameHeight = finalBitmap.height
                        val finalPath = CommonUtils.saveImageIntoSDCard(finalBitmap, "80", NorrelioApplication.getAppContext())
                        val folder = CommonUtils.getStorageDir()
                        // Locale.US keeps the timestamp digits ASCII whatever the device locale,
                        // giving names such as VIDEO_<timestamp>.mp4 in the storage directory.
                        val timeStamp = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US).format(Date())
                        val imageFileName = "VIDEO_$timeStamp" + ".mp4"
                        val file = File(folder, imageFileName)
                        // The original bytes are copied unchanged, and the upload model points at
                        // this copy rather than at the gallery path.
                        FileUtils.copyFile(File(model.mediaPath), file)
                        // Shadows the gallery item inside this try block; the catch below still
                        // sees the gallery item under the name model.
                        val model = ImageUploadModel()
                        model.media_file = file.toString()
                        model.mediaType = 4
                        model.media_thumb = finalPath
                        model.postingId = postingId
                        model.mediaWidth = sameWidth
                        model.mediaHeight = sameHeight
                        uploadPost(model)
                        Log.d(TAG, "Video loaded now ready for upload and upload started")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e(TAG, "Exception occurred while getting video first frame or compressing video")
                    }
                } else {
                    try {
                        // decodeFile returns null on a null path or any exception; the !! then
                        // throws a NullPointerException, which the Exception catch below logs
                        // together with the source path.
                        var finalBitmap = decodeFile(model.mediaPath)
                        var sameWidth = finalBitmap!!.width
                        var sameHeight = finalBitmap.height
                        val finalPath = CommonUtils.saveImageIntoSDCard(finalBitmap, "80", NorrelioApplication.getAppContext())
                        val model = ImageUploadModel()
                        model.media_file = finalPath
                        model.mediaType = 2
                        model.postingId = postingId
                        model.mediaWidth = sameWidth
                        model.mediaHeight = sameHeight
                        uploadPost(model)
                        Log.d(TAG, "Image loaded now ready for upload and upload started")
                    } catch (e: OutOfMemoryError) {
                        Log.d(TAG, "Exception occurred while loading bitmap")
                    } catch (e: Exception) {
                        Log.d(TAG, "Exception occurred while loading bitmap")
                        Log.d(TAG, model.mediaPath)
                        e.printStackTrace()
                    }
                }
            }
            return null
        }

        /**
         * Decodes the full bitmap, then applies the EXIF orientation: 3 rotates 180°, 6 rotates
         * 90° and 8 rotates 270°. Any other value, including the default 1, returns the bitmap as
         * decoded. For example, a 4000x3000 photo tagged 6 comes back as 3000x4000, and the caller
         * records those rotated dimensions.
         */
        fun decodeFile(path: String?): Bitmap? {
            var bitmap: Bitmap? = null
            if (path == null) {
                return null
            }
            try {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options())
                val exif = ExifInterface(path)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
                val matrix = Matrix()
                if (orientation == 3) {
                    matrix.postRotate(180f)
                    return Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
                } else if (orientation == 6) {
                    matrix.postRotate(90f)
                    return Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
                } else if (orientation == 8) {
                    matrix.postRotate(270f)
                    return Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
                }
            } catch (e: Exception) {
                return null
            }

            return bitmap
        }

        /**
         * Fills an ImageUploadModel with the time, club id, location, source 2 and a media type.
         * The type comes from the global SharedData.IS_PHOTO flag (2 if set, otherwise 4), not
         * from the individual item. The method returns its local count.
         */
        private fun insertPostIntoDB(): Int {
            var count = 0
            val model = ImageUploadModel()
            val calendar = Calendar.getInstance()
            // SimpleDateFormat without a Locale formats with the device's default locale.
            val simpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentDate = simpleDate.format(calendar.time)
            val stringMap: MutableMap<String, String> = HashMap()
            stringMap["date_time"] = currentDate
            stringMap["clubid"] = subClubId
            stringMap["radio"] = "1"
            stringMap["description"] = ""
            stringMap["name"] = ""
            stringMap["public_club_ids"] = ""
            stringMap["link_url"] = ""
            stringMap["media_dominant_color"] = ""
            stringMap["link_url"] = ""

            val doubleMap: MutableMap<String, Double> = HashMap()
            doubleMap["latitude"] = lat
            doubleMap["longitude"] = lan

            val intMap: MutableMap<String, Int> = HashMap()
            intMap["source"] = 2

            model.stringMap = stringMap
            model.integerMap = intMap
            model.doubleMap = doubleMap
            if (SharedData.IS_PHOTO) {
                model.mediaType = 2
                intMap["media_type"] = 2
            } else {
                model.mediaType = 4
                intMap["media_type"] = 4
            }
            return count
        }

        /**
         * Replaces the model's three maps with request fields: credentials, club id, coordinates,
         * source 2, the original width and height, and a media type. The type 4 is kept as is, and
         * any other value is sent as 2.
         */
        private fun uploadPost(uploadModel: ImageUploadModel) {
            val stringMap: MutableMap<String, String> = HashMap()
            val doubleMap: MutableMap<String, Double> = HashMap()
            val intMap: MutableMap<String, Int> = HashMap()

            val calendar = Calendar.getInstance()
            val simpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentDate = simpleDate.format(calendar.time)
            stringMap["date_time"] = currentDate

            stringMap["clubid"] = subClubId
            stringMap["session_id"] = sessionId
            stringMap["api_key"] = apiKey
            stringMap["media_dominant_color"] = ""
            stringMap["link_url"] = ""
            stringMap["name"] = encryptedId
            stringMap["radio"] = "1"
            stringMap["description"] = ""
            stringMap["description"] = ""
            stringMap["name"] = ""
            stringMap["public_club_ids"] = ""
            stringMap["link_url"] = ""


            doubleMap["latitude"] = lat
            doubleMap["longitude"] = lan

            intMap["source"] = 2
            if (uploadModel.mediaType == 4) {
                intMap["media_type"] = 4
            } else {
                intMap["media_type"] = 2
            }
            stringMap["account_id"] = encryptedId


            intMap["oimg_width"] = uploadModel.mediaWidth
            intMap["oimg_height"] = uploadModel.mediaHeight

            uploadModel.stringMap = stringMap
            uploadModel.doubleMap = doubleMap
            uploadModel.integerMap = intMap
        }

        /**
         * Runs on the main thread once every item has been handled. From Android O a service
         * started while the app is in the background must use startForegroundService, so the
         * shared flag is set before that start.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val foreground = Foreground.get()
                val isBackground = foreground.isBackground
                if (isBackground) {
                    SharedData.IS_COMING_FROM_BACKGROUND = true
                    val intent = Intent(NorrelioApplication.getAppContext(), MediaUploadService::class.java)
                    NorrelioApplication.getAppContext().startForegroundService(intent)
                } else {
                    val intent = Intent(NorrelioApplication.getAppContext(), MediaUploadService::class.java)
                    NorrelioApplication.getAppContext().startService(intent)
                }
            } else {
                // Below Android O there is no background start limit, so startService is used
                // whatever the app state.
                val intent = Intent(NorrelioApplication.getAppContext(), MediaUploadService::class.java)
                NorrelioApplication.getAppContext().startService(intent)
            }
        }
    }
}
