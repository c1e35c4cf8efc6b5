/*
 * Holds the get_user_info reply as two fields that Gson fills, each with a plain getter and
 * setter. Either field stays null when its key is missing from the reply, so callers check for
 * null before reading it.
 */
package com.norrelio.model.profile_user_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelio.model.post.model.Meta;

/**
 * Reply of /user/get_user_info/: meta (status 200 on success) and the person's profile.
 */
public class ProfileUserBase {
    @Expose
    @SerializedName("meta")
    private Meta meta;
    @Expose
    @SerializedName("data")
    private ProfileUserData data;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public ProfileUserData getData() {
        return data;
    }

    public void setData(ProfileUserData data) {
        this.data = data;
    }
}
