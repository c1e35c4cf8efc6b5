/*
 * Callback after inserting a comment: the updated comment list, a message and an earlier list
 * position, or a failure message.
 */
package com.norrelio.view;

import com.norrelio.model.getcomments.CommentContent;

import java.util.List;

public interface InsertCommentView {
    void onInsertCommentViewAPISuccess(List<CommentContent> commentContents, String message, int oldPosition);

    void onInsertCommentViewAPIFailure(String message);
}
