package com.norrelio.viewmodel;

/**
 * Caption font settings kept on a TextLayer: color, size in pixels and the typeface's description.
 */
public class Font {

    private int color;
    private float size;
    private String typeface;

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }
}
