/*
 * Loads suggested people to follow, either from the local database or through a paged network
 * request, and hands them to a view in ascending order value. start reads the stored login user on
 * an IO thread, adds its api key and account id to the shared request body, and enqueues the
 * request with this presenter as the Retrofit callback. loadMoreData reuses that body with
 * start/end paging values, so it needs start to have succeeded first. Successful responses are
 * saved to the person table on an IO thread, then go through onPostExecute on the main thread, as
 * database reads do.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.getfollowers.NewGetFollowerMetaData
import com.norrelio.util.CommonUtils
import com.norrelio.view.NewPeopleToFollowView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.lang.ref.WeakReference

class NewPeopleToFollowPresenter(private val context: Context,
                                 mPeopleToFollowView: NewPeopleToFollowView) : Callback<NewGetFollowerMetaData> {


    internal var TAG = NewPeopleToFollowPresenter::class.java!!.getSimpleName()


    /**
     * Held weakly so a closed view can be collected; every callback then just skips the view
     * update.
     */
    private val activityRef: WeakReference<NewPeopleToFollowView> = WeakReference(mPeopleToFollowView)
    /**
     * Shared body for every request; it holds "version" from init, plus the login credentials once
     * onLoginSuccess has run.
     */
    private val requestBodyMap: MutableMap<String, String> = HashMap()
    /**
     * Paging values; empty for the first request from start, then replaced on each loadMoreData
     * call.
     */
    private val integerMap: MutableMap<String, Int> = HashMap()
    private val apiService: ApiService
    private var call: Call<NewGetFollowerMetaData>? = null
    /**
     * Never reset, so the three retries in onResponse are shared across all requests made by this
     * presenter.
     */
    private var retryCount: Int = 0

    fun loadFromDB() {


        // Runs on an IO thread; a person whose tag is null fails the whole read, which then
        // reaches handleError instead of the view.
        val observable: Observable<List<NewFollowersDetails>> = Observable.fromCallable<List<NewFollowersDetails>> {
            val list: MutableList<NewFollowersDetails> = ArrayList()
            for (e in NorrelioAppDatabaseManager.getDb().personDao().getAllSuggestedPeople()) {
                val p = NewFollowersDetails()
                p.acId = e.accountId
                p.name = e.fullName
                p.username = e.userName
                p.about = e.aboutMe
                p.profileUrl = e.profilePhotoUrl
                p.personType = e.type
                p.tags = e.tag!!.toMutableList()
                p.order = e.priority
                list.add(p)
            }
            list
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({ result: List<NewFollowersDetails?> ->
            onPostExecute(result)
        }) { e: Throwable -> handleError(e) }
    }

    private fun handleError(e: Throwable) {
        Timber.e("Error occurred while reading PTF from DB: %s", e.getLocalizedMessage())
    }

    /**
     * Runs after the property initializers above, so requestBodyMap already exists here.
     */
    init {
        requestBodyMap.put("version", "1.0")
        apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    }


    fun start() {

        val observable: Observable<LoginUserEntity> = Observable.fromCallable {
            NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // Room query result is delivered on the main thread, where the network call is then
        // enqueued.
        observable.subscribe({ t: LoginUserEntity ->
            onLoginSuccess(t)
        }, { t: Throwable? ->
            onLoginError(t)
        }) { onLoginComplete() }
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        requestBodyMap["api_key"] = loginUserEntity.apiKey
        requestBodyMap["account_id"] = loginUserEntity.accountId

        // Uses whatever integerMap currently holds, which is empty unless loadMoreData ran
        // earlier.
        call = apiService.getNewPeopleToFollow(requestBodyMap, integerMap)
        call?.enqueue(this)
    }

    private fun onLoginError(e: Throwable?) {
        Timber.e("onLoginError: %s", e?.localizedMessage)
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    fun loadMoreData(startLimit: Int, endLimit: Int) {
        // Cleared first so only the new start and end values are sent.
        integerMap.clear()
        integerMap["start"] = startLimit
        integerMap["end"] = endLimit
        call = apiService.getNewPeopleToFollow(requestBodyMap, integerMap)
        call?.enqueue(this)
    }

    override fun onResponse(call: Call<NewGetFollowerMetaData>, response: Response<NewGetFollowerMetaData>) {
        Timber.d("onResponse")
        Timber.d("onResponse PTF URL=%s", response.raw().toString())
        // Checks the HTTP status first; the body's own meta status is checked only for HTTP 200.
        if (response.raw().code() != 200) {
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }
            CommonUtils.logCustomEventForAPI(NewPeopleToFollowPresenter::class.java.simpleName, response.body()
                ?.meta
                ?.msg)
            // A 401 is never retried. Other codes are retried while retryCount is 0, 1 or 2, so
            // three retries in all; after that, or on a 401, the view gets the generic failure
            // message.
            if (response.code() != 401 && retryCount++ < 3) {
                call.clone().enqueue(this)
            } else {
                val view = activityRef.get()
                view?.onNewPeopleToFollowFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
        } else { // Status code 200 so checking further for internal server error
            // HTTP 200 with a missing or non-200 meta status is logged and tracked, but the view
            // is not told.
            if (response.body()
                    ?.meta
                    ?.status == null || (response.body()
                    ?.meta
                    ?.status != 200)
            ) {
                CommonUtils.logCustomEventForAPI(NewPeopleToFollowPresenter::class.java.simpleName, response.body()
                    ?.meta
                    ?.msg)
                val jsonObj = JSONObject()
                // If the body is null, the !! below throws and the exception is caught here.
                try {
                    jsonObj.put("msg", response.body()!!.meta
                        ?.msg)
                    jsonObj.put("error_msg", response.body()!!.meta
                        ?.msg)
                    NorrelioApplication.getInstance()
                        .trackEvent(context.getString(R.string.ptf_failure), "", "", jsonObj)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else { // Status code internal server code 200
                var data = response.body()
                    ?.data
                // A missing data list becomes empty, so the view still gets a (possibly empty)
                // result.
                if (data == null) data = ArrayList()

                // Map all the values of server response to this object so it can be stored into database

                val observable: Observable<MutableList<NewFollowersDetails?>> = Observable.just(data.toMutableList())
                // Saving runs on an IO thread; the unchanged list then comes back to the main
                // thread for sorting.
                observable.map { t: MutableList<NewFollowersDetails?> -> doInBackground(t) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result: List<NewFollowersDetails?> ->
                        onPostExecute(result)
                    }) { e: Throwable -> handleError(e) }
            }
        }
    }

    /**
     * Transport failures are not retried, unlike non-200 replies.
     */
    override fun onFailure(call: Call<NewGetFollowerMetaData>, t: Throwable) {
        val view = activityRef.get()
        view?.onNewPeopleToFollowFailure(context.resources.getString(R.string.oops_something_went_wrong))
        CommonUtils.logCustomEventForAPI(NewPeopleToFollowPresenter::class.java.simpleName, t.localizedMessage)
    }

    private fun doInBackground(data: MutableList<NewFollowersDetails?>): List<NewFollowersDetails?> {
        Timber.d("doInBackground")
        val listOfPersonEntityFromServer = ArrayList<PersonEntity>()
        for (details in data) {
            // personType 5 maps to CONTACT, 1 to PTF, and any other value, e.g. 3, to FROM_FB.
            val type = if (details!!.personType == 5) PersonType.CONTACT else if (details.personType == 1) PersonType.PTF else PersonType.FROM_FB
            listOfPersonEntityFromServer.add(PersonEntity(details.acId!!, // Person Id
                details.name!!, // Name
                details.thumbUrl, // Profile photo URL
                null, type.value, details.about, // about
                details.order, // priority
                0L, details.firstname!!,  // First name
                details.lastname!!,  // Last name
                null, null, null, details.username!!, 0, 0, 0, 0,
                null, 0, "", "false".toBoolean(),
                0, 0, 0, details.tags.toMutableList(),
                null))
        }
        // All entities are written in one insertAll call after the loop.
        NorrelioAppDatabaseManager.getDb().personDao().insertAll(listOfPersonEntityFromServer)
        // Returns the server list, not the entities, so both sources give onPostExecute the same
        // type.
        return data
    }

    private fun onPostExecute(data: List<NewFollowersDetails?>) {
        Timber.d("onPostExecute")
        // Sort the list here.
        val sorted = data.sortedByDescending { it!!.order }.reversed().toMutableList()


        val view = activityRef.get()
        view?.onNewPeopleToFollowResponse(sorted)
    }


}
