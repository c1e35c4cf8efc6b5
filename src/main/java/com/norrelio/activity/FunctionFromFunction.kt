/*
 * Adapts a Kotlin lambda to RxJava's Function; apply forwards its input and returns the lambda's
 * result unchanged.
 */
package com.norrelio.activity

import io.reactivex.functions.Function

internal class FunctionFromFunction : Function<Any?, Any?> {

    private val function: (Any?) -> Any?

    constructor(function: (Any?) -> Any?) {
        this.function = function
    }

    override fun apply(t: Any): Any? {
        return function(t)
    }
}
