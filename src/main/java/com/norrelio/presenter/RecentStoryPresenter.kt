/*
 * Loads the recent-story list for a RecentStoryView, either from the local person table or from
 * the network. start reads the logged-in user on an io thread, puts its key and account id into
 * the shared query map and enqueues the recent-story call with this object as the Retrofit
 * callback. A successful response is written to the person table on an io thread and then handed
 * to the view on the main thread; loadFromDB uses the same delivery path, and isLoadedFromDb tells
 * the view which source produced the list. Both failure paths re-enqueue a cloned call and share
 * one retry counter.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.post.model.Owner
import com.norrelio.model.recent.story.RecentPost
import com.norrelio.model.recent.story.RecentStoryModel
import com.norrelio.model.recent.story.Story
import com.norrelio.util.CommonUtils
import com.norrelio.view.RecentStoryView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class RecentStoryPresenter : Callback<RecentStoryModel> {

    /**
     * Query parameters sent with every request; the version entry is set once here, while api_key
     * and account_id are overwritten on each login lookup.
     */
    private val stringMap: MutableMap<String, String>
    private val apiService: ApiService
    /**
     * The view is held weakly, so once it has been collected, results and failures are silently
     * dropped.
     */
    private var activityReference: WeakReference<RecentStoryView?>?
    private var call: Call<RecentStoryModel>? = null
    private val context: Context
    private val mRecentStoryView: RecentStoryView?

    private var isDelete: Boolean = false
    /**
     * Shared by onResponse and onFailure and not set back to zero anywhere in this class, so the
     * retry budget covers the presenter's whole lifetime rather than each start.
     */
    private var retryCount: Int = 0
    /**
     * Passed to the view with each delivered list; start and a successful response clear it,
     * loadFromDB sets it.
     */
    private var isLoadedFromDb: Boolean = false

    companion object {
        private val TAG = RecentStoryPresenter::class.java.simpleName
    }

    constructor(context: Context, mRecentStoryView: RecentStoryView?) {
        this.stringMap = mutableMapOf()
        this.stringMap["version"] = "1.0"
        apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
        activityReference = WeakReference(mRecentStoryView)
        this.context = context
        this.mRecentStoryView = mRecentStoryView
    }

    fun start() {
        isLoadedFromDb = false
        // If the DAO returns null, RxJava 2 fromCallable signals a NullPointerException, so
        // onLoginError runs and no request is made.
        Observable.fromCallable { NorrelioAppDatabaseManager.db.loginUserDao().loginUser }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ this.onLoginSuccess(it) }, { this.onLoginError(it) }, { this.onLoginComplete() })
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        Timber.d("onLoginSuccess")
        this.stringMap["api_key"] = loginUserEntity.apiKey
        this.stringMap["account_id"] = loginUserEntity.accountId
        this.call = this.apiService.getRecentStory(this.stringMap)
        this.call?.enqueue(this)
    }

    private fun onLoginError(t: Throwable?) {
        Timber.e("onLoginError")
        Timber.e(t.toString())
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    fun loadFromDB() {
        this.isLoadedFromDb = true
        // The window is in seconds: with currentTime 1,000,000 the query covers 913,600 to
        // 1,000,000, the last 24 hours.
        Observable.fromCallable<List<Story>>({
            val currentTime = System.currentTimeMillis() / 1000
            val oneDayBefore = currentTime - 86400

            val peopleList = NorrelioAppDatabaseManager.db.personDao().getAllRecentStory(oneDayBefore, currentTime)

            val storyList = mutableListOf<Story>()
            if (peopleList != null) {
                var recentPost: RecentPost
                var owner: Owner
                for (people in peopleList) {
                    owner = Owner()
                    owner.id = people.accountId
                    owner.firstName = people.firstName
                    owner.lastName = people.lastName
                    owner.fullName = people.fullName
                    owner.profilePhotoUrl = people.profilePhotoUrl
                    owner.userName = people.userName
                    // The seen flag is derived from the unseen count, so 2 unseen gives true and 0
                    // gives false.
                    recentPost = RecentPost(people.recentMediaUrl, people.unseenStoriesCount > 0, people.timestamp, owner)
                    storyList.add(Story(recentPost, people.unseenStoriesCount, people.storiesCount))
                }
            }

            storyList
        })

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ this.onPostExecute(it) }, { this.handleError(it) }, { this.onComplete() })
    }

    override fun onResponse(call: Call<RecentStoryModel>, response: Response<RecentStoryModel>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())

        if (response.isSuccessful) {
            this.isLoadedFromDb = false

            val recentPeopleModel = response.body()

            // A null body or null data becomes an empty list, which still clears the stored
            // recent-story people and delivers an empty list to the view.
            val storyList = recentPeopleModel?.data ?: mutableListOf()
            Observable.just(storyList.toMutableList())
                .map<List<Story>> { this.doInBackground(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.onPostExecute(it) }, { this.handleError(it) }, { this.onComplete() })

            // Separately from storage, one full-story presenter is started per story to fetch that
            // owner's posts; an owner whose id equals the fixed literal is skipped, and a missing
            // id is passed as an empty string.
            if (recentPeopleModel?.data != null) {
                for (story in recentPeopleModel?.data!!) {
                    if (story.recentPost?.owner?.id == "MQ,,") {
                        continue
                    }
                    val recentPeopleFullStoryPresenter = RecentPeopleFullStoryPresenter(this.context, null)
                    recentPeopleFullStoryPresenter.start(story.recentPost?.owner?.id ?: "", story.totalPosts)
                }
            }

        } else {
            // A 401 still falls through to the logging below, but is not retried.
            if (response.code() == 401) {
                CommonUtils.showLogout(this.context)
            }

            CommonUtils.logCustomEventForAPI(RecentStoryPresenter::class.java.simpleName, response.errorBody().toString())

            // The post-increment makes attempts 0, 1 and 2 retry, so at most three retries follow
            // the first call; on a 401 the && short-circuits and the counter is not touched.
            if (response.code() != 401 && this.retryCount++ < 3) {
                Timber.e("Retrying... (" + this.retryCount + " out of 3)")
                // A Retrofit Call can be executed only once, so a clone is needed to resend the
                // same request.
                call.clone().enqueue(this)
            } else {
                this.activityReference?.get()?.onRecentStoryFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
        }
    }

    override fun onFailure(call: Call<RecentStoryModel>, t: Throwable) {
        Timber.e("onFailure")
        Timber.d(call.request().toString())

        CommonUtils.logCustomEventForAPI(RecentStoryPresenter::class.java.simpleName, t.message)

        // Analytics are sent only in live builds; JSONObject.put can throw JSONException, which is
        // caught so the retry logic below still runs.
        if (SharedData.IS_LIVE) {
            val properties = JSONObject()
            try {
                properties.put("reason", t.message)

                NorrelioApplication.getInstance().trackEvent(
                    context.getString(R.string.get_public_club_around_me_failure),
                    "",
                    "",
                    properties
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        // Same budget and post-increment as the HTTP-error path, so network failures and error
        // responses together allow three retries.
        if (this.retryCount++ < 3) {
            Timber.e("Retrying... (" + this.retryCount + " out of 3)")
            call.clone().enqueue(this)
        } else {
            val activity = this.activityReference?.get()
            activity?.onRecentStoryFailure(context.resources.getString(R.string.oops_something_went_wrong))
        }
    }

    /**
     * Runs on an io thread via map: the recent-story people are deleted first and then one entity
     * per story is inserted, so the table mirrors the latest response; the list is returned
     * unchanged for the view.
     */
    private fun doInBackground(storyList: MutableList<Story>): MutableList<Story> {
        Timber.d("doInBackground")

        val personEntities = mutableListOf<PersonEntity>()

        var deleted = NorrelioAppDatabaseManager.db.personDao().deletePersonForRecentStory()
        Timber.d("Delete person count: %s", deleted)

        for (story in storyList) {
            // A story missing owner or id throws here; the chain then goes to handleError and the
            // view is not updated. A missing first name, last name or user name is stored empty.
            val id = story.recentPost!!.owner!!.id!!
            // Missing parts become empty strings, so first name "Ana" with no last name gives "Ana
            // ".
            val name = (story.recentPost!!.owner!!.firstName ?: "") + " " + (story.recentPost!!.owner!!.lastName ?: "")
            val picture = story.recentPost!!.owner!!.profilePhotoUrl
            val personEntity = PersonEntity(id, name, picture, null, PersonType.FOLLOWING.value, null, 0,
                story.recentPost!!.dateTime, story.recentPost!!.owner!!.firstName ?: "", story.recentPost!!.owner!!.lastName ?: "",
                null, null, null, story.recentPost!!.owner!!.userName ?: "", 0, 0, 0,
                story.totalPosts, story.recentPost!!.url, story.totalUnseenPosts, 2.toString(), false, 0, 0, 0, null, null)

            personEntities.add(personEntity)
        }

        val ids = NorrelioAppDatabaseManager.db.personDao().insertAll(personEntities)
        Timber.d("Result: %s", ids)

        return storyList
    }

    private fun onPostExecute(storyList: List<Story>) {
        Timber.d("onPostExecute")
        val activity = this.activityReference?.get()
        // Called on the main thread for both the network and database paths.
        activity?.onRecentStoryResponse(storyList, this.isLoadedFromDb)
    }

    private fun onComplete() {
        Timber.d("onComplete")
    }

    /**
     * Errors from either chain are only logged, so the view receives neither a list nor a failure
     * callback in this case.
     */
    private fun handleError(t: Throwable) {
        Timber.e("handleError")
        Timber.e(t.toString())
    }
}
