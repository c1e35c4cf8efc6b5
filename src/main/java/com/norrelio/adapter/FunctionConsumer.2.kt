/*
 * Wraps a Kotlin function as an RxJava Consumer, handing each value straight to it.
 */
package com.norrelio.adapter

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any?) -> Unit) : Consumer<Any> {
    override fun accept(t: Any?) {
        function(t)
    }
}
