/*
 * Delayed task that asks the touch listener's fragment to open contact selection.
 */
package com.norrelio.fragments

class OpenFollowingsRunnable(
    private val touchListener: ChatUserListFragmentTouchListener,
) : Runnable {
    override fun run() {
        val fragment = touchListener.fragment
        fragment.openSelectContact()
    }
}
