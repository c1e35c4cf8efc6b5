/*
 * Adapts a one-argument Kotlin lambda to RxJava's Consumer; accept passes each value, null
 * included, straight to it.
 */
package com.norrelio.activity

import io.reactivex.functions.Consumer

internal class ConsumerFromFunction : Consumer<Any?> {
    private val function: (Any?) -> Unit

    constructor(function: (Any?) -> Unit) {
        this.function = function
    }

    @Throws(Exception::class)
    override fun accept(value: Any?) {
        function(value)
    }
}
