/*
 * Gson maps the JSON array under "customStickersList" to a list of URL strings. When that key is
 * absent, getCustomStickersList returns null rather than an empty list.
 */
package com.norrelio.model.customstickers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of location-based stickers: their URLs.
 */
public class CustomStickers {
    @Expose
    @SerializedName("customStickersList")
    private List<String> customStickersList;

    public List<String> getCustomStickersList() {
        return customStickersList;
    }

    public void setCustomStickersList(List<String> customStickersList) {
        this.customStickersList = customStickersList;
    }
}
