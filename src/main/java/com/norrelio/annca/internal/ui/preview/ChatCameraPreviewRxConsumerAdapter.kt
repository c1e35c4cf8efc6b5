/*
 * Wraps a Kotlin one-argument lambda as an RxJava Consumer, passing each emitted value straight
 * through.
 */
package com.norrelio.annca.internal.ui.preview

import io.reactivex.functions.Consumer

internal class ChatCameraPreviewRxConsumerAdapter<T>(
        private val function: (T) -> Unit) : Consumer<T> {

    override fun accept(t: T) {
        function(t)
    }

}
