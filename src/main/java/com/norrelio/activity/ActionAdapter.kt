/*
 * Runs a Kotlin lambda as an RxJava Action, discarding its result.
 */
package com.norrelio.activity

import io.reactivex.functions.Action

class ActionAdapter(val function: () -> Any) : Action {
    override fun run() {
        function()
    }
}
