package com.norrelio.activity

import io.reactivex.functions.Consumer

    /**
     * Adapts a Kotlin function to an RxJava consumer
     */
    internal class FunctionConsumer(private val function: (Any?) -> Any?) : Consumer<Any?> {
        /**
         * Exceptions from the function propagate, and its return value is discarded.
         */
        override fun accept(o: Any?) {
            function(o)
        }
    }
