package com.norrelio.model.updateClubImageAndQRcodeModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The new club image and QR code URLs after a club photo update.
 */
class ClubUpdatedData {
    @SerializedName("image_url")
    @Expose
    var imageUrl: String? = null

    @SerializedName("qr_code_url")
    @Expose
    var qrCodeUrl: String? = null
}
