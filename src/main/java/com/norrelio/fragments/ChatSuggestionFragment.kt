/*
 * Shows up to ten followings as chat suggestions and opens a chat with whichever one is tapped.
 * When the view is created, it starts a one-time Firebase read of the current user's
 * conversations, which fills conversationListMap. It then wires up the list adapter and starts
 * FollowingsPresenter, whose results come back through onAPISuccess or onAPIFailure. A tap goes
 * through performClick: if the person's chat uid already has a thread in the map, ChatActivity
 * opens on that thread. Otherwise ChatActivity opens with an empty thread id and request set to 1,
 * or a toast appears when the person has no chat uid. Because the Firebase read is asynchronous, a
 * tap made before it returns always takes the new-chat path.
 */
package com.norrelio.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.norrelio.R
import com.norrelio.activity.ChatActivity
import com.norrelio.adapter.CustomShowFollowersListAdapter
import com.norrelio.model.chat.ChatInfoModel
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.presenter.FollowingsPresenter
import com.norrelio.util.ChatLoginUtil
import com.norrelio.view.FollowersFollowingsView

class ChatSuggestionFragment: Fragment(),FollowersFollowingsView {
    private var progressDialog:ProgressDialog? = null
    private var adapter:CustomShowFollowersListAdapter?= null
    /**
     * Firebase uid of the signed-in chat user, set in getData before the conversation read builds
     * its path from it.
     */
    private var myUserId:String?=null
    // chat uid -> conversation thread id
    private var conversationListMap: LinkedHashMap<String,String> = LinkedHashMap()
    private var presenter: FollowingsPresenter?=null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_chat_suggestion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The conversation read starts before the list exists; its map is only consulted later,
        // when a row is tapped.
        getData()
        adapter = CustomShowFollowersListAdapter(activity!!)
        adapter!!.fromChat = true
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter

        // Taps on a row come back through this listener to performClick.
        adapter!!.setChatOnClickListener(object :CustomShowFollowersListAdapter.OnClickListener{
            override fun openChatActivity(followerDetails: NewFollowersDetails) {
                Log.v("ChatSuggestionFragment","openChatActivity")
                performClick(followerDetails)
            }
        })
        // The presenter reports to this fragment as FollowersFollowingsView, and onAPISuccess
        // dereferences the adapter, so the adapter must already be set by this point.
        presenter = FollowingsPresenter(activity!!,this)
        presenter!!.start()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun getData() {
        myUserId = ChatLoginUtil.getInstance(activity).firebaseUid
        getConversationList()
    }

