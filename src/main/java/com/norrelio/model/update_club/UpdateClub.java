/*
 * Gson model of a club-update payload that carries club fields (type, sub-club name, photo, name
 * and member IDs) alongside outcome fields (the error flag, msg, error_msg, data and image URL)
 * and lists of per-user results. Gson fills the nested AddedUser, ExistingMember, LimitExceeded,
 * InvitationSentTo and Data objects from their own JSON objects in the same pass. Every field is
 * annotated and each accessor only reads or writes its field, so any key absent from the JSON
 * leaves null, or false for error.
 */
package com.norrelio.model.update_club;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelio.model.create_club.LimitExceeded;

import java.util.List;

public class UpdateClub {
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("sub_club_name")
    private String subClubName;
    @Expose
    @SerializedName("photo_id")
    private String photoId;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * The elements are Integer, so Gson accepts 7 or the quoted "7", but the whole parse fails on
     * 7.5 or on a value beyond int range such as 3000000000.
     */
    @Expose
    @SerializedName("user_ids")
    private List<Integer> userIds = null;
    @Expose
    @SerializedName("added_user")
    private AddedUser addedUser;
    @Expose
    @SerializedName("enc_acc_id")
    private String encAccId;
    /**
     * The element type is Object, so Gson builds maps, strings, Doubles or booleans according to
     * the JSON shape; an entry {"id":1} arrives as a map whose value is 1.0.
     */
    @Expose
    @SerializedName("notification")
    private List<Object> notification = null;
    /**
     * A primitive, so a reply without error reads as false, the same as an explicit false.
     */
    @Expose
    @SerializedName("error")
    private boolean error;
    /**
     * msg and errorMsg come from separate keys, msg and error_msg, and nothing here picks one over
     * the other based on the error flag.
     */
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("error_msg")
    private String errorMsg;
    @Expose
    @SerializedName("data")
    private Data data;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * LimitExceeded comes from the create_club package, so changes there alter how this list
     * parses.
     */
    @Expose
    @SerializedName("limit_exceeded")
    private List<LimitExceeded> limitExceeded = null;
    @Expose
    @SerializedName("invitation_sent_to")
    private List<InvitationSentTo> invitationSentTo = null;
    /**
     * Gson reads each existing_member entry as an ExistingMember holding encrypted_account_id and
     * name.
     */
    @Expose
    @SerializedName("existing_member")
    private List<ExistingMember> existingMember = null;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubClubName() {
        return subClubName;
    }

    public void setSubClubName(String subClubName) {
        this.subClubName = subClubName;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }

    public AddedUser getAddedUser() {
        return addedUser;
    }

    public void setAddedUser(AddedUser addedUser) {
        this.addedUser = addedUser;
    }

    public String getEncAccId() {
        return encAccId;
    }

    public void setEncAccId(String encAccId) {
        this.encAccId = encAccId;
    }

    public List<Object> getNotification() {
        return notification;
    }

    public void setNotification(List<Object> notification) {
        this.notification = notification;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public List<LimitExceeded> getLimitExceeded() {
        return limitExceeded;
    }

    public void setLimitExceeded(List<LimitExceeded> limitExceeded) {
        this.limitExceeded = limitExceeded;
    }

    public List<InvitationSentTo> getInvitationSentTo() {
        return invitationSentTo;
    }

    public void setInvitationSentTo(List<InvitationSentTo> invitationSentTo) {
        this.invitationSentTo = invitationSentTo;
    }

    public List<ExistingMember> getExistingMember() {
        return existingMember;
    }

    public void setExistingMember(List<ExistingMember> existingMember) {
        this.existingMember = existingMember;
    }


    /**
     * Prints all sixteen fields in declaration order and leaves nested objects and lists to their
     * own toString.
     */
    @Override
    public String toString() {
        return "UpdateClub{" +
                "type='" + type + '\'' +
                ", subClubName='" + subClubName + '\'' +
                ", photoId='" + photoId + '\'' +
                ", name='" + name + '\'' +
                ", userIds=" + userIds +
                ", addedUser=" + addedUser +
                ", encAccId='" + encAccId + '\'' +
                ", notification=" + notification +
                ", error=" + error +
                ", msg='" + msg + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                ", imageUrl='" + imageUrl + '\'' +
                ", limitExceeded=" + limitExceeded +
                ", invitationSentTo=" + invitationSentTo +
                ", existingMember=" + existingMember +
                '}';
    }
}
