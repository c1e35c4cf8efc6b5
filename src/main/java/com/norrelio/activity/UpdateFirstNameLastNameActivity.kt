/*
 * Lets the signed-in user edit their own first and last name. On creation it loads the MYSELF
 * person record off the main thread, fills both fields and keeps the loaded values. Text watchers
 * compare each edit with those values, ignoring case, and show the save icon while either name
 * differs. Tapping save checks the network, the lengths and a letters-and-spaces pattern, then
 * passes both names to UpdateFirstNameLastNamePresenter. The presenter answers through the
 * EditFirstNameLastNameCallback methods: success closes the screen and failure re-enables the
 * fields. isApiRunning stays true from the save tap until either callback runs.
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.rengwuxian.materialedittext.MaterialEditText
import com.norrelio.R
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.presenter.UpdateFirstNameLastNamePresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrInterface
import com.norrelio.util.CommonUtils
import com.norrelio.view.EditFirstNameLastNameCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Acts as the presenter's callback target, so the presenter's API result comes back into this
 * activity.
 */
class UpdateFirstNameLastNameActivity : AppCompatActivity(), EditFirstNameLastNameCallback {

    /**
     * A new presenter is built on each accepted save tap, using the names in the fields at that
     * moment.
     */
    private var mUpdateFirstNameLastNamePresenter: UpdateFirstNameLastNamePresenter? = null

    /**
     * Values loaded from the database in onSuccess. They stay null until that load finishes, and
     * any text then counts as a change.
     */
    private var firstName: String? = null
    private var lastName: String? = null
    private var profilePhotoUrl: String? = null

    /**
     * Recomputed from the current field text when a field loses or gains focus and again on each
     * save tap, so a stale value is never used for the save decision.
     */
    private var is_Valid_first_name: Boolean = false
    private var is_Valid_last_name: Boolean = false

