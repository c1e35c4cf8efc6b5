package com.norrelio.model

//a key/value event, e.g. key "chat_search" with value "people_found" or "people_not_found"
class MyEvent {
    var key: String? = null
    var value: String? = null
}
