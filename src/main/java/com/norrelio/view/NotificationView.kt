/*
 * Delivers nullable notifications with a nullable next value and a load-more flag, or an error.
 */
package com.norrelio.view

import com.norrelio.model.notification.NotificationPayload

interface NotificationView {

    fun onUserNotificationAPISuccess(payload: List<NotificationPayload>?,next : String?,isLoadMoreData : Boolean)

    fun onUserNotificationAPIFailure(error: String?)
}
