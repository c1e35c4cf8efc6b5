/*
 * Wraps a Kotlin no-argument lambda as an RxJava Action so it can be passed where Rx expects one.
 */
package com.norrelio.annca.internal.ui.preview

import io.reactivex.functions.Action

internal class ChatCameraPreviewRxActionAdapter(
    private val function: () -> Unit) : Action {

    override fun run() {
        function()
    }

}
