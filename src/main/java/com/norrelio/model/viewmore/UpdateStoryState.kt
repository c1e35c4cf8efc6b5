/*
 * Holds two read-only flags, updateStory and updateMyStory, fixed when constructed.
 */
package com.norrelio.model.viewmore

class UpdateStoryState constructor(
    val updateStory: Boolean,
    val updateMyStory: Boolean
)
