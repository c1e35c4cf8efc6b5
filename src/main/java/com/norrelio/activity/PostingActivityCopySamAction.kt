/*
 * Wraps a Kotlin function with no arguments as an RxJava Action, calling it on each run.
 */
package com.norrelio.activity

import io.reactivex.functions.Action

internal class PostingActivityCopySamAction(private val function: kotlin.Function0<Unit>) : Action {
    override fun run() = function.invoke()
}
