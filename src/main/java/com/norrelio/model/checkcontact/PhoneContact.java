/*
 * Describes one phone contact: name, phone, email and record id, plus boolean flags, an account id
 * and a color state that Gson reads from the JSON keys named in each @SerializedName. Every field
 * has a plain getter and setter with no checks, so consistency between flags such as isFriend and
 * isPending is left to whoever fills them. toString exposes the whole state as one line.
 */
package com.norrelio.model.checkcontact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneContact {
    /**
     * The two header flags are ordinary booleans, false unless set or present in the JSON.
     */
    @SerializedName("isFirstHeader")
    @Expose
    private boolean isFirstHeader;
    @SerializedName("isSecondHeader")
    @Expose
    private boolean isSecondHeader;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("recordID")
    @Expose
    private String recordID;

    /**
     * The three can_* flags map snake_case JSON keys onto camelCase fields, each false until set.
     */
    @SerializedName("can_i_add")
    @Expose
    private boolean canIAdd;

    @SerializedName("can_they_add")
    @Expose
    private boolean canTheyAdd;

    @SerializedName("can_join_club")
    @Expose
    private boolean canJoinClub;

    /**
     * Starts as null and stays null unless the JSON key or setEncryptAccountId supplies a value,
     * so callers must check it before use.
     */
    @SerializedName("encryptAccountId")
    @Expose
    private String encryptAccountId = null;

    @SerializedName("isNorrelioMember")
    @Expose
    private boolean isNorrelioMember = false;

    @SerializedName("isFriend")
    @Expose
    private boolean isFriend;

    @SerializedName("isPending")
    @Expose
    private boolean isPending;

    /**
     * Defaults to -1 rather than 0; Gson runs the implicit no-arg constructor, so a payload
     * without colorState leaves -1 in place instead of 0.
     */
    @SerializedName("colorState")
    @Expose
    private int colorState = -1;

    /**
     * These booleans use getIs-style getters while isFriend and isPending use is-style ones, so
     * tools that derive property names from accessors see different names for the two styles.
     */
    public boolean getIsFirstHeader() {
        return isFirstHeader;
    }

    public void setIsFirstHeader(boolean firstHeader) {
        isFirstHeader = firstHeader;
    }

    public boolean getIsSecondHeader() {
        return isSecondHeader;
    }

    public void setIsSecondHeader(boolean secondHeader) {
        isSecondHeader = secondHeader;
    }

    public boolean getIsNorrelioMember() {
        return isNorrelioMember;
    }

    public void setIsNorrelioMember(boolean norrelioMember) {
        isNorrelioMember = norrelioMember;
    }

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getEncryptAccountId() {
        return encryptAccountId;
    }

    public void setEncryptAccountId(String encryptAccountId) {
        this.encryptAccountId = encryptAccountId;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setIsPending(boolean pending) {
        isPending = pending;
    }

    public int getColorState() {
        return colorState;
    }

    public void setColorState(int colorState) {
        this.colorState = colorState;
    }

    public boolean getCanIAdd() {
        return canIAdd;
    }

    public void setCanIAdd(boolean canIAdd) {
        this.canIAdd = canIAdd;
    }

    public boolean getCanJoinClub() {
        return canJoinClub;
    }

    public void setCanJoinClub(boolean canJoinClub) {
        this.canJoinClub = canJoinClub;
    }

    public boolean getCanTheyAdd() {
        return canTheyAdd;
    }

    public void setCanTheyAdd(boolean canTheyAdd) {
        this.canTheyAdd = canTheyAdd;
    }

    /**
     * Lists every field, including phone, email and encryptAccountId, with string values in single
     * quotes and null shown as null.
     */
    @Override
    public String toString() {
        return "PhoneContact{" +
                "isFirstHeader=" + isFirstHeader +
                ", isSecondHeader=" + isSecondHeader +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", recordID='" + recordID + '\'' +
                ", canIAdd=" + canIAdd +
                ", canTheyAdd=" + canTheyAdd +
                ", canJoinClub=" + canJoinClub +
                ", encryptAccountId='" + encryptAccountId + '\'' +
                ", isNorrelioMember=" + isNorrelioMember +
                ", isFriend=" + isFriend +
                ", isPending=" + isPending +
                ", colorState=" + colorState +
                '}';
    }
}
