/*
 * Keeps an activity and a ChatRequestView listener but defines no behaviour.
 */
package com.norrelio.presenter

import android.app.Activity

import com.norrelio.view.ChatRequestView

class ChatRequestPresenter(val context:Activity, private val listener:ChatRequestView) {
}
