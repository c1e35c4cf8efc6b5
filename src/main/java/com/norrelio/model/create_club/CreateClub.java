/*
 * Maps one JSON object that combines status fields (error, msg, error_msg), a nested data object,
 * club details and two lists of account entries. Each annotated field binds to its key, and the
 * accessors pass values through unchanged. Keys absent from the JSON leave object fields null and
 * error false, so callers must null-check the lists before iterating. toString joins every field
 * and relies on the nested objects' own toString.
 */
package com.norrelio.model.create_club;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelio.model.update_club.Data;

import java.util.List;

public class CreateClub {

    /**
     * Defaults to false when the "error" key is absent, so a missing key reads the same as a JSON
     * false.
     */
    @SerializedName("error")
    @Expose
    private boolean error;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * Explicitly null, like the other lists, so an absent key yields null rather than an empty
     * list.
     */
    @SerializedName("user_ids")
    @Expose
    private List<String> userIds = null;
    @SerializedName("club_name")
    @Expose
    private String clubName;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Keyed "enc_acc_id" here, while LimitExceeded uses "encrypted_account_id" for its own account
     * id.
     */
    @SerializedName("enc_acc_id")
    @Expose
    private String encAccId;
    @SerializedName("notification")
    @Expose
    private String notification;
    @SerializedName("topic_arn")
    @Expose
    private String topicArn;
    @SerializedName("limit_exceeded")
    @Expose
    private List<LimitExceeded> limitExceeded = null;

    @SerializedName("invitation_sent_to")
    @Expose
    private List<InvitationSentTo> invitationSentTo = null;
    @SerializedName("image_url")
    @Expose
    private String image_url;

    @SerializedName("shareable_link")
    @Expose
    private String shareable_link;

    public String getShareable_link() {
        return shareable_link;
    }

    public void setShareable_link(String shareable_link) {
        this.shareable_link = shareable_link;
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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEncAccId() {
        return encAccId;
    }

    public void setEncAccId(String encAccId) {
        this.encAccId = encAccId;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public void setTopicArn(String topicArn) {
        this.topicArn = topicArn;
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

    /**
     * Pairs with getInvitationSentTo despite the different verb; Gson sets the field directly, so
     * this name has no effect on parsing.
     */
    public void setInvitationSendTo(List<InvitationSentTo> invitationSentTo) {
        this.invitationSentTo = invitationSentTo;
    }
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // LimitExceeded overrides no toString, so elements of that list print as a class name and
        // hash code. The data and invitation entries print through whatever their own types
        // define.
        return "CreateClub{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                ", userIds=" + userIds +
                ", clubName='" + clubName + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", encAccId='" + encAccId + '\'' +
                ", notification='" + notification + '\'' +
                ", topicArn='" + topicArn + '\'' +
                ", limitExceeded=" + limitExceeded +
                ", invitationSentTo=" + invitationSentTo +
                ", image_url='" + image_url + '\'' +
                ", shareable_link='" + shareable_link + '\'' +
                '}';
    }
}
