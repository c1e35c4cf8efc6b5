/*
 * Fetches the user's clubs over Retrofit and passes the result to a ConsolidatedClubsView. start()
 * sends the request and this object is its callback. A successful response goes to doInBackground
 * on an RxJava io thread, which starts a recent-club stream request for each club with unseen
 * posts. onPostExecute then runs two separate reads on io threads and hands their lists to the
 * view on the main thread. Every view update goes through a weak reference, so a view that has
 * been collected is simply skipped.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.club.Club
import com.norrelio.model.club.ClubResponseModel
import com.norrelio.view.ConsolidatedClubsView

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsolidatedClubsPresenter(
  private val context: Context,
  consolidatedClubsView: ConsolidatedClubsView?
) :
  Callback<ClubResponseModel> {
  /**
   * Created once per presenter from the shared Retrofit instance and reused by every start() call.
   */
  private val apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
  /**
   * Holds only the latest request, because each start() replaces it.
   */
  private var call: Call<ClubResponseModel>? = null
  private val consolidatedClubsView: ConsolidatedClubsView?
  private var retryCount: Int = 0
  /**
   * The query parameters for getClubs, filled once in init, so the values are those held by
   * NorrelioApplication when the presenter is built.
   */
  private val stringMap: MutableMap<String, String> = HashMap<String, String>()
  private val activityRef: WeakReference<ConsolidatedClubsView?>

  init {
    this.consolidatedClubsView = consolidatedClubsView
    // A pending callback holds the view only weakly, and each delivery reads activityRef.get() and
    // drops the result if the view is gone.
    activityRef = WeakReference<ConsolidatedClubsView?>(consolidatedClubsView)
    stringMap.put("account_id", NorrelioApplication.encryptedAccountId)
    stringMap.put("api_key", NorrelioApplication.apiKey)
    stringMap.put("version", "1.0")
  }

  fun loadFromDB() {
    // The seed list is empty, so doInBackground starts no requests and this only refreshes the
    // recent and my-club lists.
    io.reactivex.Observable.just(ArrayList<Club>())
      .map({ list -> doInBackground(list) })
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe { clubList -> onPostExecute(clubList) }
  }

  fun start() {
    call = apiService.getClubs(stringMap)
    // Runs asynchronously, and Retrofit then calls onResponse or onFailure on this presenter.
    call?.enqueue(this)
  }

  override fun onResponse(call: Call<ClubResponseModel>?, response: Response<ClubResponseModel>?) {
    if (SharedData.DEBUG) {
      timber.log.Timber.d("url = %s", response?.raw().toString())
    }
    if (response != null && response.isSuccessful) {
      // A missing body or a null clubList becomes an empty list, so the later steps never see
      // null.
      var list: MutableList<Club> =
        response.body()?.clubList?.toMutableList() ?: ArrayList<Club>()

      // The per-club requests start off the main thread, and the view updates come back on it.
      io.reactivex.Observable.just(list)
        .map { clubList -> doInBackground(clubList) }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
          { clubList -> onPostExecute(clubList) },
          { t -> handleError(t) }
        )
    } else {
      // A 401 also triggers the logout flow. Other error codes are only logged and then reported.
      if (response != null && response.code() == 401) {
        com.norrelio.util.CommonUtils.showLogout(context)
      }
      com.norrelio.util.CommonUtils.logCustomEventForAPI(
        ConsolidatedClubsPresenter::class.java.getSimpleName(),
        response?.errorBody().toString()
      )
      // The view gets the same generic message for every non-success response.
      activityRef.get()?.onClubsAPIFailure(context.getString(R.string.oops_something_went_wrong))
    }
  }

  override fun onFailure(call: Call<ClubResponseModel>?, t: Throwable?) {
    if (SharedData.DEBUG) {
      timber.log.Timber.d("***** onFailure ****")
    }
    // Null once the view has been collected, and the safe call then skips the update.
    val weakReference = activityRef.get()
    weakReference?.onClubsAPIFailure(context.getString(R.string.oops_something_went_wrong))
    com.norrelio.util.CommonUtils.logCustomEventForAPI(
      ConsolidatedClubsPresenter::class.java.getSimpleName(),
      t?.localizedMessage
    )
  }

  /**
   * Processes the fetched clubs on a background thread.
   *
   * @param clubList the clubs to process
   */
  private fun doInBackground(clubList: List<Club>): List<Club> {
    // With an empty list, no ids are gathered and no stream requests start.
    if (clubList.isNotEmpty()) {
      val clubIdList = ArrayList<Int>()
      for (i in clubList.indices) {
        clubIdList.add(clubList[i].id)
      }
      clubIdList.add(2)
      var clubIds = clubIdList.toString()
      clubIds = clubIds.substring(1, clubIds.length - 1)

      for (i in clubList.indices) {
        val club = clubList[i]
        // Trigger the Stream API for each club that has unseen posts
        if (club.total24hUnseenPosts > 0) {
          // Uses the application context and a null view. For example, with clubs 5 and 9 where
          // only 9 has unseen posts, one request starts, for "9".
          ClubStreamPresenter(
            NorrelioApplication.getInstance().applicationContext,
            null,
            club.id.toString(), 1, false, false, ""
          ).startRecentClub()
        }
      }
    }
    // Returns the same list unchanged, which onPostExecute receives on the main thread.
    return clubList
  }

  /**
   * Runs on the UI thread once the clubs have been processed.
   *
   * @param clubList the processed clubs
   */
  private fun onPostExecute(clubList: List<Club>) {
    // Each read runs on its own io thread, so the view may get my clubs before recent clubs.
    getRecentClubs()
    getMyClubs()
  }

  private fun getRecentClubs() {
    io.reactivex.Observable.just("")
      .map({ readRecentClubsFromDB(it) })
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(
        { showRecentClubs -> onRecentClubsAvailable(showRecentClubs) },
        { t -> handleError(t) })
  }

  /**
   * The parameter is only the seed value passed through map and is not used.
   */
  private fun readRecentClubsFromDB(s: String): List<com.norrelio.model.club.Club> {
    return ArrayList<Club>()
  }

  private fun onRecentClubsAvailable(clubList: List<com.norrelio.model.club.Club>?) {
    val consolidatedClubsView = activityRef.get()
    consolidatedClubsView?.onRecentClubsAvailable(clubList)
  }

  private fun getMyClubs() {
    io.reactivex.Observable.just("")
      .map({ readMyClubsFromDB(it) })
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(
        { showMyClubs -> onMyClubsAvailable(showMyClubs) },
        { t -> handleError(t) })
  }

  private fun readMyClubsFromDB(s: String): List<com.norrelio.model.club.Club> {
    return ArrayList<Club>()
  }

  private fun onMyClubsAvailable(clubList: List<com.norrelio.model.club.Club>) {
    val consolidatedClubsView = activityRef.get()
    consolidatedClubsView?.onMyClubsAvailable(clubList)
  }

  private fun handleError(t: Throwable) {

  }

  private fun onPreExecute() {

  }

  companion object {
    val TAG = ConsolidatedClubsPresenter::class.java.simpleName
  }
}
