/*
 * Bundles an id, a tag name and resoureId, all set once through the constructor; with no setters,
 * the values cannot change after creation.
 */
package com.norrelio.model;

public class TagItem {
    private int id;
    private String tagName;
    private int resoureId;

    public TagItem(int id, String tagName, int resoureId) {
        this.id = id;
        this.tagName = tagName;
        this.resoureId = resoureId;
    }

    public int getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public int getResoureId() {
        return resoureId;
    }
}
