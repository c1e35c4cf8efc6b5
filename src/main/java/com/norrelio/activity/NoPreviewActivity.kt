package com.norrelio.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.norrelio.R
import com.norrelio.util.CommonUtils
import com.norrelio.vebblercamera.CameraActivity

/**
 * Shown in place of the camera once the camera permission has been refused: it says why the
 * camera is needed and opens the app's system settings, where the permission can be granted.
 * Home opens it for every answer to its camera request, so an allowed camera goes on to the scanner.
 */
class NoPreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, CameraActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.no_preview_activity)

        val semiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        val regular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        findViewById<TextView>(R.id.noPreviewTitle)?.typeface = semiBold
        findViewById<TextView>(R.id.noPreviewMessage)?.typeface = regular
        findViewById<TextView>(R.id.openSettings)?.typeface = semiBold

        findViewById<TextView>(R.id.openSettings)?.setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
            startActivity(intent)
            finish()
        }
        findViewById<ImageView>(R.id.closeNoPreview)?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The callers slide this screen in from the top, so it leaves downwards.
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }
}
