/*
 * Delivers suggested people to follow with flags for empty results, for a refresh, and for a list
 * that came from the database.
 */
package com.norrelio.view;

import com.norrelio.model.getfollowers.NewFollowersDetails;

import java.util.List;

public interface PeopleToFollowView {

    void onPeopleToFollowResponse(List<NewFollowersDetails> newFollowersDetailsList, boolean isEmpty, boolean mIsRefresh, boolean isFromDB);

    void onPeopleToFollowFailure(String errorMsg);


}
