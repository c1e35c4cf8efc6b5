/*
 * Delivers a badge with a page of follows and a load-more flag, or an error message.
 */
package com.norrelio.view;

import com.norrelio.model.follower.Badge;
import com.norrelio.model.follower.Follow;

import java.util.List;

public interface FollowersView {
    void onAPISuccess(Badge badge, List<Follow>mList,boolean mIsLoadMore);

    void onAPIFailure(String error);

}
