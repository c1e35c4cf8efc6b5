/*
 * Adapts a no-argument Kotlin lambda to RxJava's Action, calling it on run and discarding its
 * result.
 */
package com.norrelio.activity

import io.reactivex.functions.Action

public class FunctionAction : Action
{
    private val function:() -> Any?

    constructor(function: ( )-> Any?)
    {
        this.function = function
    }

    override fun run() {
        function()
    }
}
