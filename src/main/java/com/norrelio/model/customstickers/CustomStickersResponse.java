package com.norrelio.model.customstickers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /stickers/custom_stickers/: data holds the sticker groups for the user's location.
 */
public class CustomStickersResponse {
    @Expose
    @SerializedName("data")
    private List<CustomStickers> data;

    public List<CustomStickers> getData() {
        return data;
    }

    public void setData(List<CustomStickers> data) {
        this.data = data;
    }
}
