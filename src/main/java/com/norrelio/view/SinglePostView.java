/*
 * Delivers the posts of a single-post request, or an error message.
 */
package com.norrelio.view;

import com.norrelio.model.post.model.Post;

import java.util.List;

public interface SinglePostView {
    void onApiSuccessSinglePost(List<Post> postList);

    void onApiFailureSinglePost(String message);
}
