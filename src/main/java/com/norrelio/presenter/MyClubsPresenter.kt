/*
 * Loads the signed-in user's clubs for a MyClubsView, both from the local database and from the
 * network. loadFromDB reads the stored clubs on an IO thread, rebuilds the API model objects from
 * each row and hands a list sorted by name to the view on the main thread. start enqueues a
 * Retrofit call with this presenter as its callback. A successful body is written to the database
 * on an IO thread and then passed, sorted, to the view. HTTP errors and network failures retry a
 * cloned call, drawing on one shared counter, and every view callback goes through the weak
 * reference.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.SubClubEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.newClub.NewClub
import com.norrelio.model.newClub.NewClubCountDetails
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.newClub.NewClubRecentPost
import com.norrelio.model.newClub.NewClubResponseModel
import com.norrelio.model.newClub.NewUrl
import com.norrelio.model.newClub.NewUser
import com.norrelio.util.CommonUtils
import com.norrelio.view.MyClubsView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * Acts as its own Retrofit callback, so the first request and every retry land in onResponse or
 * onFailure below.
 */
class MyClubsPresenter(
    private val context: Context,
    private val myClubsView: MyClubsView?
) : Callback<NewClubResponseModel> {

    companion object {
        private val TAG = MyClubsPresenter::class.java.simpleName
    }

    /**
     * Query parameters sent with every request: version is set once in init, while api_key and
     * account_id are written again on each start so that the current values from
     * NorrelioApplication go out.
     */
    private val stringMap: MutableMap<String, String> = HashMap()
    /**
     * Integer parameters passed with each request; nothing in this class adds entries, so it is
     * sent empty.
     */
    private val integerMap: MutableMap<String, Int> = HashMap()
    private val apiService: ApiService
    /**
     * Holds the call made by start; retries clone the call handed to the callback instead, so they
     * do not update this field.
     */
    private var call: Call<NewClubResponseModel>? = null
    private val activityRef: WeakReference<MyClubsView>
    /**
     * One count serves both the HTTP-error branch of onResponse and onFailure, so a mix of the two
     * uses up the same three retries.
     */
    private var retryCount = 0

    init {
        this.apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
        this.activityRef = WeakReference<MyClubsView>(myClubsView)

        // string map initialization
        stringMap["version"] = "1.0"
    }

    fun loadFromDB() {
        // fromCallable defers the database reads until subscription, so they run on the IO
        // scheduler chosen below rather than on the caller's thread.
        val myClubsList = Observable.fromCallable {
            val clubs = NorrelioAppDatabaseManager.db.subClubDao().getAllMyClubs(1)
            val listClubData: MutableList<NewClubParent> = mutableListOf()

            // If the DAO returns null the loop is skipped, and the view receives an empty list.
            clubs?.let {
                for (subData in clubs) {
                    val newClubParent = NewClubParent()
                    newClubParent.club =
                        NewClub(
                            subData.clubId,
                            categoryId = subData.categoryId,
                            type = subData.type,
                            description = subData.description,
                            tagName = subData.tagName,
                            name = subData.name,
                            alias = subData.handle,
                            fontId = subData.fontId,
                            tagId = subData.tagId,
                            url = NewUrl(
                                subData.shareUrl,
                                subData.imageUrl,
                                subData.qrCodeUrl
                            ),
                            count = NewClubCountDetails(
                                subData.membersCount,
                                subData.postCount,
                                subData.followerCount,
                                subData.viewCount,
                                subData.totalUnseenCount
                            )
                        )
                    newClubParent.recentPost = NewClubRecentPost(
                        subData.recentMediaUrl,
                        subData.recentPosterName,
                        subData.timestamp
                    )

                    // One relation lookup per club, keyed by the logged-in account id and the club
                    // id; its admin, member and following flags become this entry's NewUser.
                    val doesUserFollowClubEntity = NorrelioAppDatabaseManager.db.personDao()
                        .getClubRelation(
                            NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId,
                            subData.clubId
                        )
                    newClubParent.user =
                        NewUser(
                            doesUserFollowClubEntity.isAdmin,
                            doesUserFollowClubEntity.isMember,
                            doesUserFollowClubEntity.isFollowing
                        )
                    listClubData.add(newClubParent)
                }
            }
            // sortedBy uses String.compareTo, which is case-sensitive and puts null names first:
            // "chess", null, "Art" come out as null, "Art", "chess". The sort is stable, so equal
            // names keep DAO order.
            listClubData.sortedBy {
                it.club?.name
            }.toMutableList()

        }
        // Results and errors are delivered on the main thread; an error is only logged, so the
        // view gets no callback for it.
        myClubsList
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onDBReadSuccess, this::onDBReadError, this::onDBReadComplete)
    }

    private fun onDBReadSuccess(clubList: List<NewClubParent>) {
        Timber.d("******** onDBReadSuccess *********")
        // The weak reference is read at delivery time; if it has been cleared, the list is
        // dropped.
        val activity = activityRef.get()
        activity?.onMyClubsLoadedFromDB(clubList)
    }

    private fun onDBReadError(t: Throwable) = Timber.e("onDBReadError")

    private fun onDBReadComplete() = Timber.d("onDBReadComplete")

    fun refresh() {
        start()
    }

    /**
     * Each call, including one through refresh, sends a new request; retryCount is not reset here.
     */
    fun start() {
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        call = apiService.getMyAllClubs(stringMap, integerMap)
        call?.enqueue(this)
    }

    override fun onResponse(call: Call<NewClubResponseModel>, response: Response<NewClubResponseModel>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())
        if (response.isSuccessful) {
            // gets all data returned form API
            val responseBody = response.body()

            // A missing body or missing data becomes an empty list, which still runs the save and
            // reaches the view as an empty list. subscribeOn applies to the whole chain, so the
            // map step runs on the IO scheduler.
            Observable.just(responseBody?.data.orEmpty())
                .map { clubList -> saveClubsInBackground(clubList) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::onSaveClubsSuccess,
                    this::onSaveClubError,
                    this::onSaveComplete
                )
        } else {
            CommonUtils.logCustomEventForAPI(MyClubsPresenter::class.java.simpleName, "${response.errorBody()}")
            // Post-increment: retries happen while the count before incrementing is 0, 1 or 2, so
            // at most three retries, and the log shows 1 to 3. The count is never reset, so the
            // three retries are shared by every start() and refresh() on this presenter. Once they
            // run out on an HTTP error, the view is shown the generic error.
            if (retryCount++ < 3) {
                Timber.e("Retrying... ($retryCount out of 3)")
                // A Retrofit Call can be executed only once, so the retry enqueues a clone of the
                // same request, again with this presenter as callback.
                call.clone().enqueue(this)
            } else {
                activityRef.get()?.onMyClubsAPIFailure(context.getString(R.string.oops_something_went_wrong))
            }
        }
    }

    override fun onFailure(call: Call<NewClubResponseModel>, t: Throwable) {
        CommonUtils.logCustomEventForAPI(MyClubsPresenter::class.java.simpleName, t.localizedMessage)
        Timber.d("onFailure : ${t.message}")
        // The tracking event is sent only when SharedData.IS_LIVE is true, with the throwable's
        // message as the reason. Any exception from building or sending it is printed and does not
        // stop the retry below.
        if (SharedData.IS_LIVE) {
            val properties = JSONObject()
            try {
                properties.put("reason", t.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_public_club_around_me_failure), "", "", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Uses the same counter as the HTTP-error branch of onResponse; the log prints the count
        // after it has been incremented.
        if (retryCount++ < 3) {
            Timber.e("Retrying... ($retryCount out of 3")
            call.clone().enqueue(this)
        } else {
            activityRef.get()?.onMyClubsAPIFailure(context.getString(R.string.oops_something_went_wrong))
        }
    }

    /**
     * Runs on the IO thread from onResponse. Each !! throws a NullPointerException when the
     * response lacks that field, and that ends the Rx chain in onSaveClubError instead of reaching
     * the view.
     */
    private fun saveClubsInBackground(clubList: List<NewClubParent>?): List<NewClubParent> {
        val subEntities = mutableListOf<SubClubEntity>()
        val personEntities = mutableListOf<PersonEntity>()

        // save logged in user (myself) info
        val authorEntity = NorrelioAppDatabaseManager.db.personDao()
            .findPersonByAccountIdAndType(
                NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId, PersonType.MYSELF.value
            )

        clubList?.let {
            for (data in clubList) {
                // The copy keeps the user's profile fields but switches the type to
                // SUB_CLUB_MEMBER and takes this club's id and its admin, following and member
                // flags from the response.
                var personEntity = authorEntity.copy(
                    accountId = authorEntity.accountId,
                    fullName = authorEntity.fullName,
                    profilePhotoUrl = authorEntity.profilePhotoUrl,
                    type = PersonType.SUB_CLUB_MEMBER.value,
                    aboutMe = authorEntity.aboutMe,
                    firstName = authorEntity.firstName,
                    lastName = authorEntity.lastName,
                    countryCode = authorEntity.countryCode,
                    mobileNumber = authorEntity.mobileNumber,
                    emailAddress = authorEntity.emailAddress,
                    userName = authorEntity.userName,
                    recentMediaUrl = authorEntity.recentMediaUrl,
                    clubId = data.club!!.clubId!!,
                    isAdmin = data.user?.isAdmin!!,
                    isFollowing = data.user?.isFollowing!!,
                    isMember = data.user?.isMember!!
                )
                // Person rows are inserted one at a time inside the loop, while club rows are
                // collected and inserted in one batch after it. A throw partway through therefore
                // leaves the earlier person rows written and no club rows.
                NorrelioAppDatabaseManager.db.personDao().insert(personEntity)
                personEntities.add(personEntity)

                val clubEntity = SubClubEntity(
                    clubId = data.club!!.clubId!!,
                    name = data.club!!.name!!,
                    type = data.club!!.type,
                    handle = data.club!!.alias,
                    description = data.club!!.description,
                    imageUrl = data.club!!.url!!.imageUrl!!,
                    membersCount = data.club!!.count!!.clubMembersCount,
                    postCount = data.club!!.count!!.postCount,
                    viewCount = data.club!!.count!!.clubViewCount,
                    totalUnseenCount = data.club!!.count!!.totalUnseenPostCount,
                    followerCount = data.club!!.count!!.clubFollowerCount,
                    qrCodeUrl = data.club!!.url!!.qrCodeUrl,
                    shareUrl = data.club!!.url!!.shareableLink,
                    fontId = data.club!!.fontId,
                    categoryId = data.club!!.categoryId,
                    categoryName = data.club!!.categoryName,
                    subCategoryId = data.club!!.subCategoryId,
                    subCategoryName = data.club!!.subCategoryName,
                    tagId = data.club!!.tagId,
                    tagName = data.club!!.tagName,
                    timestamp = data.recentPost!!.modifyTimestamp,
                    recentMediaUrl = data.recentPost!!.recentMediaUrl,
                    recentPosterName = data.recentPost!!.recentsPoster
                )
                subEntities.add(clubEntity)
            }
        }
        // For an empty response this batch insert receives an empty list.
        NorrelioAppDatabaseManager.db.subClubDao().insertAll(subEntities)

        // onResponse always passes a non-null list, so this !! does not fire from there. The sort
        // matches loadFromDB, so both sources show clubs in the same order.
        return clubList?.sortedBy { it.club?.name }!!.toMutableList()
    }

    private fun onSaveClubsSuccess(clubList: List<NewClubParent>) {
        // The loader is hidden only on this success path.
        activityRef.get()?.showLoader(false)

        Timber.d("******** onSaveClubsSuccess *********")

        // API success callback
        activityRef.get()?.onMyClubsAPISuccess(clubList)
    }

    private fun onSaveComplete() = Timber.d("onSaveComplete")

    /**
     * Only logs; the view is neither told of the failure nor given the list.
     */
    private fun onSaveClubError(t: Throwable) {
        Timber.d("onSaveClubError")
        Timber.e(t)
    }
}
