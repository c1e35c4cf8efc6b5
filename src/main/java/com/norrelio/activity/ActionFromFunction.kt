/*
 * Adapts a no-argument Kotlin lambda to RxJava's Action, so run simply invokes the stored
 * function.
 */
package com.norrelio.activity

import io.reactivex.functions.Action

internal class ActionFromFunction : Action {

    private val function: () -> Unit

    constructor(function: () -> Unit) {
        this.function = function
    }

    @Throws(Exception::class)
    override fun run() {
        function()
    }
}
