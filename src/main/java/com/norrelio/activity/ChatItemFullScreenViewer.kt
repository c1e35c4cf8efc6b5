/*
 * Shows one chat image full screen, with a shared-element entry and a Slidr slide-to-close
 * gesture. onCreate postpones the entry transition, reads the url, transition name and photo flag
 * from the intent, and loads the image with Glide. sliderAnimation attaches the gesture, whose
 * close callback calls onBackPressed just as the close button does.
 */
package com.norrelio.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.norrelio.R
import com.norrelio.glide.GlideApp
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils

@SuppressLint("NewApi")
class ChatItemFullScreenViewer : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        window.sharedElementEnterTransition = TransitionInflater.from(this).inflateTransition(R.transition.shared_element_transation)
        // Holds the shared-element entry until the image is ready. Every branch below calls
        // supportStartPostponedEnterTransition; a path that skipped it would leave the entry
        // animation waiting.
        supportPostponeEnterTransition()

        setContentView(R.layout.chat_fullscreen_viewer)
        sliderAnimation()
        findViewById<ImageView>(R.id.closeWindow)?.setOnClickListener {
            onBackPressed()
        }

        val url = intent.getStringExtra("url")
        val transition = intent.getStringExtra("transition") ?: ""
        val isGif = intent.getBooleanExtra("isGif", false)
        val isPhoto = intent.getBooleanExtra("isPhoto", false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Gives the image view the transition name from the intent so the shared element can
            // match the launching view. Below Lollipop this step is skipped.
            findViewById<ImageView>(R.id.imageViewer).transitionName = transition
        }

        // Photos go through a custom target so the transition resumes only when a bitmap or a
        // failure arrives. The first bitmap can be the 0.2-scale thumbnail. A failure still
        // resumes the transition so the screen is not stuck.
        if(isPhoto)
        {
            GlideApp.with(this)
                    .asBitmap()
                    .load(url)
                    .thumbnail(0.2f)
                    .into(object : CustomViewTarget<View, Bitmap>(findViewById<View>(R.id.imageViewer)) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            supportStartPostponedEnterTransition()
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                            findViewById<ImageView>(R.id.imageViewer).setImageBitmap(resource)
                            supportStartPostponedEnterTransition()
                        }
                    })
        }
        else
        {
            // Other media resume at once and use a square view as wide as the screen. On a
            // 1080-pixel-wide screen the view is 1080 by 1080, and override(1080) asks Glide for
            // that same square.
            supportStartPostponedEnterTransition()

            findViewById<ImageView>(R.id.imageViewer).layoutParams.width = CommonUtils.getScreenWidth(this)
            findViewById<ImageView>(R.id.imageViewer).layoutParams.height = CommonUtils.getScreenWidth(this)

            GlideApp.with(this)
                    .load(url)
                    .thumbnail(0.2f)
                    .override(CommonUtils.getScreenWidth(this))
                    .into(findViewById<ImageView>(R.id.imageViewer))
        }
    }

    /**
     * Configures Slidr with a black scrim fading from 0.8 to 0 alpha and thresholds of 2400
     * velocity or 0.25 distance.
     */
    private fun sliderAnimation()
    {

        val config = SlidrConfig.Builder()
                .position(SlidrPosition.TOP)
                .sensitivity(1.0f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0.0f)
                .velocityThreshold(2400f)
                .distanceThreshold(0.25f)
                .edge(true)
                .edgeSize(0.5f) // The % of the screen that counts as the edge
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {}

                    override fun onSlideChange(percent: Float) {}

                    override fun onSlideOpened() {}

                    override fun onSlideClosed() {
                        this@ChatItemFullScreenViewer.onBackPressed()
                    }
                })
                .build()

        Slidr.attach(this, config)
    }
}
