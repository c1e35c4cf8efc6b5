/*
 * Loads featured story or featured event clubs from the local database and hands them to a
 * FeaturedClubView as Content items. Each load reads and converts the rows on the io scheduler,
 * then delivers the list on the main thread to the view held by a weak reference, so results are
 * dropped if the view is gone. Any exception, including one thrown during conversion, goes to
 * handleError and the view is not called.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.database.entity.SubClubEntity
import com.norrelio.enums.SubClubType
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.featuredclub.Content
import com.norrelio.view.FeaturedClubView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.ArrayList

class FeaturedClubPresenter(private val context: Context, private val featuredClubView: FeaturedClubView?) {

    private var activityReference: WeakReference<FeaturedClubView?>? = null

    init {
        activityReference = WeakReference(featuredClubView)
    }

    fun loadFeaturedStoryFromDB() {
        Observable.fromCallable {
            parseClub(NorrelioAppDatabaseManager.getDb().subClubDao().getAllFeaturedStoryClubs())
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostExecuteStory, this::handleError)
    }

    fun loadFeaturedEventFromDB() {
        Observable.fromCallable {
            parseClub(NorrelioAppDatabaseManager.getDb().subClubDao().getAllFeaturedEventClubs())
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostExecuteForEventClub, this::handleError)
    }

    /**
     * Copies each row field by field into a new Content, keeping the query's order; an empty table
     * yields an empty list that is still delivered to the view.
     */
    private fun parseClub(clubList: List<SubClubEntity>): List<Content> {
        val contentArrayList: MutableList<Content> = ArrayList()

        clubList.forEach { subClubEntity ->
            val content = Content()
            // The stored club id is a string; a non-numeric value throws here and ends the whole
            // load in handleError.
            content.clubId = subClubEntity.clubId.toInt()
            content.name = subClubEntity.name
            content.postCount = subClubEntity.postCount
            content.type = subClubEntity.type
            content.modifyTimestamp = subClubEntity.timestamp
            content.description = subClubEntity.description
            content.coverMediaUrl = subClubEntity.coverUrl
            content.coverMediaDimension = subClubEntity.coverDimensions
            content.bannerMediaUrl = subClubEntity.bannerUrl
            content.bannerMediaDimension = subClubEntity.bannerDimensions
            content.imageUrl = subClubEntity.imageUrl
            // Rows whose type equals SubClubType.FEATURED_STORIES.value get view holder type 9 and
            // every other row gets 4, whichever query produced them.
            content.viewHolderType = if (subClubEntity.type == SubClubType.FEATURED_STORIES.value) 9 else 4
            contentArrayList.add(content)
        }

        return contentArrayList
    }

    private fun onPostExecuteStory(subClubList: List<Content>) {
        Timber.d("onPostExecuteStory")
        activityReference?.get()?.onFeaturedStoryResponse(subClubList)
    }

    private fun onPostExecuteForEventClub(subClubList: List<Content>) {
        Timber.d("onPostExecuteForEventClub")
        activityReference?.get()?.onFeaturedEventsResponse(subClubList)
    }

    private fun handleError(e: Throwable?) {
        Timber.e("Error occurred while reading featured clubs from DB")
        Timber.d(e?.message.toString())
    }

    companion object {
        private val TAG = FeaturedClubPresenter::class.java.simpleName
    }
}
