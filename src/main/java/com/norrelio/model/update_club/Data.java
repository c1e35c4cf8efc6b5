package com.norrelio.model.update_club;

/**
 * The "data" object of UpdateClub and CreateClub. No field of it is read anywhere.
 */
public class Data {
}
