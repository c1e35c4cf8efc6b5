/*
 * Callbacks for mutual-follower suggestions: a list from the API flagged when it came from a
 * precache, a single entry read from the database, and two separate error paths.
 */
package com.norrelio.view;

import com.norrelio.model.suggestfriends.SuggestedFriendDetails;

import java.util.List;

public interface GetMutualFollowersView {
    void onGetMutualFollowersAPISuccess(List<SuggestedFriendDetails> suggestedFriendDetails,boolean isFromPrecache);

    void onGetMutualFollowersAPIFailure(String error);

    void onDataRetrievedFromDB(SuggestedFriendDetails suggestedFriendDetails);

    void onGetMutualFollowersAPIError(String error);
}
