/*
 * Builds the row list for a profile settings screen off the main thread and hands it to a view.
 * loadFromDB wraps doInBackground in an RxJava Observable. That Observable runs on the IO
 * scheduler and delivers to onPostExecute on the Android main thread, or to onError, which only
 * logs. doInBackground reads the user's own person record, the blocked users, the login user's
 * temporary-password flag and the enabled font languages. It then appends header rows (title only)
 * and item rows (icon, subTitle1, optional subTitle2) in a fixed order. The inner AsyncTask
 * subclass builds the same list, except that it always includes the email and password rows, and
 * reports through the same view callbacks.
 */
package com.norrelio.presenter

import android.content.Context
import android.os.AsyncTask
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.dao.PersonDao
import com.norrelio.enums.PersonType
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.settings.SettingsModel
import com.norrelio.util.CommonUtils
import com.norrelio.view.ProfileSettingsView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * context is used for every string lookup and for reading the enabled-language preferences.
 * profileSettingsView may be null, in which case the list is still built and then dropped by the
 * safe calls in onPostExecute.
 */
class ProfileSettingsPresenterImproved(private val context: Context,
                                       private val profileSettingsView: ProfileSettingsView?) {

    companion object {
        /**
         * Class name, passed as the event tag when errors are logged in onError.
         */
        private val TAG = ProfileSettingsPresenterImproved::class.java.name
    }

    /**
     * Each call starts a new, independent load. The subscription is not kept, so nothing here can
     * cancel it or tell whether another load is already running.
     */
    fun loadFromDB() {
        // fromCallable defers the database work until subscription. Any exception thrown inside
        // doInBackground, such as one from a !! on a missing record, is routed to onError instead
        // of reaching the caller.
        val observable: Observable<List<SettingsModel>> = Observable.fromCallable { doInBackground() }
        // subscribeOn moves the callable to an IO thread, and observeOn brings the result back to
        // the main thread so the view callbacks run there.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> onPostExecute(result) },{ error -> onError(error)})
    }

    /**
     * Runs on the IO thread. All reads come first, then rows are appended one by one; the order of
     * the appends is the order of the returned list.
     */
    private fun doInBackground(): ArrayList<SettingsModel> {
        // Used only to find the index of the single enabled font language. The name is then taken
        // from LANGUAGES_NAMES at that same index, so the two lists must stay aligned entry by
        // entry.
        val selectedLanguages = SharedData.LANGUAGES.toList()
        val allPersonDao: PersonDao? = NorrelioAppDatabaseManager.db.personDao()
        // Looks up the record of type MYSELF for the current account. The !! on the DAO throws if
        // it is null, and profileData!! further down throws if no such record exists; under Rx
        // both end in onError.
        val profileData = allPersonDao!!.findPersonByAccountIdAndType(NorrelioApplication.encryptedAccountId, PersonType.MYSELF.value)
        // A null result shows the no-blocked text further down, while an empty list shows a count
        // of 0.
        val blockedUser = NorrelioAppDatabaseManager.db.personDao()!!.getBlockedUser(PersonType.BLOCK.value)
        Timber.d("blocked user== " + blockedUser)

        // Number of enabled font languages, counted in the Select Font Language block.
        var count = 0
        Timber.d("profileData== $profileData")
        val sectionList: ArrayList<SettingsModel> = ArrayList()

        // Header rows set only title; item rows set iconId and subTitle1 and, where data exists,
        // subTitle2. A fresh SettingsModel is created for each row, so no field carries over from
        // the previous one.
        var model = SettingsModel()
        model.title = CommonUtils.getStringFromResource(context, R.string.about)
        sectionList.add(model)
        //Full Name
        model = SettingsModel()
        model.iconId = R.drawable.full_name
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.full_name)
        // Full name is shown only when both first and last name are non-empty: both parts go
        // through CommonUtils.capitalize and are joined by a space. If either part is null or
        // empty, subTitle2 is left unset rather than showing one name alone.
        if (profileData!!.firstName != null && profileData.firstName!!.isNotEmpty()) {
            if (profileData.lastName != null && profileData.lastName!!.isNotEmpty())
                model.subTitle2 = CommonUtils.capitalize(profileData.firstName) + " " + CommonUtils.capitalize(profileData.lastName)
        }
        sectionList.add(model)
        //User Name
        model = SettingsModel()
        model.iconId = R.drawable.user_name
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.user_name)
        if (profileData.userName != null && profileData.userName!!.isNotEmpty()) {
            // A username of exactly one space counts as not set and shows the add-username prompt.
            // A null or empty username leaves subTitle2 unset.
            if (profileData.userName!!.equals(" ", ignoreCase = true)) {
                model.subTitle2 = CommonUtils.getStringFromResource(context, R.string.add_username)
            } else {
                model.subTitle2 = profileData.userName
            }
        }
        sectionList.add(model)
        //About Me
        model = SettingsModel()
        model.iconId = R.drawable.about_me
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.about_me)
        // The about-me row always has a second line: the stored text, or the add-description
        // prompt when the text is null or empty.
        if (profileData.aboutMe != null && profileData.aboutMe!!.isNotEmpty()) {
            model.subTitle2 = profileData.aboutMe
        } else {
            model.subTitle2 = CommonUtils.getStringFromResource(context, R.string.add_description)
        }
        sectionList.add(model)

        //Profile photo
        model = SettingsModel()
        model.iconId = R.drawable.profile_photo
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.profile_photo)
        // The photo URL is copied only when it is non-empty and not a single space; otherwise
        // profilePhotoUrl keeps the SettingsModel default.
        if (profileData.profilePhotoUrl != null && profileData.profilePhotoUrl!!.isNotEmpty()) {
            if (!profileData.profilePhotoUrl!!.equals(" ", ignoreCase = true)) {
                model.profilePhotoUrl = profileData.profilePhotoUrl
            }
        }
        sectionList.add(model)

        //Account
        model = SettingsModel()
        model.title = CommonUtils.getStringFromResource(context, R.string.account)
        sectionList.add(model)

        // The email and password rows are added only when the logged-in user's isTempPass is 0.
        // When they are skipped, every later row sits two positions earlier in the list.
        if(NorrelioAppDatabaseManager.db.loginUserDao().loginUser.isTempPass == 0) {
            //Primary Email
            model = SettingsModel()
            model.iconId = R.drawable.email
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.primary_email)
            // Within this branch the email row is always added, with subTitle2 set only for a
            // non-empty address.
            if (profileData.emailAddress != null && profileData.emailAddress!!.isNotEmpty()) {
                model.subTitle2 = profileData.emailAddress
            }
            sectionList.add(model)

            //Password
            model = SettingsModel()
            model.iconId = R.drawable.password
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.password)
            model.subTitle2 = CommonUtils.getStringFromResource(context, R.string.change_password)
            sectionList.add(model)
        }

        //Select Language
        model = SettingsModel()
        model.iconId = R.drawable.baseline_language_white_36
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.select_language)
        // The selected app language is resolved to its display text through getStringFromResource,
        // like the other labels.
        val selectedLanguage = CommonUtils.getSelectedLanguageName()
        model.subTitle2 = CommonUtils.getStringFromResource(context, selectedLanguage)
        sectionList.add(model)

        // Singleton that supplies the enabled-language map read below.
        val sharedPreferenceManager = SharedPreferenceManager.getInstance()
        //Select Font Language
        model = SettingsModel()
        model.iconId = R.drawable.font_lang
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.select_font_language)
        var value: String? = null
        // Map from language key to its enabled flag, read from shared preferences.
        val map: Map<String, Boolean> = sharedPreferenceManager.getEnabledLanguages(context)
        for (entry in map.entries) {
            if (entry.value) {
                count++
            }
        }
        // Two or more enabled languages show a count: three enabled gives the locale text for "3",
        // a space, then the language-selected string. Exactly one enabled language shows that
        // language's name, and none leaves value null.
        if (count > 1) {
            value = CommonUtils.getIntegerTextFromSelectedLocale(context, count.toString()) + " " + CommonUtils.getStringFromResource(context, R.string.language_selected)
        } else {
            // Reached only with at most one enabled entry, so the loop sets value at most once.
            // The key's index in LANGUAGES picks the name resource at the same index in
            // LANGUAGES_NAMES.
            for (key in map.keys) {
                if (map[key]!!) {
                    val position = selectedLanguages.indexOf(key)
                    value = CommonUtils.getStringFromResource(context, SharedData.LANGUAGES_NAMES.get(position))
                }
            }
        }
        model.subTitle2 = value
        sectionList.add(model)

        //Privacy
        model = SettingsModel()
        // The Privacy section holds just the blocked-users row.
        model.title = CommonUtils.getStringFromResource(context, R.string.privacy)
        sectionList.add(model)

        //Blocked users
        model = SettingsModel()
        model.iconId = R.drawable.blocked_user
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.view_blocked_users)
        // A non-null list shows its size, a space and the users string; for example, 2 blocked
        // persons gives "2 " followed by that string. A null list shows the no-blocked text
        // instead.
        if (blockedUser != null) {
            model.subTitle2 = blockedUser.size.toString() + " " + CommonUtils.getStringFromResource(context, R.string.users)
        } else {
            model.subTitle2 = CommonUtils.getStringFromResource(context, R.string.no_blocked)
        }
        sectionList.add(model)

        //Support
        model = SettingsModel()
        // From here on every row is static. Item rows carry an icon and a label but no subTitle2.
        model.title = CommonUtils.getStringFromResource(context, R.string.support)
        sectionList.add(model)

        //Frequently Ask Questions
        model = SettingsModel()
        model.iconId = R.drawable.faq
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.frequently_asked_questions)
        sectionList.add(model)

        //Support Center
        model = SettingsModel()
        model.iconId = R.drawable.support
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.support_center)
        sectionList.add(model)

        //Official Blog
        model = SettingsModel()
        model.iconId = R.drawable.official_blog
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.official_blog)
        sectionList.add(model)

        //Review Feedback
        model = SettingsModel()
        model.title = CommonUtils.getStringFromResource(context, R.string.review_feedback)
        sectionList.add(model)

        //Review on playstore
        model = SettingsModel()
        model.iconId = R.drawable.review
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.review_on_playstore)
        sectionList.add(model)

        //Connect with founder
        model = SettingsModel()
        model.iconId = R.drawable.connect_with_founder
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.connect_with_founder)
        sectionList.add(model)

        //Spread the word
        model = SettingsModel()
        model.iconId = R.drawable.spread
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.spread_word)
        sectionList.add(model)

        //Social
        model = SettingsModel()
        model.title = CommonUtils.getStringFromResource(context, R.string.social)
        sectionList.add(model)

        //Watch Promo Video
        model = SettingsModel()
        model.iconId = R.drawable.promo
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.watch_promo_video)
        sectionList.add(model)

        //Like Us on Facebook
        model = SettingsModel()
        model.iconId = R.drawable.facebook
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.like_us_on_facebook)
        sectionList.add(model)

        //Follow Us on Twitter
        model = SettingsModel()
        model.iconId = R.drawable.twitter
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.follow_us_on_twitter)
        sectionList.add(model)

        //Follow Us on Instagram
        model = SettingsModel()
        model.iconId = R.drawable.instagram
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.follow_us_on_instagram)
        sectionList.add(model)

        //Legal
        model = SettingsModel()
        model.title = CommonUtils.getStringFromResource(context, R.string.legal)
        sectionList.add(model)

        //privacy policy
        model = SettingsModel()
        model.iconId = R.drawable.privacy_policy
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.privacy_policy_settings)
        sectionList.add(model)

        //terms of service
        model = SettingsModel()
        model.iconId = R.drawable.terms
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.terms_of_service)
        sectionList.add(model)

        //community guidelines
        model = SettingsModel()
        model.iconId = R.drawable.community_guidelines
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.community_guidelines)
        sectionList.add(model)

        //Credit Attributions
        model = SettingsModel()
        model.iconId = R.drawable.credits
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.credit_attributions)
        sectionList.add(model)

        //Logout
        model = SettingsModel()
        model.iconId = R.drawable.logout
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.logout)
        sectionList.add(model)

        //Last seen
        model = SettingsModel()
        // The last row carries only subTitle1, with neither an icon nor a title.
        model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.last_seen)
        sectionList.add(model)

        // The returned list is never null, though its length depends on the isTempPass branch.
        return sectionList
    }

    /**
     * Runs on the main thread. A null result sends the generic something-went-wrong text to the
     * view; otherwise the whole list is passed on. Both calls are skipped when the view is null.
     */
    private fun onPostExecute(result: List<SettingsModel>?) {
        if (result != null) {
            profileSettingsView?.onProfileSettingsLoadedFromDBSuccess(result)
        } else {
            profileSettingsView?.onProfileSettingsLoadedFromDBFailure(CommonUtils.getStringFromResource(context, R.string.something_went_wrong_msg))
        }
    }

    /**
     * Only logs the message and records a custom event under TAG. The view receives neither
     * callback, so a failed load produces no success or failure call on the screen.
     */
    private fun onError(error: Throwable?) {
        Timber.e(error?.localizedMessage)
        CommonUtils.logCustomEventForAPI(TAG, error?.localizedMessage)
    }


    /**
     * AsyncTask variant of the same load: doInBackground runs on a worker thread and onPostExecute
     * on the main thread. Unlike the Rx path, nothing here routes an exception thrown by a !! to
     * an error handler.
     */
    private inner class LoadFromDBAsyncTask : AsyncTask<Void, Void, List<SettingsModel>>() {
        /**
         * Same row building as the outer doInBackground, except there is no isTempPass check.
         */
        override fun doInBackground(vararg voids: Void?): List<SettingsModel> {
            val selectedLanguages = SharedData.LANGUAGES.toList()
            val allPersonDao: PersonDao? = NorrelioAppDatabaseManager.db.personDao()
            // Same reads as the Rx path; profileData!! below throws if the user's own record is
            // missing.
            val profileData = allPersonDao!!.findPersonByAccountIdAndType(NorrelioApplication.encryptedAccountId, PersonType.MYSELF.value)
            val blockedUser = NorrelioAppDatabaseManager.db.personDao()!!.getBlockedUser(PersonType.BLOCK.value)
            Timber.d("blocked user== " + blockedUser)

            var count = 0
            Timber.d("profileData== $profileData")
            val sectionList: ArrayList<SettingsModel> = ArrayList()

            var model = SettingsModel()
            model.title = CommonUtils.getStringFromResource(context, R.string.about)
            sectionList.add(model)
            //Full Name
            model = SettingsModel()
            model.iconId = R.drawable.full_name
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.full_name)
            // As above, the full name is shown only when both parts are non-empty.
            if (profileData!!.firstName != null && profileData.firstName!!.isNotEmpty()) {
                if (profileData.lastName != null && profileData.lastName!!.isNotEmpty())
                    model.subTitle2 = CommonUtils.capitalize(profileData.firstName) + " " + CommonUtils.capitalize(profileData.lastName)
            }
            sectionList.add(model)
            //User Name
            model = SettingsModel()
            model.iconId = R.drawable.user_name
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.user_name)
            if (profileData.userName != null && profileData.userName!!.isNotEmpty()) {
                if (profileData.userName!!.equals(" ", ignoreCase = true)) {
                    model.subTitle2 = CommonUtils.getStringFromResource(context, R.string.add_username)
                } else {
                    model.subTitle2 = profileData.userName
                }
            }
            sectionList.add(model)
            //About Me
            model = SettingsModel()
            model.iconId = R.drawable.about_me
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.about_me)
            if (profileData.aboutMe != null && profileData.aboutMe!!.isNotEmpty()) {
                model.subTitle2 = profileData.aboutMe
            } else {
                model.subTitle2 = CommonUtils.getStringFromResource(context, R.string.add_description)
            }
            sectionList.add(model)

            //Profile photo
            model = SettingsModel()
            model.iconId = R.drawable.profile_photo
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.profile_photo)
            if (profileData.profilePhotoUrl != null && profileData.profilePhotoUrl!!.isNotEmpty()) {
                if (!profileData.profilePhotoUrl!!.equals(" ", ignoreCase = true)) {
                    model.profilePhotoUrl = profileData.profilePhotoUrl
                }
            }
            sectionList.add(model)

            //Account
            model = SettingsModel()
            model.title = CommonUtils.getStringFromResource(context, R.string.account)
            sectionList.add(model)

            //Primary Email
            model = SettingsModel()
            // The email and password rows are added unconditionally in this variant.
            model.iconId = R.drawable.email
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.primary_email)
            if (profileData.emailAddress != null && profileData.emailAddress!!.isNotEmpty()) {
                model.subTitle2 = profileData.emailAddress
            }
            sectionList.add(model)

            //Password
            model = SettingsModel()
            model.iconId = R.drawable.password
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.password)
            model.subTitle2 = CommonUtils.getStringFromResource(context, R.string.change_password)
            sectionList.add(model)

            //Select Language
            model = SettingsModel()
            model.iconId = R.drawable.baseline_language_white_36
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.select_language)
            val selectedLanguage = CommonUtils.getSelectedLanguageName()
            model.subTitle2 = CommonUtils.getStringFromResource(context, selectedLanguage)
            sectionList.add(model)

            val sharedPreferenceManager = SharedPreferenceManager.getInstance()
            //Select Font Language
            model = SettingsModel()
            model.iconId = R.drawable.font_lang
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.select_font_language)
            var value: String? = null
            val map: Map<String, Boolean> = sharedPreferenceManager.getEnabledLanguages(context)
            for (entry in map.entries) {
                if (entry.value) {
                    count++
                }
            }
            // Same font-language rule as above: a count for two or more, a single name for one,
            // null for none.
            if (count > 1) {
                value = CommonUtils.getIntegerTextFromSelectedLocale(context, count.toString()) + " " + CommonUtils.getStringFromResource(context, R.string.language_selected)
            } else {
                for (key in map.keys) {
                    if (map[key]!!) {
                        val position = selectedLanguages.indexOf(key)
                        value = CommonUtils.getStringFromResource(context, SharedData.LANGUAGES_NAMES.get(position))
                    }
                }
            }
            model.subTitle2 = value
            sectionList.add(model)

            //Privacy
            model = SettingsModel()
            model.title = CommonUtils.getStringFromResource(context, R.string.privacy)
            sectionList.add(model)

            //Blocked users
            model = SettingsModel()
            model.iconId = R.drawable.blocked_user
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.view_blocked_users)
            // A null list shows the no-blocked text, while an empty list shows 0.
            if (blockedUser != null) {
                model.subTitle2 = blockedUser.size.toString() + " " + CommonUtils.getStringFromResource(context, R.string.users)
            } else {
                model.subTitle2 = CommonUtils.getStringFromResource(context, R.string.no_blocked)
            }
            sectionList.add(model)

            //Support
            model = SettingsModel()
            model.title = CommonUtils.getStringFromResource(context, R.string.support)
            sectionList.add(model)

            //Frequently Ask Questions
            model = SettingsModel()
            model.iconId = R.drawable.faq
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.frequently_asked_questions)
            sectionList.add(model)

            //Support Center
            model = SettingsModel()
            model.iconId = R.drawable.support
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.support_center)
            sectionList.add(model)

            //Official Blog
            model = SettingsModel()
            model.iconId = R.drawable.official_blog
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.official_blog)
            sectionList.add(model)

            //Review Feedback
            model = SettingsModel()
            model.title = CommonUtils.getStringFromResource(context, R.string.review_feedback)
            sectionList.add(model)

            //Review on playstore
            model = SettingsModel()
            model.iconId = R.drawable.review
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.review_on_playstore)
            sectionList.add(model)

            //Connect with founder
            model = SettingsModel()
            model.iconId = R.drawable.connect_with_founder
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.connect_with_founder)
            sectionList.add(model)

            //Spread the word
            model = SettingsModel()
            model.iconId = R.drawable.spread
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.spread_word)
            sectionList.add(model)

            //Social
            model = SettingsModel()
            model.title = CommonUtils.getStringFromResource(context, R.string.social)
            sectionList.add(model)

            //Watch Promo Video
            model = SettingsModel()
            model.iconId = R.drawable.promo
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.watch_promo_video)
            sectionList.add(model)

            //Like Us on Facebook
            model = SettingsModel()
            model.iconId = R.drawable.facebook
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.like_us_on_facebook)
            sectionList.add(model)

            //Follow Us on Twitter
            model = SettingsModel()
            model.iconId = R.drawable.twitter
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.follow_us_on_twitter)
            sectionList.add(model)

            //Follow Us on Instagram
            model = SettingsModel()
            model.iconId = R.drawable.instagram
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.follow_us_on_instagram)
            sectionList.add(model)

            //Legal
            model = SettingsModel()
            model.title = CommonUtils.getStringFromResource(context, R.string.legal)
            sectionList.add(model)

            //privacy policy
            model = SettingsModel()
            model.iconId = R.drawable.privacy_policy
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.privacy_policy_settings)
            sectionList.add(model)

            //terms of service
            model = SettingsModel()
            model.iconId = R.drawable.terms
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.terms_of_service)
            sectionList.add(model)

            //community guidelines
            model = SettingsModel()
            model.iconId = R.drawable.community_guidelines
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.community_guidelines)
            sectionList.add(model)

            //Credit Attributions
            model = SettingsModel()
            model.iconId = R.drawable.credits
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.credit_attributions)
            sectionList.add(model)

            //Logout
            model = SettingsModel()
            model.iconId = R.drawable.logout
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.logout)
            sectionList.add(model)

            //Last seen
            model = SettingsModel()
            model.subTitle1 = CommonUtils.getStringFromResource(context, R.string.last_seen)
            sectionList.add(model)

            // This list always has the same length, since no row in this variant is conditional.
            return sectionList
        }

        /**
         * Called on the main thread with the list returned above. super is called first, then the
         * view is notified exactly as in the Rx onPostExecute.
         */
        override fun onPostExecute(result: List<SettingsModel>?) {
            super.onPostExecute(result)
            if (result != null) {
                profileSettingsView?.onProfileSettingsLoadedFromDBSuccess(result)
            } else {
                profileSettingsView?.onProfileSettingsLoadedFromDBFailure(CommonUtils.getStringFromResource(context, R.string.something_went_wrong_msg))
            }
        }
    }
}
