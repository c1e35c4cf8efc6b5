/*
 * Callbacks for a featured club stream: posts with a paging cursor, loaded either from local
 * storage or from the API, or an error message.
 */
package com.norrelio.view;

import com.norrelio.model.post.model.Post;

import java.util.List;

public interface FeaturedStreamView {
    void onFeaturedClubStreamLoadedFromDB(List<Post> list,String cursor);

    void onAPISuccessFeaturedClubStream(List<Post> list,String cursor);

    void onAPIFailureFeaturedClubStream(String error);
}
