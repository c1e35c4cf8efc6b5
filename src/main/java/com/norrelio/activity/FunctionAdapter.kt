/*
 * Adapts a Kotlin lambda to an RxJava Function, returning whatever the lambda returns, null
 * included.
 */
package com.norrelio.activity

import io.reactivex.functions.Function

class FunctionAdapter : Function<Any, Any?> {

    constructor(function: ((Any) -> Any?)){
        this.function = function
    }

    var function: (Any) -> Any?

    override fun apply(t: Any): Any? {
        return function.invoke(t)
    }

}
