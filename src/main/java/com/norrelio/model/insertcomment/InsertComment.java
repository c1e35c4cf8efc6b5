/*
 * Every field has only a getter, so Gson sets the private fields directly and nothing here changes
 * them after parsing. If the reply lacks "comment_data", getCommentData returns null. Check
 * isError or null before reading from it.
 */
package com.norrelio.model.insertcomment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the insertCommentMedia request: the stored comment and the post's new comment total.
 */
public class InsertComment {
    /**
     * A primitive boolean, so a reply without "error" reads as false.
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
    @Expose
    @SerializedName("comment_data")
    private CommentData commentData;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getError_msg() {
        return error_msg;
    }

    public CommentData getCommentData() {
        return commentData;
    }

    /**
     * The stored comment. mediaType is "1" text, "2" image, "3" GIF; dateTime is seconds, as text.
     */
    public static class CommentData {
        @Expose
        @SerializedName("comment_id")
        private String commentId;
        @Expose
        @SerializedName("org_description")
        private String orgDescription;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("media_type")
        private String mediaType;
        @Expose
        @SerializedName("media_url")
        private String mediaUrl;
        /**
         * Media sizes arrive as strings, for example "480" and "270". They need parsing before
         * they yield a number such as the aspect ratio 480/270, about 1.78.
         */
        @Expose
        @SerializedName("media_height")
        private String mediaHeight;
        @Expose
        @SerializedName("media_width")
        private String mediaWidth;
        @Expose
        @SerializedName("media_id")
        private String mediaID;
        @Expose
        @SerializedName("enc_acc_id")
        private String encAccId;
        /**
         * Text here but a long in CommentContent, so copying it across needs Long.parseLong. A
         * JSON number is also accepted and kept as its text.
         */
        @Expose
        @SerializedName("date_time")
        private String dateTime;
        /**
         * An int, so a missing key reads as 0 rather than the real total.
         */
        @Expose
        @SerializedName("total_comments")
        private int totalComments;

        public String getCommentId() {
            return commentId;
        }

        public String getOrgDescription() {
            return orgDescription;
        }

        public String getName() {
            return name;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getMediaHeight() {
            return mediaHeight;
        }

        public String getMediaWidth() {
            return mediaWidth;
        }

        public String getMediaID() {
            return mediaID;
        }

        public String getEncAccId() {
            return encAccId;
        }

        public String getDateTime() {
            return dateTime;
        }

        public int getTotalComments() {
            return totalComments;
        }
    }
}
