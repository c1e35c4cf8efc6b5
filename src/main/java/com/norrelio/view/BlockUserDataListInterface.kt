/*
 * Delivers a nullable list of blocked users with an isLoadMore flag, or a nullable error.
 */
package com.norrelio.view

import com.norrelio.model.block_user.BlockUserList

interface BlockUserDataListInterface {

    fun onBlockUserDataListBaseAPISuccess(blockUserBase: List<BlockUserList>? , isLoadMore : Boolean)

    fun onBlockUserDataListBaseAPIFailure(error: String?)
}
