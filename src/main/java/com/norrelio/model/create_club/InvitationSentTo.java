/*
 * Gson reads and writes both fields through their "name" and "phone" keys. The getters and setters
 * only pass values through, so a missing key leaves its field null.
 */
package com.norrelio.model.create_club;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A contact who was sent an invitation to a new club.
 */
public class InvitationSentTo {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone")
    @Expose
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
