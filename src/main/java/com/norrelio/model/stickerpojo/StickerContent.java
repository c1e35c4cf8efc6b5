/*
 * Describes one sticker section as Gson reads it: the section name, its icon string, a display
 * number and the list of section entries come from JSON, while position and sectionIconResId are
 * plain fields that a caller fills through setters. No method here combines or checks these
 * values.
 */
package com.norrelio.model.stickerpojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerContent {

    @SerializedName("section")
    @Expose
    private String section;
    @SerializedName("section_data")
    @Expose
    private List<StickerContentSectionData> sectionData = null;
    @SerializedName("display")
    @Expose
    private int display;

    /**
     * position has no annotations, so Gson reads it only from a key named exactly position, and
     * skips it entirely when built with excludeFieldsWithoutExposeAnnotation.
     */
    private int position;

    @SerializedName("section_icon")
    @Expose
    private String section_icon;

    public String getSection_icon() {
        return section_icon;
    }

    public void setSection_icon(String section_icon) {
        this.section_icon = section_icon;
    }

    /**
     * 
     * @return
     *     The display
     */
    public int getDisplay() {
        return display;
    }


    /**
     *
     * @param display
     *     The display
     */
    public void setDisplay(int display) {
        this.display = display;
    }

    /**
     * Lists only section, sectionData and display; position, section_icon and sectionIconResId do
     * not appear in the output.
     */
    @Override
    public String toString() {
        return "StickerContent{" +
                "section='" + section + '\'' +
                ", sectionData=" + sectionData +
                ", display=" + display +
                '}';
    }

    /**
     * 
     * @return
     *     The section
     */
    public String getSection() {
        return section;
    }

    /**
     * 
     * @param section
     *     The section
     */
    public void setSection(String section) {
        this.section = section;
    }

    /**
     * 
     * @return
     *     The sectionData
     */
    public List<StickerContentSectionData> getSectionData() {
        return sectionData;
    }

    /**
     * 
     * @param sectionData
     *     The section_data
     */
    public void setSectionData(List<StickerContentSectionData> sectionData) {
        this.sectionData = sectionData;
    }

    /**
     * Like position, this field is unannotated; it is a separate int from the section_icon string,
     * and nothing here links the two.
     */
    private int sectionIconResId;

    public int getSectionIconResId() {
        return sectionIconResId;
    }

    public void setSectionIconResId(int sectionIconResId) {
        this.sectionIconResId = sectionIconResId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
