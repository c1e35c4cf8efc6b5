/*
 * Adapts a Kotlin lambda to an RxJava Function, returning whatever the lambda returns.
 */
package com.norrelio.activity

import io.reactivex.functions.Function

class SamFunctionWrapper(private val function: (Any)->Any) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return function.invoke(t)
    }
}
