package com.norrelio.fragments

/**
 * Runs the fragment's open-notification action; the listener must supply the fragment.
 */
class ClubsOpenNotificationRunnable(listener: ClubsNotificationListener) : Runnable{

    private val listener : ClubsNotificationListener

    init {
        this.listener = listener
    }
    override fun run() {
        this.listener.getFragment().onClickOpenNotificationView()
    }
}
