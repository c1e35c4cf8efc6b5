/*
 * Gson maps each snake_case key of a follow-request entry onto a camelCase field, and the getters
 * and setters pass values through unchanged. notificationId and timestamp are primitive ints, so a
 * missing key reads as 0 rather than null, while missing string fields stay null.
 */
package com.norrelio.model.follower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One follow-request notification: who asked, and when.
 */
public class Follow {
    @Expose
    @SerializedName("notification_id")
    private int notificationId;
    @Expose
    @SerializedName("encrypted_account_id")
    private String encryptedAccountId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("thumb_url")
    private String thumbUrl;
    /**
     * Held as a 32-bit int. A JSON number outside the int range makes Gson reject the parse rather
     * than wrap the value.
     */
    @Expose
    @SerializedName("timestamp")
    private int timestamp;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
