/*
 * Callable that fetches a link preview for a chat message and stores it in Firebase Realtime
 * Database. It parses the message JSON for text and url, then starts a RichPreview request for
 * that url. When preview data arrives, it writes a JSON string of the url, the text and the
 * preview's image, title and description to the message's details field. If that write succeeds,
 * it scrolls the activity's chat list to the last item. An empty messageKey skips all of this
 * work.
 */
package com.norrelio.activity

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.norrelio.R
import io.github.ponnamkarthik.richlinkpreview.MetaData
import io.github.ponnamkarthik.richlinkpreview.ResponseListener
import io.github.ponnamkarthik.richlinkpreview.RichPreview
import java.util.HashMap
import java.util.concurrent.Callable
import org.json.JSONObject
import timber.log.Timber

class MetaDataUploadTask(
        private val activity: ChatActivity,
        private val messageKey: String,
        private val json: String,
        private val conversationId: String) : Callable<Unit?> {

    override fun call() {
        fetchPreview()
    }

    private fun fetchPreview() {
        if (messageKey.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(json)
                // opt keeps text as whatever JSON value it holds, or null when absent.
                val message = jsonObject.opt("text")
                val url: String = jsonObject.optString("url")

                RichPreview(object : ResponseListener {
                    override fun onData(metaData: MetaData?) {
                        Timber.d("link_meta_data %s", "onData:$metaData")
                        val map = HashMap<String, Any?>()
                        map["url"] = url
                        map["text"] = message
                        // Kotlin's toString on a null value gives the string "null", so all three
                        // preview keys are always present.
                        map["meta_data_url"] = metaData?.imageurl.toString()
                        map["meta_data_title"] = metaData?.title.toString()
                        map["meta_data_description"] = metaData?.description.toString()
                        val detailText = Gson().toJson(map)
                        val details: MutableMap<String, Any?> = HashMap()
                        // The key is a slash path below the chat node, for example
                        // chat/messages/c1/m7/details. updateChildren then sets only that nested
                        // field and leaves its sibling fields untouched.
                        details["messages/$conversationId/$messageKey/details"] = detailText
                        val db = FirebaseDatabase.getInstance()
                        val ref = db.reference
                        val convRef = ref.child("chat")
                        Timber.d("link_meta_data %s", "ConversationId:$conversationId   \t " + ChatActivity.currentlyOpenConversationId)
                        convRef.updateChildren(details).addOnCompleteListener(object : OnCompleteListener<Void?> {
                            override fun onComplete(task: Task<Void?>) {
                                if (task.isSuccessful) {
                                    Timber.d("link_meta_data %s", "Updated success ConversationId:$conversationId")
                                    // The count comes from the activity's adapter, so count - 1 is
                                    // the position of the newest message.
                                    val count = activity.adapter?.itemCount as Int
                                    Timber.d("meta_data_updated %s", "successfullu updated $count")
                                    val msgsRv = activity.findViewById<RecyclerView>(R.id.chatRecyclerView)
                                    msgsRv.smoothScrollToPosition(count - 1)
                                }
                            }
                        })
                    }

                    // A preview error writes nothing, and the message keeps its earlier details.
                    override fun onError(e: Exception?) {}
                }).getPreview(url)
            } catch (ignored: Exception) {
            }
        }
    }
}
