/*
 * Adapts a Kotlin lambda to an RxJava Consumer, passing each item through and dropping the result.
 */
package com.norrelio.activity

import io.reactivex.functions.Consumer

class ConsumerAdapter : Consumer<Any> {
    
    constructor(function: (t: Any?) -> Any){
        this.function = function
    }
    
    var function: (t: Any?) -> Any

    override fun accept(item: Any?) {
        function(item)
    }

}
