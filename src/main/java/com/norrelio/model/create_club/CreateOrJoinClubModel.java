package com.norrelio.model.create_club;

/**
 * One entry of an option sheet (share targets, sticker/GIF tabs, club actions): its label and its
 * icon's drawable id.
 */
public class CreateOrJoinClubModel {
    private String name;
    private int image;

    public CreateOrJoinClubModel(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
