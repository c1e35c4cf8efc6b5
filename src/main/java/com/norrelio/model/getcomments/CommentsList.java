/*
 * Gson fills the whole reply at once: the error flag, the two message strings, the post's comment
 * total and owner, and the list of CommentContent entries. The getters and setters only pass
 * values through. A reply without "contents" therefore gives a null list, not an empty one, and it
 * must be checked before iterating.
 */
package com.norrelio.model.getcomments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the getComment request: the comments of a post (newest first) and details of the post.
 * clubLeaveTime is when the viewer left the club (0 if never).
 */
public class CommentsList {
    /**
     * A primitive boolean, so a reply without the "error" key reads as false, the same as success.
     */
    @Expose
    @SerializedName("error")
    private boolean error;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("error_msg")
    private String error_msg;
    /**
     * A separate field of the reply, so nothing ties it to contents.size(). It is an int here but
     * a string in each CommentContent.
     */
    @Expose
    @SerializedName("total_comment")
    private int totalComment;
    /**
     * An int, so a missing key reads as 0, the same value that means the viewer never left.
     */
    @Expose
    @SerializedName("club_leave_time")
    private int clubLeaveTime;
    @Expose
    @SerializedName("post_owner_id")
    private String postOwnerID;
    @Expose
    @SerializedName("post_url")
    private String postUrl;
    @Expose
    @SerializedName("contents")
    private List<CommentContent> contents;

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

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public int getClubLeaveTime() {
        return clubLeaveTime;
    }

    public void setClubLeaveTime(int clubLeaveTime) {
        this.clubLeaveTime = clubLeaveTime;
    }

    public String getPostOwnerID() {
        return postOwnerID;
    }

    public void setPostOwnerID(String postOwnerID) {
        this.postOwnerID = postOwnerID;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public List<CommentContent> getContents() {
        return contents;
    }

    public void setContents(List<CommentContent> contents) {
        this.contents = contents;
    }
}
