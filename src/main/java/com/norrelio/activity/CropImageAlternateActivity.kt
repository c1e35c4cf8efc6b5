/*
 * Decodes the picture on an io thread into a centred square, shows it, and on Done writes it to a
 * new internal file. The subscription is kept in disposable and disposed in onDestroy, so a load
 * still running when the screen closes delivers nothing to it. Any load failure ends the screen
 * with RESULT_CANCELED.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norrelio.R
import com.norrelio.util.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Crops a profile or club photo to the centred square shown on screen. "imageUri" is a file or
 * content Uri, or a plain path; "sourceValue" (1 camera, 2 gallery) comes back as "source" with
 * the cropped file's "imagePath".
 */
class CropImageAlternateActivity : AppCompatActivity() {

    private var bitmap: Bitmap? = null
    private var sourceValue = 0
    private var disposable: Disposable? = null

    companion object {
        private val TAG = CropImageAlternateActivity::class.java.simpleName
        /**
         * Bounds both the decode and the side of the final square.
         */
        private const val MAX_SIZE = 1024
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.crop_image_alternate_activity)

        val semiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        findViewById<TextView>(R.id.cancelCrop)?.typeface = semiBold
        findViewById<TextView>(R.id.doneCrop)?.typeface = semiBold

        // 0 when the extra is missing; it is returned as given.
        sourceValue = intent.getIntExtra("sourceValue", 0)
        val imageUri = intent.getStringExtra("imageUri")

        findViewById<TextView>(R.id.cancelCrop)?.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<TextView>(R.id.doneCrop)?.setOnClickListener { cropAndFinish() }

        // Shown until onImageLoaded or onImageFailed hides it.
        showLoader(true)
        disposable = Observable.fromCallable { loadSquare(imageUri) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onImageLoaded(it) }, { onImageFailed(it) })
    }

    /**
     * Decodes the picture at most MAX_SIZE a side and cuts the centred square out of it.
     */
    private fun loadSquare(imageUri: String?): Bitmap {
        if (imageUri.isNullOrEmpty()) {
            throw IllegalArgumentException("no image")
        }
        val uri = Uri.parse(imageUri)
        // Content Uris are read as bytes through the resolver and file Uris by their path;
        // anything else, such as a plain path with no scheme, is passed as given. A content stream
        // that fails to open gives null and so the decode error below.
        val decoded: Bitmap? = when (uri.scheme) {
            "content" -> contentResolver.openInputStream(uri)?.use { CommonUtils.getBitmap(it.readBytes(), MAX_SIZE, MAX_SIZE) }
            "file" -> CommonUtils.getBitmap(uri.path, MAX_SIZE, MAX_SIZE, 0)
            else -> CommonUtils.getBitmap(imageUri, MAX_SIZE, MAX_SIZE, 0)
        }
        if (decoded == null) {
            throw IllegalArgumentException("cannot decode $imageUri")
        }
        // Worked example: 800x600 gives side 600, an x offset of 100 and a y offset of 0.
        val side = Math.min(decoded.width, decoded.height)
        val square = Bitmap.createBitmap(decoded, (decoded.width - side) / 2, (decoded.height - side) / 2, side, side)
        // Scales only when the square is still larger than MAX_SIZE, for example a 1200 square
        // becomes 1024; smaller squares keep their size.
        return if (side > MAX_SIZE) Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) else square
    }

    private fun onImageLoaded(square: Bitmap) {
        showLoader(false)
        bitmap = square
        findViewById<ImageView>(R.id.cropImageView)?.setImageBitmap(square)
    }

    private fun onImageFailed(throwable: Throwable) {
        Timber.e(throwable)
        showLoader(false)
        Toast.makeText(this, R.string.something_went_wrong_msg, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun cropAndFinish() {
        // Done before the picture has loaded does nothing.
        val square = bitmap ?: return
        val file = CommonUtils.saveToInternalStorage(false)
        // storeBitmap's result decides between returning the path and cancelling.
        if (CommonUtils.storeBitmap(file, square, false)) {
            Timber.d("%s: cropped to %s", TAG, file.path)
            val intent = Intent()
            intent.putExtra("imagePath", file.path)
            intent.putExtra("source", sourceValue)
            setResult(Activity.RESULT_OK, intent)
        } else {
            Toast.makeText(this, R.string.something_went_wrong_msg, Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_CANCELED)
        }
        // Finishes in either case, so a failed save doesn't leave the user on this screen.
        finish()
    }

    private fun showLoader(show: Boolean) {
        findViewById<ProgressBar>(R.id.cropProgress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
