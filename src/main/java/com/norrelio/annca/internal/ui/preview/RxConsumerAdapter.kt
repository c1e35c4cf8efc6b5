/*
 * Wraps a Kotlin one-argument lambda as an RxJava Consumer.
 */
package com.norrelio.annca.internal.ui.preview

import io.reactivex.functions.Consumer

internal class RxConsumerAdapter<T>(val function: (T) -> Unit):Consumer<T>{
    override fun accept(t: T) {
        function(t)
    }
}
