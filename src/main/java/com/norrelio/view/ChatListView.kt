/*
 * Three click actions on a chat thread, each passed the thread's ChatInfoModel.
 */
package com.norrelio.view

import com.norrelio.model.chat.ChatInfoModel

interface ChatListView {

    fun onClickRemovedChat(threadDetails: ChatInfoModel)
    fun onClickBlockUser(threadDetails: ChatInfoModel)
    fun onClickUnBlockUser(threadDetails: ChatInfoModel)
}
