/*
 * Holds a suggested contact whose id, name, description, following flag and username are fixed by
 * the constructor. Only the thumbnail and the recent media can change afterwards. Media is added
 * one item per addMedia call.
 */
package com.norrelio.model.peopletofollow;

import com.norrelio.model.post.model.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * A suggested contact as cached in the local Person table, with the recent media shown under it.
 */
public class Content {
    private String encryptedAccountId;
    private String name;
    private String description;
    private boolean following;
    private String username;
    private String thumb_url;
    private List<Media> recentPost;

    public Content(String encryptedAccountId, String name, String description, boolean following, String username) {
        this.encryptedAccountId = encryptedAccountId;
        this.name = name;
        this.description = description;
        this.following = following;
        this.username = username;
    }

    public String getEncryptedAccountId() {
        return encryptedAccountId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUsername() {
        return username;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public List<Media> getRecentPost() {
        return recentPost;
    }

    /**
     * The list stays null until the first call, so getRecentPost returns null, not an empty list,
     * for a contact with no media. The first call creates the list, and later calls append in call
     * order.
     */
    public void addMedia(Media media) {
        if (recentPost == null) {
            recentPost = new ArrayList<>();
        }
        recentPost.add(media);
    }
}
