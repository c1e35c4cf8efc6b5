/*
 * Wraps a Kotlin lambda as an RxJava Function, returning whatever the lambda returns for each
 * input.
 */
package com.norrelio.annca.internal.ui.preview

import io.reactivex.functions.Function

internal class ChatCameraPreviewRxFunctionAdapter<T, R>(
        private val function: (T) -> R) : Function<T, R> {

    override fun apply(t: T): R {
        return function(t)
    }

}
