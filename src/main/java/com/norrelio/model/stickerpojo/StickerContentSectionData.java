package com.norrelio.model.stickerpojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One pack of a sticker section: the sticker URLs. Serializable because packs travel in fragment
 * arguments.
 */
public class StickerContentSectionData implements Serializable {

    @SerializedName("data")
    @Expose
    private List<String> sectionData = null;

    public List<String> getSectionData() {
        return sectionData;
    }

    public void setSectionData(List<String> sectionData) {
        this.sectionData = sectionData;
    }
}
