/*
 * Holds one user's profile as Gson reads it from or writes it to JSON, with each annotated field
 * bound to the snake_case key named in its @SerializedName, such as total_post_count to
 * totalPostCount. Getters and setters only read and write their fields; no method here checks or
 * derives a value, so each value is whatever the JSON or a caller last stored. Keys missing from
 * the JSON leave Java defaults: null for the strings, 0 for the three counts and false for
 * isFollowing.
 */
package com.norrelio.model.profile_user_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileUserData {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("about")
    private String about;
    @Expose
    @SerializedName("thumb_url")
    private String thumbUrl;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    /**
     * The counts are primitive ints, so JSON that omits total_post_count reads back as 0, the same
     * value as a user with no posts.
     */
    @Expose
    @SerializedName("total_post_count")
    private int totalPostCount;
    @Expose
    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;
    @Expose
    @SerializedName("total_follower_count")
    private int totalFollowerCount;
    @Expose
    @SerializedName("total_following_count")
    private int totalFollowingCount;
    /**
     * This one boolean field backs two accessor pairs, isIsFollowing/setIsFollowing and
     * isFollowing/setFollowing, so a write through either setter is seen by both getters.
     */
    @Expose
    @SerializedName("is_following")
    private boolean isFollowing;
    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("email_id")
    private String emailId;
    @Expose
    @SerializedName("mobile_no")
    private String mobileNo;

    @Expose
    @SerializedName("session_id")
    private String sessionId;

    private String apiKey;



    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getTotalPostCount() {
        return totalPostCount;
    }

    public void setTotalPostCount(int totalPostCount) {
        this.totalPostCount = totalPostCount;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public int getTotalFollowerCount() {
        return totalFollowerCount;
    }

    public void setTotalFollowerCount(int totalFollowerCount) {
        this.totalFollowerCount = totalFollowerCount;
    }

    public int getTotalFollowingCount() {
        return totalFollowingCount;
    }

    public void setTotalFollowingCount(int totalFollowingCount) {
        this.totalFollowingCount = totalFollowingCount;
    }

    public boolean isIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    /**
     * Reads the same field as isIsFollowing; for example, after setIsFollowing(true),
     * isFollowing() returns true.
     */
    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
    /**
     * Joins all fifteen fields in declaration order and quotes the strings, so a null string
     * prints as 'null' inside its quotes, while the counts and the flag print bare.
     */
    @Override
    public String toString() {
        return "ProfileUserData{" +
                "id='" + id + '\'' +
                ", lastName='" + lastName + '\'' +
                ", about='" + about + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", firstName='" + firstName + '\'' +
                ", totalPostCount=" + totalPostCount +
                ", profilePhotoUrl='" + profilePhotoUrl + '\'' +
                ", totalFollowerCount=" + totalFollowerCount +
                ", totalFollowingCount=" + totalFollowingCount +
                ", isFollowing=" + isFollowing +
                ", username='" + username + '\'' +
                ", emailId='" + emailId + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", apiKey='" + apiKey + '\'' +
                '}';
    }
}
