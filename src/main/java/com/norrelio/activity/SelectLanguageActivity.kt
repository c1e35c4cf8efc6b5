/*
 * Mode is fixed once in onCreate from the intent action, and both list and title follow it. The
 * adapter holds the choices; the activity only reads them when Done is tapped. Font languages are
 * stored at once. An app language change first goes through ChangeLanguagePresenter, with this
 * activity as its LanguageResponseListener. Only the success callback changes the locale and
 * preferences, so a failure leaves the app as it was. Progress and the Done button swap places
 * while the request runs.
 */
package com.norrelio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.adapter.SettingsLanguageAdapter
import com.norrelio.locale.LocaleManager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.presenter.ChangeLanguagePresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.LanguageResponseListener
import timber.log.Timber

/**
 * Lists the supported languages. With the action "app_language" one app language is picked and
 * sent to the server; on success the locale is switched and the home screen is opened again so
 * every screen uses it. With "font_language" the caption font languages are toggled and stored.
 */
class SelectLanguageActivity : AppCompatActivity(), SettingsLanguageAdapter.OnItemClickedListener,
        LanguageResponseListener {

    private var isAppLanguage = true
    private var languageAdapter: SettingsLanguageAdapter? = null
    private var doneButton: TextView? = null
    private var progressView: LottieAnimationView? = null
    private val prefs = SharedPreferenceManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_language_activity)

        // Any action other than "font_language", including no action or no intent, opens the app
        // language mode.
        isAppLanguage = intent?.action != "font_language"

        val title = findViewById<TextView>(R.id.select_language_title)
        title.setText(if (isAppLanguage) R.string.select_language else R.string.select_font_language)
        findViewById<ImageView>(R.id.select_language_back).setOnClickListener { onBackPressed() }

        doneButton = findViewById(R.id.select_language_done)
        progressView = findViewById(R.id.select_language_progress)

        // The adapter gets the same mode flag, so it builds either single-choice app language rows
        // or toggled font language rows.
        languageAdapter = SettingsLanguageAdapter(this, this, isAppLanguage)
        val list = findViewById<RecyclerView>(R.id.select_language_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = languageAdapter

        doneButton?.setOnClickListener { onClickDone() }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * Row taps are only logged; the choice lives in the adapter and is read back in onClickDone.
     */
    override fun onItemClicked(position: Int) {
        Timber.d("Language row clicked: %d", position)
    }

    private fun onClickDone() {
        val adapter = languageAdapter ?: return
        if (!isAppLanguage) {
            // The map from language to enabled flag is written back to preferences as it stands.
            // For example, if every entry is false, the current app language is switched on before
            // saving.
            val languages = adapter.fontSelectedLanguages
            // At least one font language stays on: with none chosen, the app language is kept.
            if (!languages.containsValue(true)) {
                languages[LocaleManager.getLanguage()] = true
            }
            prefs.setEnabledLanguages(languages)
            finish()
            return
        }
        val selected = adapter.selectedLanguage
        // Picking the language already in use closes the screen with no request. The comparison
        // ignores case, so "EN" matches "en".
        if (selected.equals(adapter.previousLanguage, ignoreCase = true)) {
            finish()
            return
        }
        // When offline, the screen stays open with no progress shown, so the user can retry.
        if (!CommonUtils.isNetworkIsConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show()
            return
        }
        showProgress(true)
        ChangeLanguagePresenter(this, this).changeLanguage(selected)
    }

    /**
     * Done becomes INVISIBLE rather than GONE, so the layout keeps its place while the animation
     * plays. It also cannot be tapped again until a result arrives.
     */
    private fun showProgress(show: Boolean) {
        doneButton?.visibility = if (show) View.INVISIBLE else View.VISIBLE
        progressView?.visibility = if (show) View.VISIBLE else View.GONE
        if (show) progressView?.playAnimation() else progressView?.pauseAnimation()
    }

    override fun onLanguageChangeSuccess(jsonStringMessage: String) {
        showProgress(false)
        // The string from the callback is used both as the new locale and as the default font
        // language.
        LocaleManager.setNewLocale(this, jsonStringMessage)
        prefs.setDefaultFontLanguagePreferences(jsonStringMessage)
        prefs.setAppLanguageUpdated(true)
        // Every open screen was drawn in the old language, so the task is started again.
        val intent = Intent(this, ClubBaseActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun onLanguageChangeFailed() {
        showProgress(false)
        Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }
}
