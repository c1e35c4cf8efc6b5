package com.norrelio.fragments

import com.norrelio.model.chat.ChatInfoModel

object ChatInfoSentOnComparator : Comparator<ChatInfoModel> {
    override fun compare(firstInfo: ChatInfoModel, secondInfo: ChatInfoModel): Int {
        // Operands are swapped, giving descending sentOn order; a null lastMessage throws.
        val firstSentOn = secondInfo.lastMessage!!.sentOn
        val secondSentOn = firstInfo.lastMessage!!.sentOn
        return when {
            firstSentOn < secondSentOn -> -1
            firstSentOn == secondSentOn -> 0
            else -> 1
        }
    }
}
