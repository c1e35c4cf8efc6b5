package com.norrelio.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonElement
import com.norrelio.R
import com.norrelio.presenter.UpdateClubDescriptionPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.view.UpdateClubDescriptionView

/**
 * This class is used to
 * - Update group description
 *
 */
class UpdateClubDescriptionActivity : AppCompatActivity(), UpdateClubDescriptionView {

    private var slidrInterface: SlidrInterface? = null

    //Initially load description
    private lateinit var clubDescription: String
    //Initially load club id
    private lateinit var clubId: String

    // Typeface variables
    private lateinit var regular: Typeface
    private var openSansBold: Typeface? = null
    private lateinit var semiBoldTypeface: Typeface
    private lateinit var openSansSemiBold: Typeface

    /**
     * This api is called when activity is created
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        animateCameraPreview()
        setContentView(R.layout.update_club_description)

        // Light status bar icons need a colored status bar, which exists from Lollipop on; older
        // devices get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }

        // Get data from intent
        clubDescription = intent.getStringExtra("description") ?: ""
        // Missing extras become empty strings, so both lateinit fields are always set before any
        // listener can read them.
        clubId = intent.getStringExtra("club_id") ?: ""

        // Initialize font type
        regular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        semiBoldTypeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        openSansSemiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")

        //Set custom font
        findViewById<TextView>(R.id.desc_menuItemSave)?.setTypeface(regular)
        findViewById<TextView>(R.id.desc_settings_edit_club_title)?.setTypeface(openSansSemiBold)
        findViewById<EditText>(R.id.description)?.setTypeface(regular)

        findViewById<EditText>(R.id.description).setText(clubDescription)

        // Set listener to go back to previous class
        findViewById<ImageView>(R.id.desc_backImageButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // Set listener to invoke API on click of save
        findViewById<TextView>(R.id.desc_menuItemSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A fresh presenter is built on every tap, so each tap sends its own request with
                // the text as it is at that moment.
                var presenter = UpdateClubDescriptionPresenter(
                    this@UpdateClubDescriptionActivity,
                    clubId, this@UpdateClubDescriptionActivity
                )
                // The text is read at click time, so the request carries the user's edits rather
                // than the initial description.
                presenter.start(findViewById<EditText>(R.id.description).text.toString())
            }
        })

    }

    /**
     * API is called when the activity is started
     */
    override fun onStart() {
        super.onStart()
    }

    /**
     * API is called when the activity reloaded from the restarted state
     */
    override fun onRestart() {
        super.onRestart()
    }

    /**
     * API is called when the activity has user interaction
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * API is called when the activity is in background
     */
    override fun onPause() {
        super.onPause()
    }

    /**
     * API is called when the activity is stopped
     */
    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * API to attach the back slide behaviour to the activity
     */
    fun animateCameraPreview() {
        // The built config is not passed to Slidr; the default config is attached
        SlidrConfig.Builder()
            .position(SlidrPosition.LEFT)
            .sensitivity(1f)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f)
            .distanceThreshold(.25f)
            .edge(true)
            .edgeSize(0.7f)
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {
                }

                override fun onSlideChange(percent: Float) {
                }

                override fun onSlideOpened() {
                }

                override fun onSlideClosed() {
                }
            })
            .build()

        slidrInterface = Slidr.attach(this)
    }

    /**
     * This callback is called on successfull of update club desc API
     * @param data data passed as response
     *@param clubdescription updated desc
     */
    override fun onUpdateClubDescAPISuccess(
        data: JsonElement?,
        clubdescription: String?
    ) {
        val intent = Intent()
        // The result carries the field's current text, not the clubdescription argument; the
        // caller reads it under the "clubDesc" key.
        intent.putExtra("clubDesc", findViewById<EditText>(R.id.description).text.toString())
        // RESULT_OK is set only here, so leaving by back, the back button or a slide returns the
        // default RESULT_CANCELED.
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * This callback is called on failure of update club desc API
     * @param error error string
     */
    override fun onUpdateClubDescAPIFailure(error: String) {
    }

    /**
     * API is called when on back press is pressed
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // The transition is set right after super.onBackPressed has finished the activity, so it
        // replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }
}
