/*
 * Click listener that opens the chat screen, through the adapter's fragment, for the thread it was
 * built with.
 */
package com.norrelio.fragments

import android.view.View
import com.norrelio.model.chat.ChatInfoModel

class ChatUsersAdapterOpenChatClickListener(
    private val adapter: ChatUserListFragment.ChatUsersAdapter,
    private val threadDetails: ChatInfoModel,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.fragment.openChatActivity(threadDetails)
    }
}
