/*
 * Adapts a one-argument Kotlin lambda to an RxJava Function, returning whatever the lambda returns
 * as the mapped value.
 */
package com.norrelio.activity

import io.reactivex.functions.Function

public class FunctionMapper : Function<Any,Any?>
{

    private val function:(Any?) -> Any?

    constructor(function: (Any?)-> Any?)
    {
        this.function = function
    }

    public override fun apply(obj: Any): Any? {
        return function(obj)
    }
}
