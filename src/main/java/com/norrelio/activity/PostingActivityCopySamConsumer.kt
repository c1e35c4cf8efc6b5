/*
 * Wraps a one-argument Kotlin function as an RxJava Consumer that passes each value to it.
 */
package com.norrelio.activity

import io.reactivex.functions.Consumer

internal class PostingActivityCopySamConsumer(private val function: kotlin.Function1<Any?, Unit>) : Consumer<Any?> {
    override fun accept(t: Any?) = function.invoke(t)
}
