/*
 * Wraps a Kotlin mapping lambda as an RxJava Function.
 */
package com.norrelio.annca.internal.ui.preview

import io.reactivex.functions.Function

internal class RxFunctionAdapter<T, R>(val function: (T) -> R) : Function<T, R>{
    override fun apply(t: T): R {
       return function(t)
    }

}
