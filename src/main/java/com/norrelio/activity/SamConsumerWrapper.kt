/*
 * Adapts a Kotlin lambda to an RxJava Consumer, discarding the lambda's result.
 */
package com.norrelio.activity

import io.reactivex.functions.Consumer

class SamConsumerWrapper(private val function: (Any)->Any) : Consumer<Any> {
    override fun accept(o: Any) {
        function.invoke(o)
    }
}
