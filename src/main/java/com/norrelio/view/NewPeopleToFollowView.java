/*
 * Delivers newly suggested people to follow, or an error message.
 */
package com.norrelio.view;

import com.norrelio.model.getfollowers.NewFollowersDetails;

import java.util.List;

public interface NewPeopleToFollowView {

    void onNewPeopleToFollowResponse(List<NewFollowersDetails> newFollowersDetailsList);

    void onNewPeopleToFollowFailure(String errorMsg);


}
