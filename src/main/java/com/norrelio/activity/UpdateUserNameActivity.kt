/*
 * Lets the signed-in user set, change or clear their username. On create it reads the user's own
 * person record from the local database on an IO thread and fills the field on the main thread. A
 * text watcher checks each edit against a letters, digits and underscore pattern with at least
 * five trimmed characters, and shows the save icon only when both pass. Saving starts an
 * UpdateUserNamePresenter when the network is up, and confirming removal starts a
 * RemoveUsernamePresenter with an empty name. Results come back through the callback methods this
 * class implements, and the isApiRunning flag is shared between the save click, the watcher and
 * the edit callbacks.
 */
package com.norrelio.activity

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.norrelio.R
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.presenter.RemoveUsernamePresenter
import com.norrelio.presenter.UpdateUserNamePresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrListener
import com.norrelio.util.CommonUtils
import com.norrelio.view.EditUserNameCallback
import com.norrelio.view.RemoveUserNameCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.update_username_activity.*

import timber.log.Timber

class UpdateUserNameActivity : AppCompatActivity(), EditUserNameCallback, RemoveUserNameCallback {
    /**
     * Set true when a save request starts and cleared by both edit callbacks; while true, any text
     * change disables the field. The remove flow never touches it.
     */
    private var isApiRunning = false
    var mRemoveUsernamePresenter: RemoveUsernamePresenter? = null
    private var mUpdateNamePresenter: UpdateUserNamePresenter? = null
    /**
     * Last username loaded from the database in onSuccess, or null before the query returns.
     */
    private var username: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_username_activity)
        // From Lollipop on, the status bar gets light icons and a solid colour; older versions get
        // a translucent status bar instead.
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

        val config = SlidrConfig.Builder()
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {

                }

                override fun onSlideChange(percent: Float) {

                }

                override fun onSlideOpened() {

                }

                // Hides the keyboard using the focused view's window token, so it does not stay
                // open once the screen is swiped away.
                override fun onSlideClosed() {
                    val view = currentFocus
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(view?.windowToken, 0)
                }
            })
            .build()
        Slidr.attach(this, config)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is forced open on entry; onBackPressed and the edit success callback switch
        // it to always hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val typeFaceBold =
            Typeface.createFromAsset(
                assets,
                "fonts/OpenSans_SemiBold.ttf"
            )
        val typeFaceRegular =
            Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        edittext_username?.typeface = typeFaceRegular
        findViewById<TextView?>(R.id.validation_textview)?.typeface = typeFaceRegular
        findViewById<TextView?>(R.id.settings_edit_username_title)?.typeface = typeFaceBold
        // The query result is delivered on the main thread after onCreate returns, so the watcher
        // below is already attached when onSuccess calls setText and the loaded name gets
        // validated.
        getMyInfo()
        edittext_username?.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                /*
                 if api is already running disable user name edit text
                */
                if (isApiRunning)
                    // Only disables the field; it is enabled again in
                    // onEditUserNameCallbackAPISuccess and onEditUserNameCallbackAPIFailure.
                    edittext_username?.setEnabled(false)

                val text = edittext_username?.text.toString()
                // The predicate strips spaces and control characters from both ends, so "  abcde "
                // trims to length 5.
                val trimmedText = text.trim { it <= ' ' }
                val trimmedTextLength = trimmedText.length
                /*
                 clear the error once the trimmed user name has at least 5 characters
                */
                if (trimmedTextLength >= 5) {
                    edittext_username?.error = null
                }
            }

            override fun afterTextChanged(editable: Editable) {
                val name = editable.toString()
                // The pattern accepts an empty string, which then fails the length check below,
                // while "john doe" fails here because of the space.
                val validate = name.matches("^[a-zA-Z0-9_]*\$".toRegex())

                if (!validate) {
                    username_save_icon?.visibility = View.GONE
                    validation_textview.text =
                        getString(R.string.user_name_valiation)
                } else {
                    val text = edittext_username?.text.toString()
                    val trimmedText = text.trim { it <= ' ' }
                    val length = trimmedText.length

                    // For example "abcd" gives length 4, so the icon hides and the second message
                    // shows; "abcde" shows the icon.
                    if (length < 5) {
                        username_save_icon?.visibility = View.GONE
                        validation_textview.text =
                            getString(R.string.user_name_valiation_other)
                    } else {
                        // A single space replaces whichever validation message was showing.
                        validation_textview.setText(" ")
                        username_save_icon?.visibility = View.VISIBLE
                    }
                }

            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }
        })
        username_save_icon?.setOnClickListener(View.OnClickListener {
            // Without a connection only a dialog with an OK button appears and no request is
            // started.
            if (!CommonUtils.isNetworkIsConnected(this@UpdateUserNameActivity)) {
                val builder = AlertDialog.Builder(this@UpdateUserNameActivity)
                builder.setMessage(getString(R.string.no_internet))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }

                val alert = builder.create()
                alert.show()
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
            } else {

                // A new presenter is built on each tap with the field's text as it stands,
                // untrimmed, and the progress animation view it can use.
                username_save_icon?.visibility = View.GONE
                gif_progress_drawable?.visibility = View.VISIBLE
                isApiRunning = true
                mUpdateNamePresenter = UpdateUserNamePresenter(
                    this@UpdateUserNameActivity,
                    this@UpdateUserNameActivity,
                    edittext_username?.text.toString(),
                    gif_progress_drawable

                )
                mUpdateNamePresenter!!.start()
            }
        })
        // Press shrinks the view through the shared spring towards 0.4, release springs it back to
        // 0 and opens the confirm dialog 200 ms later; other actions return false and are not
        // consumed.
        tv_remove?.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    run {
                        FacebookReboundListener.setViewListenerOnView(view)
                        FacebookReboundListener.scaleSpring.endValue = 0.4
                    }
                    return@OnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    view.postDelayed({

                        // The save icon is hidden while the removal dialog is up, and "Nope" only
                        // hides the progress view again.
                        username_save_icon?.visibility = View.INVISIBLE
                        val builder = AlertDialog.Builder(this)
                        builder.setMessage(getString(R.string.remove_username))
                            .setCancelable(true)
                            .setPositiveButton(R.string.yep) { _, _ ->
                                gif_progress_drawable?.visibility = View.VISIBLE
/*
                    remove username api call from remove username presenter
*/
                                mRemoveUsernamePresenter = RemoveUsernamePresenter(this,this, "",gif_progress_drawable)
                                mRemoveUsernamePresenter!!.start()
                            }
                            .setNegativeButton(R.string.nope) { dialog, _ ->
                                gif_progress_drawable?.visibility = View.INVISIBLE
                                dialog.dismiss()
                            }
                        val alert = builder.create()
                        alert.show()
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
                    }, 200)
                    return@OnTouchListener true
                }
            }
            return@OnTouchListener false
        })
        username_club_nav_icon?.setOnClickListener {
            onBackPressed()
        }
    }

    /*
   get my info call in background thread from the database
    */
    private fun getMyInfo() {
        Observable.fromCallable {
            // Two lookups: the logged-in user's accountId, then that account's person of type
            // MYSELF.
            NorrelioAppDatabaseManager.db.personDao().findPersonByAccountIdAndType(
                NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId,
                PersonType.MYSELF.value
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { personEntity ->
                    onSuccess(
                        personEntity
                    )
                },
                { throwable -> onError(throwable) }
            ) { onComplete() }
    }

    private fun onSuccess(personEntity: PersonEntity) {

        username = personEntity.userName
        // Null, empty and a single space are all treated as no username: the hint is set and the
        // remove button is hidden.
        if (username?.isEmpty() == true || username == null) {
            edittext_username?.setHint(R.string.enter_here)
            tv_remove?.visibility = View.GONE

        } else if (username.equals(" ", ignoreCase = true)) {
            edittext_username?.hint = getString(R.string.enter_here)
            tv_remove?.visibility = View.GONE
        } else {
            tv_remove?.visibility = View.VISIBLE
            edittext_username?.setText(username)
            // Puts the cursor after the last character, e.g. offset 6 for "alex_9".
            edittext_username?.setSelection(username!!.length)
        }
    }

    private fun onError(t: Throwable) {

        // Errors are only logged, so the field keeps whatever the layout gave it.
        Timber.d(t)
    }

    private fun onComplete() {

    }

    override fun onStart() {
        super.onStart()
    }

    private fun initialize() {
        // Lets the animation view render shapes that use merge paths.
        gif_progress_drawable?.enableMergePathsForKitKatAndAbove(true)
        gif_progress_drawable?.enableMergePathsForKitKatAndAbove(true)
    }

    /**
     * The single View parameter fits the signature an XML onClick attribute needs.
     */
    fun onClickBack(view: View) {
        onBackPressed()
    }

    /*
    if api is success then user name updated successFully and finish activity
     */
    override fun onEditUserNameCallbackAPISuccess() {
        // Hides progress, keeps the keyboard hidden, re-enables the field and clears the flag
        // before closing.
        gif_progress_drawable!!.visibility = View.GONE
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        edittext_username?.setEnabled(true)
        isApiRunning = false
        finish()
    }

    /**
     * The error text passed in is not shown; a fixed message is used instead. The save icon stays
     * hidden until the text changes again, since only the watcher shows it.
     */
    override fun onEditUserNameCallbackAPIFailure(error: String) {

        gif_progress_drawable!!.visibility = View.GONE

        Toast.makeText(
            this, resources.getString(R.string.failed_to_update_username),
            Toast.LENGTH_SHORT
        ).show()

        edittext_username?.setEnabled(true)
        isApiRunning = false
    }

    /*
    if api is success then remove user name updated successFully and finish activity
     */
    override fun onRemoveUserNameCallbackAPISuccess() {
        // Only closes the screen; the progress view is left as is because the activity is
        // finishing.
        finish()
    }

    override fun onRemoveUserNameCallbackAPIFailure(error: String) {
        // Shows the same failure message as a failed update and leaves isApiRunning alone, since
        // removal never set it.
        gif_progress_drawable!!.visibility = View.GONE

        Toast.makeText(
            this, resources.getString(R.string.failed_to_update_username),
            Toast.LENGTH_SHORT
        ).show()
    }


    override fun attachBaseContext(newBase: Context) {
        // The base context is passed through checkAndUpdateLocale first, so this activity's
        // resources use the context that returns.
        super.attachBaseContext(
            CommonUtils.checkAndUpdateLocale(
                newBase
            )
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Applied right after super.onBackPressed finishes the activity, so this close slides out
        // to the right.
        this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)

    }
}
