package com.norrelio.model.create_club;

/**
 * One entry of an option sheet (share targets, sticker/GIF tabs, club actions): its label and its
 * icon's drawable id.
 */
public class CreateOrJoinClubModel {
    private String title;
    private int image;

    public CreateOrJoinClubModel(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
