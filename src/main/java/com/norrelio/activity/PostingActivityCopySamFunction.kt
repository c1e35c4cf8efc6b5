/*
 * Wraps a Kotlin function as an RxJava Function, returning whatever it returns for each value.
 */
package com.norrelio.activity

import io.reactivex.functions.Function

internal class PostingActivityCopySamFunction(private val function: kotlin.Function1<Any?, Any?>) : Function<Any?, Any?> {
    override fun apply(t: Any): Any? = function.invoke(t)
}
