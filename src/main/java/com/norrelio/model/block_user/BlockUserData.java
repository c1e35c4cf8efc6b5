/*
 * Wraps a response that holds a count and the user_list entries, which Gson maps into
 * BlockUserList objects.
 */
package com.norrelio.model.block_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockUserData {

    @SerializedName("count")
    @Expose
    private int count;
    /**
     * Stays null when the key is absent, so callers must null-check it; count is stored separately
     * and is not tied to the list size.
     */
    @SerializedName("user_list")
    @Expose
    private List<BlockUserList> userList = null;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<BlockUserList> getUserList() {
        return userList;
    }

    public void setUserList(List<BlockUserList> userList) {
        this.userList = userList;
    }

}
