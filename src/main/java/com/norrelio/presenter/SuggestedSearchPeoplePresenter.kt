package com.norrelio.presenter

import android.content.Context
import com.norrelio.database.NorrelioDatabaseHelper
import com.norrelio.model.suggested_search_people.SuggestedSearchPeopleList
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * Reads the people kept in the local database as search suggestions and hands them to the view.
 */
class SuggestedSearchPeoplePresenter(private val context: Context,
                                     mSuggestedSearchInfoInterface: SuggestedSearchInfoInterface) {

    private val activityRef: WeakReference<SuggestedSearchInfoInterface> = WeakReference(mSuggestedSearchInfoInterface)

    interface SuggestedSearchInfoInterface {
        fun onProfileUserDataFromDB(suggestedSearchPeopleList: List<SuggestedSearchPeopleList>)
    }

    fun loadFromDB() {
        Observable.fromCallable {
            // The old database may not be open yet; then there is nothing to suggest.
            NorrelioDatabaseHelper.getInstance()?.suggestedSearchPeopleList ?: ArrayList()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list: List<SuggestedSearchPeopleList> ->
                activityRef.get()?.onProfileUserDataFromDB(list)
            }) { e: Throwable -> Timber.e("Error reading search suggestions: %s", e.localizedMessage) }
    }
}
