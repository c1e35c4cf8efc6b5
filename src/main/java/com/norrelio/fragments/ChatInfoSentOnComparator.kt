/*
 * Orders chat infos newest first by lastMessage.sentOn, and both lastMessage values must be
 * non-null.
 */
package com.norrelio.fragments

import com.norrelio.model.chat.ChatInfoModel

object ChatInfoSentOnComparator : Comparator<ChatInfoModel> {
    override fun compare(firstInfo: ChatInfoModel, secondInfo: ChatInfoModel): Int {
        val secondInfoSentOn = secondInfo.lastMessage!!.sentOn
        val firstInfoSentOn = firstInfo.lastMessage!!.sentOn
        return when {
            // For example, first 5 and second 3 yields -1, so first sorts ahead.
            secondInfoSentOn < firstInfoSentOn -> -1
            secondInfoSentOn == firstInfoSentOn -> 0
            else -> 1
        }
    }
}
