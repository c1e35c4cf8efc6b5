/*
 * Loads mutual followers page by page through GetMutualFollowersPresenter and the phone's contacts
 * on an io thread, then shows both in one CreateClubAdapter list with friends first. The selected
 * and selectedContacts lists are handed to the adapter itself, and its callbacks only refresh the
 * Done label from their sizes; onClickDone later reads the same lists. isLoading and hasMore gate
 * paging: isLoading is set before each request and cleared in showFriends, which the follower
 * callbacks end in. Contacts load only once READ_CONTACTS is granted, either at start or from the
 * permission result.
 */
package com.norrelio.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.norrelio.R
import com.norrelio.adapter.CreateClubAdapter
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.suggestfriends.NonNorrelioMember
import com.norrelio.model.suggestfriends.SuggestedFriendDetails
import com.norrelio.presenter.AddMembersPresenter
import com.norrelio.presenter.GetMutualFollowersPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.AddMembersView
import com.norrelio.view.GetMutualFollowersView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Picks the friends (mutual followers) to add to a club, and the phone's contacts to invite.
 *
 * Opened from the create club screen (extras "friendList" and "memberList", both optional), it
 * returns the choice: "members" (JSON array of the chosen encrypted account ids), "nonMembers"
 * (JSON array of the chosen contacts' name and phone), "friendList", "memberList" and "count".
 * Opened for an existing club (extra "sub_club_id"), it sends the add request itself through
 * AddMembersPresenter, keeps the added members where club info reads them and closes on success.
 */
class CreateClubAddMembersListActivity : AppCompatActivity(), GetMutualFollowersView, AddMembersView {

    /**
     * Null means the choice goes back to the caller as a result; non-null means this screen sends
     * the add request for that club itself.
     */
    private var subClubId: String? = null
    /**
     * Friends gathered so far, in arrival order; showFriends merges into it by encrypted account
     * id, and it is returned as "friendList" so a reopened screen can start from it.
     */
    private var friendList: ArrayList<SuggestedFriendDetails> = ArrayList()
    private var mutualFollowersPresenter: GetMutualFollowersPresenter? = null
    /**
     * The adapter receives this same list object, so the chosen friends it holds are the ones read
     * here.
     */
    private val selected: ArrayList<SuggestedFriendDetails> = ArrayList()
    /**
     * Replaced as a whole, never merged, each time loadContacts finishes.
     */
    private var phoneContacts: List<SuggestedFriendDetails> = ArrayList()
    private val selectedContacts: ArrayList<SuggestedFriendDetails> = ArrayList()
    /**
     * Matched in onRequestPermissionsResult to tell this request apart.
     */
    private val REQUEST_CONTACTS = 300
    private var membersAdapter: CreateClubAdapter? = null
    private var doneButton: TextView? = null
    private var progressView: LottieAnimationView? = null
    private var emptyView: TextView? = null
    /**
     * isLoading keeps the scroll listener from asking again while a page is pending; once hasMore
     * turns false after an empty page or an error, paging stops for the rest of the screen's life.
     */
    private var isLoading = false
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_club_add_members_activity)

        subClubId = intent?.getStringExtra("sub_club_id")
        doneButton = findViewById(R.id.add_members_done)
        progressView = findViewById(R.id.add_members_progress)
        emptyView = findViewById(R.id.add_members_empty)
        findViewById<ImageView>(R.id.add_members_back).setOnClickListener { onBackPressed() }

        val listView = findViewById<ListView>(R.id.add_members_list)
        // A row's tap or its check box adds the friend (or contact) to selected (selectedContacts) or takes it out.
        membersAdapter = CreateClubAdapter(this, CreateClubAdapter.SendContactList { updateDoneButton() },
                CreateClubAdapter.SendMembersList { updateDoneButton() }, null)
        membersAdapter?.addSelectedFriends(selected)
        membersAdapter?.addSelectedContacts(selectedContacts)
        listView.adapter = membersAdapter
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // The next page is asked for once the last row shows.
                if (!isLoading && hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Set before loadMore so the further scroll events fired during the same
                    // request don't send duplicate page requests.
                    isLoading = true
                    mutualFollowersPresenter?.loadMore()
                }
            }
        })

        doneButton?.setOnClickListener { onClickDone() }

        // Friends and choices handed back by the create club screen are shown again as they were.
        val previousFriends: ArrayList<SuggestedFriendDetails>? = intent?.getParcelableArrayListExtra("friendList")
        val previousMembers: ArrayList<SuggestedFriendDetails>? = intent?.getParcelableArrayListExtra("memberList")
        if (previousFriends != null) {
            friendList.addAll(previousFriends)
            // The returned friends show at once, before the presenter answers.
            membersAdapter?.addItem(friendList)
        }
        // Earlier choices refill selected before the first page arrives.
        if (previousMembers != null) selected.addAll(previousMembers)

        mutualFollowersPresenter = GetMutualFollowersPresenter(this, this)
        // Marked as loading so the scroll listener doesn't call loadMore while the first request
        // runs.
        isLoading = true
        // The spinner shows only when no friends are on screen yet.
        showProgress(friendList.isEmpty())
        mutualFollowersPresenter?.start()
        updateDoneButton()

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACTS)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant of the single permission requested loads contacts; a denial leaves the list
        // with friends only.
        if (requestCode == REQUEST_CONTACTS && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        }
    }

    /**
     * The phone's contacts, sorted by name, listed after the friends as people to invite.
     */
    private fun loadContacts() {
        Observable.fromCallable {
            // Each contact map's "name" and "number" become name and phone; these rows carry no
            // encrypted account id.
            InviteFriendsActivity.readContacts(this).map { SuggestedFriendDetails().apply { name = it["name"]; phone = it["number"] } }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rows ->
                    phoneContacts = rows
                    // Rebuilds the whole list so the contacts follow whatever friends are loaded
                    // by now.
                    showList()
                }) { e -> Timber.e(e) }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    private fun updateDoneButton() {
        val count = selected.size + selectedContacts.size
        doneButton?.text = if (count > 0) "Done ($count)" else "Done"
    }

    private fun onClickDone() {
        // null only when both lists are empty; two friends give a JSON array of two ids, while no
        // friends and one contact give an empty array. Friends without an encryptedAccountId are
        // dropped by mapNotNull.
        val members = if (selected.isEmpty() && selectedContacts.isEmpty()) null else Gson().toJson(selected.mapNotNull { it.encryptedAccountId })
        val nonMembers = if (selectedContacts.isEmpty()) null
                else Gson().toJson(selectedContacts.map { NonNorrelioMember(it.name ?: "").apply { phone = it.phone } })
        if (subClubId == null) {
            val data = Intent()
            data.putExtra("members", members)
            data.putExtra("nonMembers", nonMembers)
            data.putParcelableArrayListExtra("friendList", friendList)
            data.putParcelableArrayListExtra("memberList", selected)
            // The same sum the Done label shows.
            data.putExtra("count", selected.size + selectedContacts.size)
            setResult(Activity.RESULT_OK, data)
            finish()
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
            return
        }
        // An existing club with nothing chosen closes with no request and no result set.
        if (members == null) {
            finish()
            return
        }
        if (!CommonUtils.isNetworkIsConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show()
            return
        }
        // Disabled until the request answers: failure enables it again, success closes the screen.
        doneButton?.isEnabled = false
        showProgress(true)
        // subClubId is non-null here because the null case returned above.
        AddMembersPresenter(this, subClubId!!, members, nonMembers, this).start()
    }

    private fun showProgress(show: Boolean) {
        progressView?.visibility = if (show) View.VISIBLE else View.GONE
        if (show) progressView?.playAnimation() else progressView?.pauseAnimation()
    }

    private fun showFriends(list: List<SuggestedFriendDetails>?) {
        isLoading = false
        showProgress(false)
        if (list == null || list.isEmpty()) {
            hasMore = false
        } else {
            // The presenter hands back every friend stored so far, so the list is merged by id and
            // earlier choices are kept.
            val known = friendList.associateBy { it.encryptedAccountId }
            for (friend in list) {
                val previous = known[friend.encryptedAccountId]
                if (previous == null) {
                    friendList.add(friend)
                }
            }
        }
        // Runs on empty and failed pages too, so the empty view is updated.
        showList()
    }

    /** The friends, then the phone's contacts. */
    private fun showList() {
        // The empty view shows only when neither source has rows, so an empty friends page shows
        // it while contacts are still loading.
        emptyView?.visibility = if (friendList.isEmpty() && phoneContacts.isEmpty()) View.VISIBLE else View.GONE
        membersAdapter?.addItem(friendList + phoneContacts)
        membersAdapter?.notifyDataSetChanged()
        updateDoneButton()
    }

    override fun onGetMutualFollowersAPISuccess(suggestedFriendDetails: List<SuggestedFriendDetails>?, isFromPrecache: Boolean) {
        // isFromPrecache is ignored; cached and network results merge the same way.
        showFriends(suggestedFriendDetails)
    }

    override fun onGetMutualFollowersAPIFailure(error: String?) {
        Timber.e("onGetMutualFollowersAPIFailure: %s", error)
        // Ends paging after a failure; showFriends(null) then hides the spinner and refreshes the
        // list.
        hasMore = false
        showFriends(null)
    }

    override fun onDataRetrievedFromDB(suggestedFriendDetails: SuggestedFriendDetails?) {
        // A single row read from the database goes through the same merge.
        if (suggestedFriendDetails != null) showFriends(listOf(suggestedFriendDetails))
    }

    override fun onGetMutualFollowersAPIError(error: String?) {
        Timber.e("onGetMutualFollowersAPIError: %s", error)
        hasMore = false
        showFriends(null)
    }

    override fun onAddMemberToClubAPISuccess(rejectedList: List<String>?, inviteeMembers: List<String>?) {
        showProgress(false)
        if (rejectedList != null && rejectedList.isNotEmpty()) {
            Toast.makeText(this, R.string.cannot_add_members, Toast.LENGTH_LONG).show()
        }
        // Club info reads its members from the local database when it shows again.
        val added = selected.filter { rejectedList?.contains(it.encryptedAccountId) != true }.map {
            PersonEntity(accountId = it.encryptedAccountId!!, fullName = it.name ?: "", profilePhotoUrl = it.thumbUrl,
                    type = PersonType.SUB_CLUB_MEMBER.value, firstName = "", lastName = "", clubId = subClubId!!, isMember = 1)
        }
        // The club's stored member count, which club info also reads, is kept with its members.
        Observable.fromCallable {
            val db = NorrelioAppDatabaseManager.getDb()
            db.personDao().insertAll(added)
            // The count is taken from the stored persons of this club after the insert, so it
            // includes members stored earlier. A subClubId that isn't an integer makes toInt
            // throw, which the error handler logs before closing.
            db.subClubDao().updateMembersCount(db.personDao().getPersonsByType(subClubId!!.toInt(), PersonType.SUB_CLUB_MEMBER.value).size, subClubId)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ close() }) { e -> Timber.e(e); close() }
    }

    private fun close() {
        // RESULT_OK with no data: the caller learns that members changed but gets no list.
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    override fun onAddMemberToClubAPIFailure(errorMsg: String?) {
        showProgress(false)
        doneButton?.isEnabled = true
        // Falls back to a generic message when the presenter gives none.
        Toast.makeText(this, errorMsg ?: getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }
}
