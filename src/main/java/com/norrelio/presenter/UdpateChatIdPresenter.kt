/*
 * Sends the signed-in user's chat uid, with the session fields, to updateChatId and reports the
 * JSON reply or an error message to the listener. start checks its inputs before building any
 * request, so the listener can hear of a failure synchronously. onResponse and onFailure report
 * the outcome of the single call, with no retries.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.app.NorrelioApplication
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.view.UpdateChatIdView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Tells the server the chat (Firebase) uid of the signed-in user, so profiles and people lists can
 * return it as chat_uid.
 */
class UdpateChatIdPresenter(private val context: Context, private val listener: UpdateChatIdView) : Callback<JsonElement> {
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private val stringMap: MutableMap<String, String> = HashMap()

    /**
     * Nothing is sent without a chat uid or a session.
     */
    fun start() {
        val chatUid = ChatLoginUtil.getInstance(context).firebaseUid
        if (chatUid.isNullOrEmpty() || NorrelioApplication.encryptedAccountId.isNullOrEmpty()) {
            listener.onUpdateChatidAPIFailure("No chat uid or session")
            return
        }
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["version"] = "1.0"
        stringMap["chat_uid"] = chatUid
        apiService.updateChatId(stringMap).enqueue(this)
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        val body = response.body()
        // isSuccessful covers any 2xx code; a 2xx with no body is reported as a failure carrying
        // the response message.
        if (response.isSuccessful && body != null) {
            listener.onUpdateChatIdAPISuccess(body)
        } else {
            // A 401 shows the logout prompt and still reports a failure to the listener.
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }
            listener.onUpdateChatidAPIFailure(response.message())
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        Timber.d("updateChatId failed: %s", t.localizedMessage)
        CommonUtils.logCustomEventForAPI(UdpateChatIdPresenter::class.java.simpleName, t.localizedMessage)
        // A throwable with no message is passed on as an empty string.
        listener.onUpdateChatidAPIFailure(t.localizedMessage ?: "")
    }
}
