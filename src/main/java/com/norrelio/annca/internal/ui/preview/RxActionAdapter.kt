/*
 * Wraps a Kotlin no-argument lambda as an RxJava Action.
 */
package com.norrelio.annca.internal.ui.preview

import io.reactivex.functions.Action

internal class RxActionAdapter(private val function: () -> Unit) : Action{
    override fun run() {
        function()
    }

}
