package com.norrelio.model.post.model.modified

//to tell the club grid that the post at position in club clubId got new comments or a new like count
class NewPostModified(
    val isCommentsRemoved: Boolean,
    val isPostLiked: Boolean,
    val clubId: String,
    val reactionCount: Int,
    val position: Int,
    val likeCount: Int
) {
    var quickReactType: Int = 0
}
