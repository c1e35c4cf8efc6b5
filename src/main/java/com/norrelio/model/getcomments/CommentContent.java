/*
 * Gson fills the annotated fields from one comment entry of the reply. The same object also
 * carries media_file and status, which are set only on the device. Every field has a plain getter
 * and setter with no checks or conversion. The GIF sizes and totalComment stay strings as sent, so
 * any numeric use needs parsing first.
 */
package com.norrelio.model.getcomments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment (reaction) of a post. mediaType is "1" text, "2" image, "3" GIF; dateTime is in
 * seconds. status is local upload state and media_file a local image path. ID is public because
 * some callers assign it directly.
 */
public class CommentContent {
    /**
     * Serialized under the upper-case key "ID", unlike the snake_case keys of the other fields.
     * Writing the field directly has the same effect as calling setID.
     */
    @Expose
    @SerializedName("ID")
    public String ID;
    @Expose
    @SerializedName("user")
    private String user;
    @Expose
    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;
    /**
     * A long, so a missing "date_time" reads as 0. Since the value is in seconds, multiply by 1000
     * before passing it to millisecond-based APIs such as java.util.Date: 90 becomes 90000.
     */
    @Expose
    @SerializedName("date_time")
    private long dateTime;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Compared as text. Gson also accepts a JSON number here and stores its text, so 2 arrives as
     * "2".
     */
    @Expose
    @SerializedName("media_type")
    private String mediaType;
    @Expose
    @SerializedName("media_url")
    private String mediaUrl;
    @Expose
    @SerializedName("media_id")
    private String mediaID;
    /**
     * The three giphy fields keep the strings Giphy sends, matching SearchData.Rendition, for
     * example "200". Parse them before doing arithmetic.
     */
    @Expose
    @SerializedName("giphy_width")
    private String giphyWidth;
    @Expose
    @SerializedName("giphy_height")
    private String giphyHeight;
    @Expose
    @SerializedName("giphy_size")
    private String giphySize;
    @Expose
    @SerializedName("encrypted_account_id")
    private String encryptedAccountId;
    /**
     * A string here, while CommentsList.totalComment and InsertComment's totalComments are ints.
     */
    @Expose
    @SerializedName("total_comment")
    private String totalComment;
    @Expose
    @SerializedName("photo")
    private String photo;
    private String media_file;
    private int status;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaID() {
        return mediaID;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public String getGiphyWidth() {
        return giphyWidth;
    }

    public void setGiphyWidth(String giphyWidth) {
        this.giphyWidth = giphyWidth;
    }

    public String getGiphyHeight() {
        return giphyHeight;
    }

    public void setGiphyHeight(String giphyHeight) {
        this.giphyHeight = giphyHeight;
    }

    public String getGiphySize() {
        return giphySize;
    }

    public void setGiphySize(String giphySize) {
        this.giphySize = giphySize;
    }

    public String getEncryptedAccountId() {
        return encryptedAccountId;
    }

    public void setEncryptedAccountId(String encryptedAccountId) {
        this.encryptedAccountId = encryptedAccountId;
    }

    public String getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(String totalComment) {
        this.totalComment = totalComment;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMedia_file() {
        return media_file;
    }

    public void setMedia_file(String media_file) {
        this.media_file = media_file;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
