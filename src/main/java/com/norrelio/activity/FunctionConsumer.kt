/*
 * Adapts a one-argument Kotlin lambda to an RxJava Consumer of Any, calling it with each accepted
 * value and ignoring its result.
 */
package com.norrelio.activity

import io.reactivex.functions.Consumer

public class FunctionConsumer : Consumer<Any>
{

    private val function:(Any?) -> Any?

    constructor(function: (Any?)-> Any?)
    {
        this.function = function
    }

    public override  fun accept(arg: Any) {
        function(arg)
    }
}
