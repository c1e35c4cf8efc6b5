package com.norrelio.mediapickerinstagram.commons.models;

import java.io.File;

/**
 * The picker's state for the running app: the file taken for upload.
 */
public final class Session {

    private static final Session INSTANCE = new Session();

    private File fileToUpload;

    private Session() {
    }

    public static Session getInstance() {
        return INSTANCE;
    }

    public void setFileToUpload(File fileToUpload) {
        this.fileToUpload = fileToUpload;
    }
}
