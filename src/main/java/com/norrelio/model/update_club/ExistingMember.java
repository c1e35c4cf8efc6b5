/*
 * Gson model of one entry in an existing_member list, pairing the encrypted_account_id value with
 * a name; both stay null when their keys are absent.
 */
package com.norrelio.model.update_club;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExistingMember {
    @Expose
    @SerializedName("encrypted_account_id")
    private String encryptedAccountId;
    @Expose
    @SerializedName("name")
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
    /**
     * Quotes both values, so a missing name prints as name='null'.
     */
    @Override
    public String toString() {
        return "ExistingMember{" +
                "encryptedAccountId='" + encryptedAccountId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
