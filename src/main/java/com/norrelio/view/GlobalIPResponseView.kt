/*
 * Success carries no data; failure passes a nullable message.
 */
package com.norrelio.view

interface GlobalIPResponseView {

    fun onSuccessfulIPResponse()

    fun onFailureIPResponse(msg: String?)
}