    /**
     * The save icon stays visible while either flag is true. Each watcher hides it only when its
     * own name matches and the other flag is false.
     */
    private var isFirstNameChanged: Boolean = false
    private var isLastNameChanged: Boolean = false
    /**
     * True from the save tap until a presenter callback. While true, any text change disables the
     * field being edited.
     */
    private var isApiRunning: Boolean = false
    private var slidrInterface: SlidrInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.updatefirstnamelastnamelayout)
        // Lollipop and newer get a colored status bar with dark icons. Older versions get a
        // translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // Dark status bar icons on a light background.
            val uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions

            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        Slidr.attach(this)
        // initialize runs before getMyInfo, so the progress animation is set up before any request
        // can show it.
        initialize()
        getMyInfo()

        var nav: ImageView? = findViewById(R.id.settings_club_nav_icon)
        nav?.setOnClickListener {
            onBackPressed()
        }
        // Keeps the keyboard open on entry. Both callbacks and back navigation switch it to always
        // hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)


        var regularFont = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf");
        var semiBoldFont = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf");

        var privacyInfoTxt: TextView? = findViewById(R.id.settings_edit_firstname_title)
        privacyInfoTxt?.setTypeface(semiBoldFont)

        var fisrt_name: MaterialEditText? = findViewById(R.id.first_name)
        fisrt_name?.setTypeface(regularFont)

        var last_name: MaterialEditText? = findViewById(R.id.last_name)
        last_name?.setTypeface(regularFont)


        findViewById<MaterialEditText>(R.id.first_name)?.setOnFocusChangeListener { v, hasFocus ->
            is_Valid_first_name = CommonUtils.isValid(findViewById<MaterialEditText>(R.id.first_name)?.text.toString(), "^[a-zA-Z ]+$")
            if (!hasFocus) {
                if (findViewById<MaterialEditText>(R.id.first_name)?.text.toString().length == 0) {
                    findViewById<MaterialEditText>(R.id.first_name)?.error = getString(R.string.cant_blank)
                } else if ((findViewById<MaterialEditText>(R.id.first_name)?.text.toString()).length < 2) {
                    findViewById<MaterialEditText>(R.id.first_name)?.error = getString(R.string.minimucharfrstname)
                } else if (!is_Valid_first_name) {
                    findViewById<MaterialEditText>(R.id.first_name)?.error = getString(R.string.Alphabetsonly)
                }
            }
        }

        findViewById<MaterialEditText>(R.id.last_name)?.setOnFocusChangeListener { v, hasFocus ->
            is_Valid_last_name = CommonUtils.isValid(findViewById<MaterialEditText>(R.id.last_name)?.text.toString(), "^[a-zA-Z ]+$")
            if (!hasFocus) {
                if (findViewById<MaterialEditText>(R.id.last_name)?.text.toString().length == 0) {
                    findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.cant_blank)
                } else if ((findViewById<MaterialEditText>(R.id.last_name)?.text.toString()).length < 2) {
                    findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.minimucharlstname)
                } else if (!is_Valid_last_name) {
                    findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.Alphabetsonly)
                }
            }
        }

        // The checks run in order when focus is lost, and only the first that fails sets an error.
        // An empty field gets the blank message, a one-character field gets the minimum-length
        // message, and anything else failing the pattern gets the alphabets-only message.
        findViewById<MaterialEditText>(R.id.first_name)?.setOnFocusChangeListener { v, hasFocus ->
            is_Valid_first_name = CommonUtils.isValid(findViewById<MaterialEditText>(R.id.first_name)?.text.toString(), "^[a-zA-Z ]+$")
            if (!hasFocus) {
                if (findViewById<MaterialEditText>(R.id.first_name)?.text.toString().length == 0) {
                    findViewById<MaterialEditText>(R.id.first_name)?.error = getString(R.string.cant_blank)
                } else if ((findViewById<MaterialEditText>(R.id.first_name)?.text.toString()).length < 2) {
                    findViewById<MaterialEditText>(R.id.first_name)?.error = getString(R.string.minimucharfrstname)
                } else if (!is_Valid_first_name) {
                    findViewById<MaterialEditText>(R.id.first_name)?.error = getString(R.string.Alphabetsonly)
                }
            }
        }

        // Same ordered blank, length and pattern checks as for the first name, using the last-name
        // messages.
        findViewById<MaterialEditText>(R.id.last_name)?.setOnFocusChangeListener { v, hasFocus ->
            is_Valid_last_name = CommonUtils.isValid(findViewById<MaterialEditText>(R.id.last_name)?.text.toString(), "^[a-zA-Z ]+$")
            if (!hasFocus) {
                if (findViewById<MaterialEditText>(R.id.last_name)?.text.toString().length == 0) {
                    findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.cant_blank)
                } else if ((findViewById<MaterialEditText>(R.id.last_name)?.text.toString()).length < 2) {
                    findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.minimucharlstname)
                } else if (!is_Valid_last_name) {
                    findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.Alphabetsonly)
                }
            }
        }

        findViewById<MaterialEditText>(R.id.first_name)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Stops further typing while a save request is pending. The callbacks enable the
                // field again.
                if (isApiRunning) {
                    findViewById<MaterialEditText>(R.id.first_name)?.isEnabled = false
                }
                val value = findViewById<MaterialEditText>(R.id.first_name)?.text.toString()
                // Clears the error only once the trimmed text has three characters. For example,
                // "Al" keeps any error it already shows, even though two characters pass the save
                // check.
                if (value.trim { it <= ' ' }.length >= 3) {
                    findViewById<MaterialEditText>(R.id.first_name)?.error = null
                }
                // The comparison ignores case, so changing "anna" to "Anna" does not count as a
                // change and does not show the save icon.
                if (!charSequence.toString().equals(firstName, ignoreCase = true)) {
                    findViewById<ImageView>(R.id.name_save_icon)?.visibility = View.VISIBLE
                    isFirstNameChanged = true
                } else {
                    isFirstNameChanged = false
                    if (!isLastNameChanged) {
                        findViewById<ImageView>(R.id.name_save_icon)?.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        findViewById<MaterialEditText>(R.id.last_name)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (isApiRunning) {
                    findViewById<MaterialEditText>(R.id.last_name)?.isEnabled = false
                }
                val value = findViewById<MaterialEditText>(R.id.last_name)?.text.toString()
                // Unlike the first-name watcher, any non-blank text clears the last-name error.
                if (value.trim { it <= ' ' }.length > 0) {
                    findViewById<MaterialEditText>(R.id.last_name)?.error = null
                }
                if (!charSequence.toString().equals(lastName, ignoreCase = true)) {
                    findViewById<ImageView>(R.id.name_save_icon)?.visibility = View.VISIBLE
                    isLastNameChanged = true
                } else {
                    isLastNameChanged = false
                    if (!isFirstNameChanged) {
                        findViewById<ImageView>(R.id.name_save_icon)?.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        // Requests go out only when the device is connected. Otherwise an alert is shown and
        // nothing else changes.
        findViewById<ImageView>(R.id.name_save_icon)?.setOnClickListener {
            val isConnected = CommonUtils.isNetworkIsConnected(this)
            if (isConnected) {
                is_Valid_first_name = CommonUtils.isValid(findViewById<MaterialEditText>(R.id.first_name)?.text.toString(), "^[a-zA-Z ]+$")

                is_Valid_last_name = CommonUtils.isValid(findViewById<MaterialEditText>(R.id.last_name)?.text.toString(), "^[a-zA-Z ]+$")

                // Both names must have at least two characters after trimming and must pass the
                // letters-and-spaces pattern. For example, " A " trims to "A", has length 1 and is
                // rejected.
                if (findViewById<MaterialEditText>(R.id.first_name)?.text.toString().trim { it <= ' ' }.length >= 2
                        && findViewById<MaterialEditText>(R.id.last_name)?.text.toString().trim { it <= ' ' }.length >= 2
                        && is_Valid_last_name && is_Valid_first_name) {

                    // Valid names that still match the loaded values send no request.
                    if (isFirstNameChanged || isLastNameChanged) {
                        //onClick menuItemSave
                        Timber.d("onClick menuItemSave")

                        // Set before the presenter starts, so text changes made while the request
                        // runs disable the fields.
                        isApiRunning = true

                            findViewById<LottieAnimationView>(R.id.gif_progress_drawable)?.visibility = View.VISIBLE

                        mUpdateFirstNameLastNamePresenter = UpdateFirstNameLastNamePresenter(this, this,
                                findViewById<MaterialEditText>(R.id.first_name)?.text.toString(), findViewById<MaterialEditText>(R.id.last_name)?.text.toString())
                        mUpdateFirstNameLastNamePresenter?.start()

                            // Hidden so the same save cannot be tapped again. It reappears only
                            // when a later edit makes a name differ from the loaded value.
                            findViewById<ImageView>(R.id.name_save_icon)?.visibility = View.GONE
                    }
                } else {

                    // Error assignments run in sequence, so a later one replaces an earlier one on
                    // the same field. A name that is too short and also fails the pattern ends up
                    // showing the alphabets-only message.
                    if (findViewById<MaterialEditText>(R.id.first_name)?.text.toString().trim { it <= ' ' }.length == 0) {
                        findViewById<MaterialEditText>(R.id.first_name)?.error = getString(R.string.cant_blank)
                    } else if (findViewById<MaterialEditText>(R.id.first_name)?.text.toString().trim { it <= ' ' }.length < 2) {
                        findViewById<MaterialEditText>(R.id.first_name)?.error = getString(R.string.minimucharfrstname)
                    }
                    if (findViewById<MaterialEditText>(R.id.last_name)?.text.toString().isEmpty()) {
                        findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.cant_blank)
                    } else if (findViewById<MaterialEditText>(R.id.last_name)?.text.toString().trim { it <= ' ' }.length < 2) {
                        findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.minimucharlstname)
                    }

                    if (findViewById<MaterialEditText>(R.id.last_name)?.text.toString().trim { it <= ' ' }.length == 0) {
                        findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.minimucharlstname)
                    }

                    if (!is_Valid_first_name) {
                        findViewById<MaterialEditText>(R.id.first_name)?.error = getString(R.string.Alphabetsonly)
                    }
                    if (!is_Valid_last_name) {
                        findViewById<MaterialEditText>(R.id.last_name)?.error = getString(R.string.Alphabetsonly)
                    }
                }
            } else {
                // The dialog cannot be cancelled by tapping outside it or pressing back; only the
                // OK button closes it.
                val builder = AlertDialog.Builder(this@UpdateFirstNameLastNameActivity)
                builder.setMessage(getString(R.string.no_internet))
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }

                val alertDialog = builder.create()
                alertDialog.show()
                val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                negativeButton.setTextColor(Color.RED)
                val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton.setTextColor(Color.RED)
            }
        }
    }


    /**
     * get person info
     */
    private fun getMyInfo() {
        // Looks up the login user's account id, then that account's MYSELF person. Both run on the
        // io scheduler, and the result is delivered on the main thread so onSuccess can update
        // views.
        Observable.fromCallable { NorrelioAppDatabaseManager.db.personDao().findPersonByAccountIdAndType(NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId, PersonType.MYSELF.value) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ profileDetails -> onSuccess(profileDetails) },
                        { error -> onError(error) },
                        { onComplete() })
    }

    private fun onComplete() {}

    /**
     * Runs on the main thread with the loaded record.
     */
    private fun onSuccess(personEntity: PersonEntity) {

        // The originals are stored before setText below. setText fires the text watchers, which
        // then find the text equal to the stored value and leave the save icon hidden.
        firstName = personEntity.firstName
        lastName = personEntity.lastName
        profilePhotoUrl = personEntity.profilePhotoUrl

        findViewById<MaterialEditText>(R.id.first_name)?.setText(firstName)
        findViewById<MaterialEditText>(R.id.last_name)?.setText(lastName)
        // Moves the cursor to the end of each loaded name.
        findViewById<MaterialEditText>(R.id.first_name)?.setSelection(personEntity.firstName.length)
        findViewById<MaterialEditText>(R.id.last_name)?.setSelection(personEntity.lastName.length)

    }

    /**
     * Only logs. The fields stay empty and the stored names stay null.
     */
    private fun onError(t: Throwable) {
        Timber.d(t)
    }

    override fun attachBaseContext(newBase: Context) {
        // Resources and strings for this screen are resolved through the context that
        // CommonUtils.checkAndUpdateLocale returns.
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * Has the View-taking signature that a layout click handler needs, and just goes back.
     */
    fun onClickBack(view: View) {
        onBackPressed()

    }

    fun initialize() {
        // Turns on merge-path rendering for the progress animation.
        findViewById<LottieAnimationView>(R.id.gif_progress_drawable)?.enableMergePathsForKitKatAndAbove(true)
        findViewById<LottieAnimationView>(R.id.gif_progress_drawable)?.enableMergePathsForKitKatAndAbove(true)
    }

    /**
     * Clears the pending state, hides the keyboard and closes the screen, returning to the
     * previous one.
     */
    override fun onEditFirstNameLastNameCallbackAPISuccess() {
        findViewById<LottieAnimationView>(R.id.gif_progress_drawable)?.visibility = View.GONE
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        isApiRunning = false
        findViewById<MaterialEditText>(R.id.first_name)?.isEnabled = true
        findViewById<MaterialEditText>(R.id.last_name)?.isEnabled = true
        finish()
    }

    /**
     * The screen stays open with the fields enabled again. The save icon stays hidden until an
     * edit differs from the loaded values.
     */
    override fun onEditFirstNameLastNameCallbackAPIFailure(error: String) {
        findViewById<LottieAnimationView>(R.id.gif_progress_drawable)?.visibility = View.GONE
        Toast.makeText(this, resources.getString(R.string.failed_to_update_first_lastname), Toast.LENGTH_SHORT).show()
        isApiRunning = false
        findViewById<MaterialEditText>(R.id.first_name)?.isEnabled = true
        findViewById<MaterialEditText>(R.id.last_name)?.isEnabled = true
    }

    /**
     * The slide-out animation is set after super.onBackPressed has started finishing the activity,
     * so it applies to this exit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

}
