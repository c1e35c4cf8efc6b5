/*
 * Delivers one MyStory on success or an error string.
 */
package com.norrelio.view

import com.norrelio.model.mystory.MyStory

interface MyRecentStoryView {
    fun onMyRecentStoryResponse(myStory: MyStory)
    fun onMyRecentStoryFailure(error: String)
}
