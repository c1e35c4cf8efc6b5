package com.norrelio.model.post.model.modified

//to tell other screens that the post at position got new comments or a new like count
class PostModified(
    val isPostDeleted: Boolean,
    val isCommentsRemoved: Boolean,
    val isPostLiked: Boolean,
    val sharedCount: Int,
    val reactionCount: Int,
    val position: Int,
    val likeCount: Int,
    val description: String?,
    val clubId: String?,
    val isStream: Boolean
)
