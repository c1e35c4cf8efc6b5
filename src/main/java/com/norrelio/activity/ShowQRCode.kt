/*
 * Shows a QR image loaded from the "qr_code" intent extra and lets the user share it through a
 * chooser or save it to the gallery. onCreate styles the screen, loads the image with Picasso and
 * stores the rendered bitmap in mbitmap once loading succeeds. The share and save buttons use
 * touch listeners that play a spring scale animation, then, after 200 ms, check the storage write
 * permission. When it is missing, requestStoragePermission asks with request code 1 (share) or 2
 * (save), and onRequestPermissionsResult resumes the matching action from the stored mbitmap, so
 * mbitmap is state shared between the taps and that callback.
 */
package com.norrelio.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.locale.LocaleManager
import com.norrelio.locale.MyContextWrapper
import com.norrelio.slidr.Slidr
import com.norrelio.util.CommonUtils
import kotlinx.android.synthetic.main.show_qr_code.*
import java.io.File
import kotlin.TypeCastException

/**
 * Show QRCode Class
 */
class ShowQRCode : AppCompatActivity() {
    /**
     * Image location from the "qr_code" extra, passed straight to Picasso; when null or empty, no
     * load starts and only an error toast appears.
     */
    private var mClubCode: String? = null

    var imagePath: String? = null
    /**
     * Bitmap currently drawn in qr_code; it stays null until a load succeeds or a tap reads it,
     * and the permission callback uses whatever value it holds then.
     */
    var mbitmap: Bitmap? = null
    private var subClubId: String? = null

    companion object {

        /**
         * Request code for the chooser started from the permission callback; it is kept apart from
         * the permission request codes 1 and 2.
         */
        private var SHARE_QR_CODE = 10
        private val TAG = ShowQRCode::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_qr_code)
        // From API 21 the status bar gets the border color with the light-status-bar flag; older
        // devices get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        SharedData.isNeedToOpenCamera = false

        this.mClubCode = intent.getStringExtra("qr_code")
        subClubId = intent.getStringExtra("subClubId")

        Slidr.attach(this)

        val regularFont = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        val boldFont = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")

        clubcode.typeface = boldFont
        shareinfo_line1.typeface = regularFont

        back_btn.setOnClickListener { finish() }

        // tracking screen view
        if (SharedData.IS_LIVE) {
            // Screen views are reported only when SharedData.IS_LIVE is set.
            NorrelioApplication.getInstance().trackScreenView(
                    getString(R.string.qr_code_view))
        }
        // Both listeners are installed before the image loads, so a tap can arrive while qr_code
        // holds no bitmap; each handler catches the failed cast and just prints it.
        setOnClickShare(sharecode)
        setOnClickDownload(downloadcode)

