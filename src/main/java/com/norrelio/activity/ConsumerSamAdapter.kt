/*
 * Wraps a Kotlin lambda as an RxJava Consumer, calling it per item and discarding its result.
 */
package com.norrelio.activity

import io.reactivex.functions.Consumer

internal class ConsumerSamAdapter(private val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(any: Any) {
        function.invoke(any)
    }
}
