package com.norrelio.model.new_peopletofollow;

import com.norrelio.util.CustomViewHolderType;

/**
 * A suggested person as cached in the local Person table. personType is 5 for a contact, 1 for a
 * people-to-follow suggestion and anything else for a Facebook friend.
 */
public class NewContent implements CustomViewHolderType {
    private String encryptedAccountId;
    private String name;
    private String username;
    private String description;
    private String thumbUrl;
    private int personType;
    private int order;

    public String getEncryptedAccountId() {
        return encryptedAccountId;
    }

    public void setEncryptedAccountId(String encryptedAccountId) {
        this.encryptedAccountId = encryptedAccountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getPersonType() {
        return personType;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * The same row type as the other person suggestions (NewFollowersDetails).
     */
    @Override
    public int getCustomViewHolderType() {
        return 6;
    }
}
