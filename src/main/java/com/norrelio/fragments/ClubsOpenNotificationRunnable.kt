package com.norrelio.fragments

/**
 * Runnable that, when run, asks the fragment held by the given NotifyIconTouchListener to open its
 * notification view.
 */
class ClubsOpenNotificationRunnable(listener: NotifyIconTouchListener) : Runnable{

    private val listener : NotifyIconTouchListener

    init {
        this.listener = listener
    }
    override fun run() {
        this.listener.fragment.onClickOpenNotificationView()
    }
}
