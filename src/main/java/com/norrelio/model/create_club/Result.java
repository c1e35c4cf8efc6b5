/*
 * Wraps one string bound to the key "@return_sub_club_id", including the leading @. Gson matches
 * keys exactly, so a key without the @ leaves the field null; toString prints it quoted.
 */
package com.norrelio.model.create_club;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("@return_sub_club_id")
    @Expose
    private String returnSubClubId;

    public String getReturnSubClubId() {
        return returnSubClubId;
    }

    public void setReturnSubClubId(String returnSubClubId) {
        this.returnSubClubId = returnSubClubId;
    }
    @Override
    public String toString() {
        return "Result{" +
                "returnSubClubId='" + returnSubClubId + '\'' +
                '}';
    }
}
