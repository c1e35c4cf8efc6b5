package com.norrelio.util

import android.content.Context
import android.content.ContextWrapper
import android.util.Log

import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import timber.log.Timber

/**
 * Saves images based on RxJava2
 * This allows the images to be saved in the background
 */
object BitmapSaver {

    val TAG: String = BitmapSaver::class.java.simpleName

    /**
     * Runs on first access to this object, so the application instance must already exist.
     * Android's getDir adds an "app_" prefix, so both folders are created under the private
     * "app_data" directory.
     */
    init {
        val directory = ContextWrapper(NorrelioApplication.getInstance().applicationContext)
            .getDir("data", Context.MODE_PRIVATE)
        val imagePath = File(directory, ".images")
        val videoPath = File(directory, ".videos")
        createDir(imagePath)
        createDir(videoPath)
    }

    /**
     * Create directory if it does not exist
     * @param imagePath This is variable is a file path, directory
     */
    private fun createDir(imagePath: File) {
        // A failed mkdirs is only logged. Later saves into that folder then fail inside
        // CommonUtils and reach handleError.
        if (!imagePath.exists()) {
            // Create the storage directory if it does not exist
            if (!imagePath.mkdirs()) {
                Timber.d("Failed to create directory=$imagePath")
                return
            }
            Timber.d("Successfully created directory=$imagePath")
        }
    }

    /**
     * Saves the bitmap in the background
     * @param bitmapModel
     */
    fun saveBitmap(bitmapModel: BitmapModel) {
        // The file is written on an io thread and the result comes back on the main thread.
        // Recycling happens only after the write, so the bitmap is never freed while it is being
        // written.
        Observable.just(bitmapModel)
            .map { doInBackground(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onPostExecute(it)
            }, {
                handleError(it)
            })
    }


    /**
     * Saves the bitmap in the background and recycles it afterwards
     * @param bitmapModel
     */
    fun saveBitmapAndRecycle(bitmapModel: BitmapModel) {
        // This always recycles after saving, whatever shouldRecycleBitmap says.
        Observable.just(bitmapModel)
            .map { doInBackground(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onPostRecycleExecute(it)
            }, {
                handleError(it)
            })
    }

    /**
     * To save data in the background
     * This is for sticker image save
     * @param bitmapModel
     */
    fun saveStickerBitmap(bitmapModel: BitmapModel) {

        Observable.just(bitmapModel)
            .map { downloadStickerInBackground(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onPostExecute(it)
            }, {
                handleError(it)
            })
    }


    /**
     * Saves the bitmap to its file
     * @param bitmapModel
     */
    private fun doInBackground(bitmapModel: BitmapModel): BitmapModel {
        CommonUtils.saveBitmap(bitmapModel.bitmap, bitmapModel.file)
        return bitmapModel
    }

    /**
     * Saves the sticker bitmap to its file
     * @param bitmapModel
     */
    private fun downloadStickerInBackground(bitmapModel: BitmapModel): BitmapModel {
        CommonUtils.saveStickerBitmap(bitmapModel.bitmap, bitmapModel.file)
        return bitmapModel
    }

    /**
     * If it succeeds, a log message will be output and the bitmap recycled if requested
     * @param bitmapModel
     */
    private fun onPostExecute(bitmapModel: BitmapModel) {
        Timber.d("*****************************")
        Timber.d("Image saved successfully.")
        Timber.d("path=" + bitmapModel.file.absolutePath)
        Timber.d("*****************************")

        // Recycling is skipped when the flag is false, so the caller can keep using the bitmap.
        if (bitmapModel.shouldRecycleBitmap) {
            bitmapModel.bitmap.recycle()
        }
    }

    /**
     * If it succeeds, a log message will be output and memory will be released.
     * @param bitmapModel
     */
    private fun onPostRecycleExecute(bitmapModel: BitmapModel) {
        // The isRecycled check avoids recycling twice when the caller has already freed the
        // bitmap.
        if (bitmapModel.bitmap != null && !bitmapModel.bitmap.isRecycled) {
            bitmapModel.bitmap.recycle()
        }

        Timber.d("*****************************")
        Timber.d("Image saved successfully.")
        Timber.d("path=" + bitmapModel.file.absolutePath)
        Timber.d("*****************************")
    }

    /**
     * Error handling
     * @param t Throwable Class
     */
    private fun handleError(t: Throwable) {
        // Errors are logged only in debug builds. On failure the bitmap is never recycled, even
        // when recycling was requested.
        if (SharedData.DEBUG) {
            Log.e(TAG, "Error occurred while saving Image")
        }
    }


}
