/*
 * Gson model of a sticker payload, in which each entry of the JSON array under contents becomes
 * one StickerContent.
 */
package com.norrelio.model.stickerpojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Sticker {

    /**
     * Stays null, not empty, when the JSON has no contents key, so code must check it before
     * iterating.
     */
    @SerializedName("contents")
    @Expose
    private List<StickerContent> contents = null;

    /**
     * 
     * @return
     *     The contents
     */
    public List<StickerContent> getContents() {
        return contents;
    }

    /**
     * 
     * @param contents
     *     The contents
     */
    public void setContents(List<StickerContent> contents) {
        this.contents = contents;
    }

    @Override
    public String toString() {
        return "Sticker{" +
                "contents=" + contents +
                '}';
    }
}
