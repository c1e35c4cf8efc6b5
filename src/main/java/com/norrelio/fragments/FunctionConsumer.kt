/*
 * Wraps a Kotlin function as an RxJava Consumer that passes each accepted value straight to that
 * function.
 */
package com.norrelio.fragments

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(private val function: (t: T) -> Unit): Consumer<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }
}
