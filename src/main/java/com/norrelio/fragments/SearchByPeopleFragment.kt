/*
 * Shows the people results for a search text passed in the fragment arguments, and lets the user
 * open a profile or start a chat from a result. On view creation it builds the list adapter,
 * starts the presenter with the search text, and reads the current user's Firebase conversations
 * once into a map keyed by chat uid. The presenter's callbacks switch between the list and the
 * empty layout, notify the host activity and post a "chat_search" event. A chat tap reuses a known
 * thread id from that map, or else opens a new chat request with an empty thread id.
 */
package com.norrelio.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.norrelio.R
import com.norrelio.activity.ChatActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.adapter.SearchByPeopleAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.model.MyEvent
import com.norrelio.model.chat.ChatInfoModel
import com.norrelio.model.follow.UpdateUnFollowModel
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.getfollowers.NewGetFollowerMetaData
import com.norrelio.presenter.PeopleBySearchPresenter
import com.norrelio.util.ChatLoginUtil
import com.norrelio.view.PeopleBySearchView
import com.norrelio.view.SearchCallbackListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class SearchByPeopleFragment : Fragment(), PeopleBySearchView,
    SearchByPeopleAdapter.SearchByPeopleItemClickListener {

    private var mPeopleBySearchPresenter: PeopleBySearchPresenter? = null
    /**
     * Latest non-empty result list; set back to null when a search returns nothing.
     */
    private var mPeopleList: MutableList<NewFollowersDetails>? = null
    /**
     * Read from the "search_text" argument; onViewCreated dereferences it with !!, so the fragment
     * must be created with that argument.
     */
    private var mSearchText: String? = null
    private var mSearchByPeopleAdapter: SearchByPeopleAdapter? = null
    private var mContext: Context? = null
    private var mSearchCallbackListener: SearchCallbackListener? = null

    /**
     * Firebase uid of the signed-in chat user; it forms part of the conversations path, so it is
     * set in getData before the query runs.
     */
    private var myUserId: String? = null
    /**
     * Chat uid to thread id, filled asynchronously by getConversationList; until the Firebase
     * reply arrives it stays empty and performAction takes the new-request path.
     */
    private var conversationListMap : LinkedHashMap<String, String> = LinkedHashMap()
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.search_by_people_fragment, container, false)
        arguments?.let {
            mSearchText = it.getString("search_text")
        }
        return root
    }

    /**
     * Sets myUserId first because getConversationList builds its database path from it.
     */
    private fun getData(){
        val chatLoginUtil = ChatLoginUtil.getInstance(activity)
        myUserId = chatLoginUtil.firebaseUid

        getConversationList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.search_by_people_recyclerview)?.layoutManager =
            linearLayoutManager

        // activity!! requires the fragment to be attached here.
        mSearchByPeopleAdapter = SearchByPeopleAdapter(
            activity!!, this
        )
        requireView().findViewById<RecyclerView>(R.id.search_by_people_recyclerview)?.adapter =
            mSearchByPeopleAdapter
        mPeopleBySearchPresenter = PeopleBySearchPresenter(
            activity!!,
            mSearchText!!, this
        )
        // Starts the search; results come back through onPeopleBySearchAPISuccess or
        // onPeopleBySearchAPIFailure.
        mPeopleBySearchPresenter?.start()
        getData()


        // Taps on a row's chat control go to performAction rather than to the profile click
        // handler.
        mSearchByPeopleAdapter?.setChatOnClickListener(object :
            SearchByPeopleAdapter.OnClickListener {
            override fun openChatActivity(followerDetails: NewFollowersDetails) {
                performAction(followerDetails)
            }

        })


    }

    override fun onStart() {
        super.onStart()
        // Registration runs on every onStart but unregistration only in onDestroy; the catch
        // absorbs any exception from registering again while still registered.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A host activity that implements SearchCallbackListener is told whenever a search
        // finishes, whether it succeeds or fails.
        if (activity is SearchCallbackListener) {
            mSearchCallbackListener = activity as SearchCallbackListener?
        }
    }

    override fun onPeopleBySearchAPISuccess(getPeopleBySearchContent: NewGetFollowerMetaData?) {
        mSearchCallbackListener?.onSearchCallback()
        // A null response, null data or an empty list all show the empty layout; for example, zero
        // matches posts "people_not_found", while one or more post "people_found".
        if (getPeopleBySearchContent?.data == null || getPeopleBySearchContent.data!!.isEmpty()) {
            mPeopleList = null
            requireView().findViewById<RecyclerView>(R.id.search_by_people_recyclerview)?.visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.no_search_data_layout)?.visibility =
                View.VISIBLE
            EventBus.getDefault().post(MyEvent().apply {
                key = "chat_search"
                value = "people_not_found"
            })
        } else {
            requireView().findViewById<RelativeLayout>(R.id.no_search_data_layout)?.visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.search_by_people_recyclerview)?.visibility =
                View.VISIBLE
            // The result is copied into a mutable list before it is handed to the adapter.
            mPeopleList = getPeopleBySearchContent?.data?.toMutableList()
            mSearchByPeopleAdapter?.refresh(mPeopleList!!)
            EventBus.getDefault().post(MyEvent().apply {
                key = "chat_search"
                value = "people_found"
            })
        }
    }

    override fun onPeopleBySearchAPIFailure(error: String) {
        // Returns early when detached because getString and the Toast need a context; the host
        // callback is then skipped as well.
        if (activity == null) return
        mSearchCallbackListener?.onSearchCallback()
        Toast.makeText(activity, getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT)
            .show()
    }

    override fun onSearchItemClick(getPeopleBySearch: NewFollowersDetails, position: Int) {
        // The shared flag blocks repeated taps from opening several profile screens; it is set
        // here and never cleared in this class.
        if (!SharedData.IS_PROFILE_STREAM_CLICKED) {
            SharedData.IS_PROFILE_STREAM_CLICKED = true
            //If click on my own profile item
            if (getPeopleBySearch.acId.equals(
                    NorrelioApplication.encryptedAccountId,
                    true
                )
            ) {
                val profileIntent = Intent(activity, NewProfileStreamActivity::class.java)
                profileIntent.putExtra("encryptedAccountId", getPeopleBySearch.acId)
                startActivity(profileIntent)
                activity!!.overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_to_left
                )
            }
            //If click on other profile item
            else {
                val otherProfileIntent =
                    Intent(activity, NewOtherProfileStreamActivity::class.java)
                otherProfileIntent.putExtra("encryptedAccountId", getPeopleBySearch.acId)
                // Only the other-profile screen also receives the tapped row position.
                otherProfileIntent.putExtra("likePosition", position)
                startActivity(otherProfileIntent)
                activity!!.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followModel: UpdateUnFollowModel) {
        mSearchByPeopleAdapter?.setFollowData(
            followModel.accountId,
            followModel.isFollowing,
            followModel.position
        )
    }

    /**
     * With the map holding chat uid "u1", a row with chat_uid "u1" opens its existing thread; with
     * a chat uid that is missing from the map, it opens with request 1 and an empty thread id; a
     * null or empty chat uid only shows a toast. relationshipStatus is asserted non-null on both
     * chat paths.
     */
    private fun performAction(followerDetails: NewFollowersDetails){

        Timber.d("perform_action %s %s %s", followerDetails.name, followerDetails.relationshipStatus, followerDetails.chat_uid)

        if(conversationListMap.size>0 && !followerDetails.chat_uid.isNullOrEmpty()){
            if(conversationListMap.containsKey(followerDetails.chat_uid.toString())){

                val chatInfoModel = ChatInfoModel()
                chatInfoModel.ac_id = followerDetails.acId
                chatInfoModel.name = followerDetails.name
                chatInfoModel.threadId = conversationListMap.get(followerDetails.chat_uid.toString())!!
                chatInfoModel.profilePhotoUrl = followerDetails.profileUrl
                chatInfoModel.chat_uid = followerDetails.chat_uid!!
                chatInfoModel.relationshipStatus = followerDetails.relationshipStatus!!

                openChatActivity(chatInfoModel)

                return
            }
        }

        // The dialog is shown and then dismissed at once, both in openChatActivity and right after
        // it, so it is visible only briefly.
        showProgressDialog()

        if(!followerDetails.chat_uid.isNullOrEmpty()){
            val chatInfoModel = ChatInfoModel()
            chatInfoModel.ac_id = followerDetails.acId
            chatInfoModel.name = followerDetails.name
            chatInfoModel.threadId = ""
            chatInfoModel.request = 1
            chatInfoModel.chat_uid = followerDetails.chat_uid!!
            chatInfoModel.profilePhotoUrl = followerDetails.profileUrl
            chatInfoModel.relationshipStatus = followerDetails.relationshipStatus!!

            openChatActivity(chatInfoModel)
            dismissDialog()

        }else{
            dismissDialog()
            Toast.makeText(activity, R.string.chat_id_not_available, Toast.LENGTH_SHORT).show()
        }

        Log.v("performClick_chat", followerDetails.relationshipStatus.toString())

    }

    private fun getConversationList(){
        val database = FirebaseDatabase.getInstance()
        val dbRef = database.reference

        // A single-value read rather than a live listener, so conversations created after this
        // fetch are not added to the map while the fragment lives.
        dbRef.child("chat/users/"+myUserId+"/conversations").addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                if(dataSnapshot.childrenCount >= 1L){
                    // Snapshot entries map a thread id to a chat uid; they are stored inverted so
                    // performAction can look up the thread id by chat uid. A snapshot with no
                    // children is skipped and leaves the map empty.
                    val conversationMap = dataSnapshot.value as java.util.HashMap<*, *>?
                    if (conversationMap == null) {
                        throw NullPointerException()
                    } else {
                        for ((key, value) in conversationMap) {
                            Log.v("getConversationList", key.toString()+" = "+value)
                            // put overwrites, so if two thread ids share a chat uid, the one
                            // iterated last wins, and HashMap gives no iteration order.
                            conversationListMap.put(value.toString(), key.toString())
                        }
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }

    private fun showProgressDialog() {
        try {
            // activity!! sits inside the try, so when the fragment is detached the exception is
            // caught and no dialog appears.
            progressDialog = ProgressDialog(activity!!)
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.show()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    private fun dismissDialog() {
        try {
            // The reference is cleared only when the dialog was showing, so a second call does
            // nothing.
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    private fun openChatActivity(chatInfo: ChatInfoModel){
        dismissDialog()
        val intent = Intent(activity!!, ChatActivity::class.java)
        // The chat details travel to ChatActivity under the "chat_info" extra key.
        intent.putExtra("chat_info", chatInfo)
        startActivity(intent)
    }
}