    override fun onAPISuccess(followings: MutableList<NewFollowersDetails>?, isRefresh: Boolean)
    {
        // A null list is ignored, leaving the view as it was.
        followings?.let {
           if (it.isEmpty()){
               emptyStateVisibility(true)
           }
            else {
                // emptyStateVisibility calls requireView, which throws once the view is gone; the
                // catch keeps such a failure in this branch from crashing.
                try {
                    emptyStateVisibility(false)
                }catch (ex:Exception){}

               // Only the first ten followings are shown; for example, 25 results add indices 0 to
               // 9. toMutableList hands the adapter a new list rather than a view of the original.
               if (it.size > 10){
                   adapter!!.addItems(it.subList(0,10).toMutableList())
               }
               else {
                   adapter!!.addItems(it)
               }

                adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onAPIFailure(error: String) {
        // Only messages containing this phrase produce a toast; every other error is silent.
        if (error.contains("Unable to resolve host")){
            Toast.makeText(activity!!, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    fun performClick(followerDetails: NewFollowersDetails){
        // Existing-thread path: the chat uid must be non-empty and be a key in the map that
        // getConversationList fills.
        if (conversationListMap.size>0 && !followerDetails.chat_uid.isNullOrEmpty() && conversationListMap.containsKey(followerDetails.chat_uid.toString())){
            val model = ChatInfoModel()
            model.ac_id = followerDetails.acId
            model.name = followerDetails.name
            // The !! here cannot fail, because containsKey was checked above.
            model.threadId = conversationListMap[followerDetails.chat_uid.toString()]!!
            model.profilePhotoUrl = followerDetails.profileUrl
            model.chat_uid = followerDetails.chat_uid!!
            model.relationshipStatus = followerDetails.relationshipStatus!!
            openChatActivity(model)
            return
        }
        else {
            // New-chat path: both branches below dismiss this dialog before they start the
            // activity or show the toast.
            showProgressDialog()

            if (!followerDetails.chat_uid.isNullOrEmpty()){
                val model = ChatInfoModel()
                model.ac_id = followerDetails.acId
                model.name = followerDetails.name
                // Unlike the existing-thread path, the thread id is empty and request is set to 1.
                model.threadId = ""
                model.request = 1
                model.chat_uid = followerDetails.chat_uid!!
                model.profilePhotoUrl = followerDetails.profileUrl
                model.relationshipStatus = followerDetails.relationshipStatus!!
                dismissDialog()
                val intent = Intent(activity!!, ChatActivity::class.java)
                // The cast selects the Parcelable overload of putExtra; openChatActivity uses the
                // same chat_info key.
                intent.putExtra("chat_info", model as Parcelable)
                startActivity(intent)
            }
            else {
                dismissDialog()
                Toast.makeText(activity,R.string.chat_id_not_available,Toast.LENGTH_SHORT).show()
            }
        }
        // Reached only from the new-chat branches, since the existing-thread branch returns early.
        Log.v("performClick_chat",""+followerDetails.relationshipStatus)
    }

    private fun showProgressDialog(){
        try {
            // Any failure while building or showing the dialog, such as activity!! throwing on a
            // detached fragment, is logged and swallowed.
            progressDialog = ProgressDialog(activity!!)
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.show()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun dismissDialog(){
        try {
            if (progressDialog != null){
                // The reference is cleared only when the dialog was showing; a dialog that never
                // showed stays referenced until the next showProgressDialog replaces it.
                if (progressDialog!!.isShowing){
                    progressDialog!!.dismiss()
                    progressDialog = null
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun openChatActivity(chatInfo:ChatInfoModel){
        // Dismissing first does nothing when no dialog is showing, because dismissDialog checks
        // isShowing.
        dismissDialog()
        val intent = Intent(activity!!, ChatActivity::class.java)
        intent.putExtra("chat_info",chatInfo as Parcelable)
        startActivity(intent)
    }

    private fun getConversationList(){
        val database = FirebaseDatabase.getInstance()
        val dbRef = database.getReference()
        // A single-value listener reads the node once, so later server changes do not reach the
        // map while this fragment lives.
        dbRef.child("chat/users/$myUserId/conversations").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The map is filled only when at least one child exists. Otherwise every click
                // takes the new-chat path.
                if (dataSnapshot.childrenCount >= 1L){
                    // Each key from the node is stored as the thread id under its value, the chat
                    // uid; for example, {t1=u9} becomes u9 -> t1. If two threads share a chat uid,
                    // the last one iterated wins.
                    val hashMap = dataSnapshot.value as HashMap<*, *>
                    val entries: Set<Map.Entry<*, *>> = hashMap.entries
                    val it: Iterator<Map.Entry<*, *>> = entries.iterator()
                    while (it.hasNext()) {
                        val (key, value) = it.next()
                        Log.v("getConversationList", "$key = $value")
                        conversationListMap[value.toString()] = key.toString()
                    }
                }
            }

            // On cancellation the map stays as it is, so a tap on anyone missing from it takes the
            // new-chat path.
            override fun onCancelled(error: DatabaseError) {

            }
        })
    }

    /**
     * Shows the empty state with the no-followings text, or hides it; requireView throws if this
     * runs after the view is destroyed.
     */
    private fun emptyStateVisibility(isShown: Boolean){
        if (isShown){
            // findViewById returns null when the view is missing from the layout, and the safe
            // call then skips setting the text.
            requireView().findViewById<TextView>(R.id.emptyStateMessageTextView)?.let {
                it.text =  activity?.getString(R.string.no_followings)
            }
            requireView().findViewById<RelativeLayout>(R.id.emptyStateRelativeLayout)?.visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<RelativeLayout>(R.id.emptyStateRelativeLayout)?.visibility = View.GONE
        }
    }
}
