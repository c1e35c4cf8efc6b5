/*
 * Runnable that calls leaveClub on the activity held by the given touch listener when it runs.
 */
package com.norrelio.activity

internal class LeaveClubRunnable(private val listener: LeaveClubTouchListener) : Runnable {
    override fun run() {
        listener.activity.leaveClub()
    }
}
