/*
 * Delivers a Sticker on success, or an error string on failure.
 */
package com.norrelio.view

import com.norrelio.model.stickerpojo.Sticker

interface SendStickInterface {

    fun onStickerApiSuccess(sticker: Sticker)
    fun onStickerApiFailure(error: String)
}
