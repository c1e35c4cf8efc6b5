/*
 * Adapts a Kotlin lambda to an RxJava Consumer and discards the lambda's result.
 */
package com.norrelio.adapter

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any) -> Any) : Consumer<Any> {

    override fun accept(o: Any) {
        function(o)
    }
}
