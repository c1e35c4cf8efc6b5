/*
 * On long press, asks the fragment's chatListPresenter to show user options for this row's
 * position and thread.
 */
package com.norrelio.fragments

import android.view.View
import com.norrelio.model.chat.ChatInfoModel

class ChatUsersAdapterOnLongClickListener(private val adapter: ChatUserListFragment.ChatUsersAdapter, private val position: Int, private val threadDetails: ChatInfoModel) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // userId must be non-null. A null presenter skips the call, yet the event is still
        // consumed.
        adapter.fragment.chatListPresenter?.showUserOption(adapter.fragment.userId!!, position, threadDetails)
        return true
    }

}
