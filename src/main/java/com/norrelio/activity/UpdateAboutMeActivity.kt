/*
 * Lets the signed-in user edit their own "about me" text and save it through a presenter. On
 * create it reads the user's own person record from the local database on an IO thread and shows
 * the stored text. A text listener keeps a remaining-character counter against 160 and shows the
 * save icon only while the text differs from the loaded value. Saving trims the text and starts
 * the presenter, and the result comes back through the callback methods here, which reset
 * isApiRunning and re-enable the field.
 */
package com.norrelio.activity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norrelio.R
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.presenter.UpdateAboutMePresenter
import com.norrelio.slidr.Slidr
import com.norrelio.util.CommonUtils
import com.norrelio.view.EditAboutUsCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.update_aboutus_activity.*
import timber.log.Timber

class UpdateAboutMeActivity : AppCompatActivity(), EditAboutUsCallback {

    private lateinit var mUpdateAboutUsPresenter: UpdateAboutMePresenter
    /**
     * Loaded value used as the baseline for change detection. While it is still null, any text
     * counts as changed.
     */
    private var aboutMe: String? = null
    private var profilePhotoUrl: String? = null

    /**
     * Set when a save starts and cleared by either callback. While it is set, the next text change
     * disables the edit field.
     */
    private var isApiRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_aboutus_activity)

        // Newer devices get a light status bar with a fixed colour, and older ones get a
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }

        initialize()
        Slidr.attach(this)
        // Keeps the keyboard open when the screen appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        val typeface = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        val typeface_semi_bold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")

        about_text_count?.typeface = typeface
        edittext_aboutus?.typeface = typeface
        about_us_title?.typeface = typeface_semi_bold

        // The query result is delivered on the main thread after onCreate returns, so the listener
        // below is already attached and reacts to the text that onSuccess sets.
        getMyInfo()

        edittext_aboutus?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Disabling happens only in response to a change, so the keystroke that triggers
                // it still goes through.
                if (isApiRunning) edittext_aboutus?.isEnabled = false

                // Trim leading and trailing whitespace
                val text = (edittext_aboutus?.text).toString()
                var st = 0
                var end = text.length - 1
                var chars = false

                // Scans st forward past characters at or below space, then scans end backward. For
                // "  hi " this gives st=2 and end=3, which yields "hi". For all-blank or empty
                // text it yields an empty string.
                while (st <= end) {
                    val isBlank: Boolean = text[if (!chars) st else end] <= ' '
                    if (!chars) {
                        if (!isBlank)
                            chars = true
                        else
                            st++
                    } else {
                        if (!isBlank)
                            break
                        end--
                    }
                }

                val trimmeditText = text.subSequence(st, end + 1).toString()

                // Only clears an existing error, so reaching 3 trimmed characters removes an
                // earlier warning.
                if (trimmeditText.length >= 3) {
                    edittext_aboutus?.error = null
                }

                // Compares the raw, untrimmed text ignoring case. A change of case alone keeps the
                // icon hidden, but an added trailing space shows it.
                if (!s.toString().equals(aboutMe, ignoreCase = true)) {
                    about_us_save_icon?.visibility = View.VISIBLE
                } else {
                    about_us_save_icon?.visibility = View.GONE
                }

                val character_left_length = UpdateAboutMeActivity.MAX_CHARACTER_LENGTH
                // Remaining count is 160 minus the current length. For example, 45 characters show
                // 115. No cap is applied here, so longer text gives a negative number.
                val character_left = (character_left_length - edittext_aboutus.text.length).toString()
                about_text_count?.text = CommonUtils.getIntegerTextFromSelectedLocale(this@UpdateAboutMeActivity, character_left)
            }
        })

        about_us_save_icon?.setOnClickListener {
            if (CommonUtils.isNetworkIsConnected(this@UpdateAboutMeActivity)) {
                // Swaps the save icon for the progress animation until a callback hides it.
                about_us_save_icon?.visibility = View.GONE
                gif_progress_drawable?.visibility = View.VISIBLE
                // Trim leading and trailing whitespace
                val text = (edittext_aboutus?.text).toString()
                var st = 0
                var end = text.length - 1
                var chars = false

                while (st <= end) {
                    val isBlank: Boolean = text[if (!chars) st else end] <= ' '
                    if (!chars) {
                        if (!isBlank)
                            chars = true
                        else
                            st++
                    } else {
                        if (!isBlank)
                            break
                        end--
                    }
                }

                val trimmeditText = text.subSequence(st, end + 1).toString()
                isApiRunning = true
                // A new presenter is built for each save and is given the trimmed text and the
                // progress view.
                mUpdateAboutUsPresenter = UpdateAboutMePresenter(this@UpdateAboutMeActivity, this@UpdateAboutMeActivity, trimmeditText, gif_progress_drawable)
                mUpdateAboutUsPresenter.start()
            } else {
                val builder = AlertDialog.Builder(this@UpdateAboutMeActivity)
                builder.setMessage(getString(R.string.no_internet))
                builder.setCancelable(false)
                builder.setPositiveButton(
                        R.string.ok_label
                ) { dialog, _ -> dialog.dismiss() }
                val alert = builder.create()
                alert.show()
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
                // Buttons exist only after show(), which is why the colour is set after it.
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
            }

        }

        username_club_nav_icon?.setOnClickListener { onBackPressed() }

    }

    /**
     * Looks up the login user's account id and then that account's person of type MYSELF, off the
     * main thread. If the callable returns null, RxJava routes the failure to onError.
     */
    private fun getMyInfo() {
        Observable.fromCallable { NorrelioAppDatabaseManager.db.personDao()
                .findPersonByAccountIdAndType(NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId, PersonType.MYSELF.value) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccess, this::onError, this::onComplete)
    }

    /**
     * Fills the field and puts the cursor at the end of the text, capped at position 100. For
     * example, 130 characters place the cursor at 100.
     */
    private fun onSuccess(personEntity: PersonEntity) {
        aboutMe = personEntity.aboutMe
        profilePhotoUrl = personEntity.profilePhotoUrl

        if (!aboutMe.isNullOrEmpty()) {
            edittext_aboutus!!.setText(aboutMe)

            val text = aboutMe!!

            var end = text.length
            if (end > 100)
                end = 100

            edittext_aboutus!!.setSelection(end)
        }
    }

    /**
     * A failed load is only logged, so the field stays as it was.
     */
    private fun onError(t: Throwable) {
        Timber.d(t)
    }

    private fun onComplete() {

    }

    companion object {
        /**
         * Character budget used by the remaining-count display.
         */
        private var MAX_CHARACTER_LENGTH = 160
    }

    private fun initialize() {
        gif_progress_drawable?.enableMergePathsForKitKatAndAbove(true)
        gif_progress_drawable?.let { gif_progress_drawable.enableMergePathsForKitKatAndAbove(true) }
    }

    /**
     * Resets the in-flight state, hides the keyboard and closes the screen.
     */
    override fun onEditAboutUsCallbackAPISuccess() {
        gif_progress_drawable?.visibility = View.GONE
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        isApiRunning = false
        edittext_aboutus?.isEnabled = true
        finish()
    }

    /**
     * Resets the in-flight state but keeps the screen open so the user can retry. The error text
     * is not shown; a fixed message is shown instead.
     */
    override fun onEditAboutUsCallbackAPIFailure(error: String) {
        gif_progress_drawable?.visibility = View.GONE
        isApiRunning = false
        edittext_aboutus?.isEnabled = true
        Toast.makeText(this, resources.getString(R.string.failed_to_update_about_me), Toast.LENGTH_SHORT).show()
    }

    override fun attachBaseContext(newBase: Context) {
        // The activity's base context is replaced by the locale-adjusted one from CommonUtils.
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Slide-out animation for the exit transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

}
