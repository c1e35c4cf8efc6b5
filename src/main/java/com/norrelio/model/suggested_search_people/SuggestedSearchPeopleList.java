/*
 * Plain holder for one suggested person in search: display name, photo URL, username and the
 * encrypted account id that identifies the person. All four fields start null and are filled only
 * through the setters. Nothing here checks or derives them.
 */
package com.norrelio.model.suggested_search_people;

/**
 * A cached person offered as a search suggestion.
 */
public class SuggestedSearchPeopleList {
    private String personName;
    private String personPhotoUrl;
    /**
     * Kept as received; this class never decodes or changes it.
     */
    private String encryptedAccountID;
    private String personUsername;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonPhotoUrl() {
        return personPhotoUrl;
    }

    public void setPersonPhotoUrl(String personPhotoUrl) {
        this.personPhotoUrl = personPhotoUrl;
    }

    public String getEncryptedAccountID() {
        return encryptedAccountID;
    }

    public void setEncryptedAccountID(String encryptedAccountID) {
        this.encryptedAccountID = encryptedAccountID;
    }

    public String getPersonUsername() {
        return personUsername;
    }

    public void setPersonUsername(String personUsername) {
        this.personUsername = personUsername;
    }
}
