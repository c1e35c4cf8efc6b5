/*
 * Gson model of three ID lists in an added-user result, keyed not_friend_id_succ,
 * not_friend_id_unsucc and friend_id_succ; each list stays null when its key is absent.
 */
package com.norrelio.model.update_club;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddedUser {
    /**
     * Typed List<Object>, so Gson fills the elements with its default types: a JSON array [12,
     * "a"] becomes Double 12.0 and String "a".
     */
    @Expose
    @SerializedName("not_friend_id_succ")
    private List<Object> notFriendIdSucc = null;
    @Expose
    @SerializedName("not_friend_id_unsucc")
    private List<Object> notFriendIdUnsucc = null;
    /**
     * Typed List<String>, so Gson reads a numeric entry 12 as the string "12".
     */
    @Expose
    @SerializedName("friend_id_succ")
    private List<String> friendIdSucc = null;

    public List<Object> getNotFriendIdSucc() {
        return notFriendIdSucc;
    }

    public void setNotFriendIdSucc(List<Object> notFriendIdSucc) {
        this.notFriendIdSucc = notFriendIdSucc;
    }

    public List<Object> getNotFriendIdUnsucc() {
        return notFriendIdUnsucc;
    }

    public void setNotFriendIdUnsucc(List<Object> notFriendIdUnsucc) {
        this.notFriendIdUnsucc = notFriendIdUnsucc;
    }

    public List<String> getFriendIdSucc() {
        return friendIdSucc;
    }

    public void setFriendIdSucc(List<String> friendIdSucc) {
        this.friendIdSucc = friendIdSucc;
    }
    @Override
    public String toString() {
        return "AddedUser{" +
                "notFriendIdSucc=" + notFriendIdSucc +
                ", notFriendIdUnsucc=" + notFriendIdUnsucc +
                ", friendIdSucc=" + friendIdSucc +
                '}';
    }
}
