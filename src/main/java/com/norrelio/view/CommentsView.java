/*
 * Callbacks for a comments screen: a page from the API with its paging values and message,
 * comments read from a local database, and a switch for a load-more indicator.
 */
package com.norrelio.view;

import com.norrelio.model.getcomments.CommentContent;

import java.util.List;

public interface CommentsView {

    void onCommentsAPISuccess(List<CommentContent> commentContents,boolean isEmpty,int currentPage,int lastPage,String NextFrom,String message);

    void onCommentsAPIFailure(String message);


    void onCommentsLoadedFromDB(List<CommentContent> commentsList,boolean mShimmering,int position,String message);

    void showLoadingMore(boolean isShow);
}
