/*
 * Runs after a seek to turn the adapter's time updates back on and queue an UpdateTime pass 200 ms
 * later.
 */
package com.norrelio.adapter

internal class InitSeekbarOnSeekRunnable(private val listener: InitSeekbarListener) : Runnable {

    override fun run() {
        listener.adapter.shouldUpdateTime = true
        listener.adapter.handler.postDelayed(listener.adapter.UpdateTime(listener.holder), 200)
    }

}