        // NO_CACHE and NO_STORE make Picasso skip its cache on read and not keep the result, so
        // each opening fetches the image again.
        if (!mClubCode.isNullOrEmpty()) {
            //Picasso logic
            Picasso.get().load(mClubCode).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(qr_code, object : Callback {
                        // Hides the loading animation and captures the drawn bitmap; a failed cast
                        // is caught, leaving mbitmap null without ending the activity.
                        override fun onSuccess() {
                            gif_drawable.visibility = View.GONE
                            try {
                                mbitmap = (qr_code.getDrawable() as BitmapDrawable).getBitmap()
                            } catch (e: TypeCastException) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // On failure only the loading animation is hidden; mbitmap keeps its
                        // previous value.
                        override fun onError(e: Exception) {
                            gif_drawable.visibility = View.GONE
                        }
                    })
        } else {
            Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
        }
        shareinfo_line1.setText(R.string.share_club_code_warning)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Wraps the base context with the language from LocaleManager so this screen's resources
     * resolve in that language; this has to happen here, before onCreate reads any strings.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
                MyContextWrapper.wrap(newBase, LocaleManager.getLanguage()))

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Request permission for accessing storage
     */
    fun requestStoragePermission(permissionCode: Int) {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The rationale dialog cannot be cancelled, so the user must press OK, which then
            // sends the request with the same permissionCode and routes the answer to the matching
            // branch below.
            val builder = AlertDialog.Builder(this@ShowQRCode)
            builder.setMessage(getString(R.string.gallery_permission_msg))
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.ok_label) { dialog, id ->
                dialog.dismiss()
                ActivityCompat.requestPermissions(this@ShowQRCode, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        permissionCode)
            }
            val dialog = builder.create()
            dialog.show()

            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setTextColor(Color.RED)
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setTextColor(Color.RED)

        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    permissionCode)
        }
    }

    /**
     * Permission callback method
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Code 1 resumes a share and code 2 resumes a save; any other code goes to the superclass.
        when (requestCode) {
            1 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Unlike the tap path, this uses the stored mbitmap without reading the
                    // drawable again, and it starts the chooser for a result with SHARE_QR_CODE.
                    imagePath = CommonUtils.saveImageIntoHiddenSDCardFromLifeStream(mbitmap, "100", applicationContext, false)
                    val imageFilePath = File(imagePath!!).absolutePath
                    val uri = Uri.parse("file://$imageFilePath")
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.type = "image/*"
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    this.startActivityForResult(Intent.createChooser(intent, CommonUtils.getStringFromResource(this@ShowQRCode, R.string.share_code_via)), SHARE_QR_CODE)

                } else {
                    showPermissionDialog()
                }
            }

            2 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses CommonUtils.saveBitmap and shows no toast, while a tap with permission
                    // already granted uses saveImageIntoGallary and a confirmation toast.
                    CommonUtils.saveBitmap(mbitmap)
                } else {
                    showPermissionDialog()
                }
            }
            else -> {
                // Other requests are handled by the superclass
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Tells the user the image could not be saved; its only button dismisses it, and no new
     * request is made.
     */
    private fun showPermissionDialog() {
        val builder = AlertDialog.Builder(this@ShowQRCode)
        builder.setMessage(getString(R.string.image_save_deny))
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok_label) { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()

        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setTextColor(Color.RED)
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setTextColor(Color.RED)
    }

    fun setOnClickShare(v: ImageView?) {

        // A touch listener is used instead of a click listener so press and release can drive the
        // spring: ACTION_DOWN attaches the spring to this view and moves it toward 0.4, and
        // ACTION_UP moves it back to 0.0.
        v!!.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(v)
                        FacebookReboundListener.scaleSpring.setEndValue(0.4)

                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)

                        // The 200 ms delay lets the release animation play before the permission
                        // prompt or the chooser covers the screen.
                        v.postDelayed({
                            if (ActivityCompat.checkSelfPermission(this@ShowQRCode, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission(1)
                            } else {
                                try {

                                    // The bitmap is read from the view again at tap time, so the
                                    // share uses the image as it is drawn now.
                                    mbitmap = (qr_code.getDrawable() as BitmapDrawable).getBitmap()

                                    if (mbitmap != null) {
                                        imagePath = CommonUtils.saveImageIntoHiddenSDCardFromLifeStream(mbitmap, "100", applicationContext, false)
                                        val imageFilePath = File(imagePath!!).absolutePath
                                        val uri = Uri.parse("file://$imageFilePath")
                                        val intent = Intent(Intent.ACTION_SEND)
                                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                                        intent.type = "image/*"
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        startActivity(Intent.createChooser(intent, CommonUtils.getStringFromResource(this@ShowQRCode, R.string.share_code_via)))
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }, 200) // delay


                    }
                    else -> return false
                }
                // Returning true for ACTION_DOWN claims the gesture, which is what makes the later
                // ACTION_UP arrive here; other actions return false.
                return true
            }
        })
    }


    fun setOnClickDownload(v: ImageView?) {

        v!!.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(v)
                        FacebookReboundListener.scaleSpring.setEndValue(0.4)

                    }
                    MotionEvent.ACTION_UP -> {

                        // run scale animation
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        // Here the bitmap is read before the permission check, so a save resumed
                        // under code 2 uses the current image.
                        v.postDelayed({
                            try {
                                mbitmap = (qr_code.getDrawable() as BitmapDrawable).getBitmap()

                                if (ActivityCompat.checkSelfPermission(this@ShowQRCode, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                    requestStoragePermission(2)
                                } else {
                                    if (mbitmap != null) {
                                        // Saving and the confirmation toast happen only when a
                                        // bitmap exists; any failure inside the delayed block is
                                        // printed and otherwise ignored.
                                        CommonUtils.saveImageIntoGallary(mbitmap, "100", this@ShowQRCode, false, true)
                                        Toast.makeText(this@ShowQRCode, R.string.club_code_saved, Toast.LENGTH_SHORT).show()

                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }, 200) // delay
                    }
                    else -> return false
                }
                return true
            }
        })
    }
}
