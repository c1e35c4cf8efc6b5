package com.norrelio.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of send_otp. On a 400/401 the "meta" object carries the message shown on the number
 * field; it has the same shape as the verify_otp meta.
 */
public class SendOtpMetaData {
    @Expose
    @SerializedName("meta")
    private VerifyMobileNumberResponse meta;

    public VerifyMobileNumberResponse getMeta() {
        return meta;
    }

    public void setMeta(VerifyMobileNumberResponse meta) {
        this.meta = meta;
    }
}
