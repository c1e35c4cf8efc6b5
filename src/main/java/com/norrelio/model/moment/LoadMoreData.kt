/*
 * Pairs a load-more flag with a refresh flag that defaults to false.
 */
package com.norrelio.model.moment

data class LoadMoreData (
    val loadMore: Boolean,
    val isRefresh: Boolean = false
)
