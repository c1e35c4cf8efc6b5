/*
 * Delivers a page of follower details with a flag for more pages, or an error message.
 */
package com.norrelio.view;

import com.norrelio.model.getfollowers.NewFollowersDetails;

import java.util.List;

public interface FollowersFollowingsView {
    void onAPISuccess(List<NewFollowersDetails> newFollowersDetailsList,boolean isMore);

    void onAPIFailure(String error);

}
