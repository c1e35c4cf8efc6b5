/*
 * Binds one entry of the limit_exceeded list, pairing the "encrypted_account_id" key with a name;
 * both accessors pass values through, and absent keys stay null.
 */
package com.norrelio.model.create_club;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LimitExceeded {

    @SerializedName("encrypted_account_id")
    @Expose
    private String encryptedAccountId;
    @SerializedName("name")
    @Expose
    private String name;

    public String getEncryptedAccountId() {
        return encryptedAccountId;
    }

    public void setEncryptedAccountId(String encryptedAccountId) {
        this.encryptedAccountId = encryptedAccountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
