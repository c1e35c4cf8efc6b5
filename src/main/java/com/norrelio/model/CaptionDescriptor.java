/*
 * Holds a caption's text together with a deletion flag fixed at construction; only the text has a
 * getter and a setter.
 */
package com.norrelio.model;

public class CaptionDescriptor {

    private String captionText;
    private boolean isDeleted;

    public CaptionDescriptor(String captionText, boolean isDeleted) {
        this.captionText = captionText;
        this.isDeleted = isDeleted;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }
}
