/*
 * Each setter stores its argument unchanged, with no trimming or null check, so any field never
 * set stays null. encAccId and accountId are kept as two separate strings.
 */
package com.norrelio.model.getpeoplebysearch;

/**
 * A person found by a local name search of the cached Person table.
 */
public class GetPeopleBySearch {
    private String encAccId;
    private String accountId;
    private String name;
    private String thumbUrl;
    private String username;

    public void setEncAccId(String encAccId) {
        this.encAccId = encAccId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
