/*
 * Gson wrapper for a JSON reply whose payload sits under the key meta, which it holds as a
 * VerifyMobileNumberResponse.
 */
package com.norrelio.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyMobileNumberMetaData {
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
