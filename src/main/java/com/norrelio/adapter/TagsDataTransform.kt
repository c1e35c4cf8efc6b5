/*
 * Maps a TagsDetail to the label, resource id and network icon URL that DataTransform asks for.
 */
package com.norrelio.adapter

import com.norrelio.model.getfollowers.TagsDetail
import com.norrelio.tagView.DataTransform

class TagsDataTransform internal constructor() : DataTransform<TagsDetail> {
    override fun transfer(item: TagsDetail): String {
        return item.name.toString()
    }
    override fun image(item: TagsDetail): Int {
        return item.resoureId
    }

    override fun networkImage(item: TagsDetail): String {
        // Throws when tagIcon is null.
        return item.tagIcon!!
    }
}
