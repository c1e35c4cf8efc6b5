/*
 * Holds six string properties of one sticker result, each with a plain getter and setter and no
 * validation.
 */
package com.norrelio.model;

public class SearchGiphyStickersModel {
    /**
     * Size, height and width are kept as strings rather than numbers, so a caller doing layout
     * math must parse them and handle null or non-numeric text.
     */
    private String giphySize;
    private String giphyHeight;
    private String giphyWidth;

    public String getGiphySize() {
        return giphySize;
    }

    public void setGiphySize(String giphySize) {
        this.giphySize = giphySize;
    }

    public String getGiphyHeight() {
        return giphyHeight;
    }

    public void setGiphyHeight(String giphyHeight) {
        this.giphyHeight = giphyHeight;
    }

    public String getGiphyWidth() {
        return giphyWidth;
    }

    public void setGiphyWidth(String giphyWidth) {
        this.giphyWidth = giphyWidth;
    }

    public String getGiphyImage() {
        return giphyImage;
    }

    public void setGiphyImage(String giphyImage) {
        this.giphyImage = giphyImage;
    }

    public String getGiphyUrl() {
        return giphyUrl;
    }

    public void setGiphyUrl(String giphyUrl) {
        this.giphyUrl = giphyUrl;
    }

    public String getGiphyVideoUrl() {
        return giphyVideoUrl;
    }

    public void setGiphyVideoUrl(String giphyVideoUrl) {
        this.giphyVideoUrl = giphyVideoUrl;
    }

    /**
     * These fields are declared after their accessors; Java resolves field references across the
     * whole class, so the order has no effect.
     */
    private String giphyImage;
    private String giphyUrl;
    private String giphyVideoUrl;
}
