/*
 * Reports the add-member-by-code result: a status code and response, or an error.
 */
package com.norrelio.view

import com.norrelio.model.qrcode.QrCodeBaseModel

interface AddMemberViaCodeView {
    fun addMemberViaCodeViewAPISuccess(code: Int, response: QrCodeBaseModel)
    fun addMemberViaCodeViewAPIFailure(error: String)
}
