/*
 * Wraps a Kotlin lambda as an RxJava Function, returning the lambda's result for each input.
 */
package com.norrelio.activity

import io.reactivex.functions.Function

internal class FunctionSamAdapter(private val function: (Any) -> Any) : Function<Any, Any> {
    override fun apply(any: Any): Any = function.invoke(any)
}
