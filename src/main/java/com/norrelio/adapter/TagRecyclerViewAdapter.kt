/*
 * Shows a list of tags, each row with an icon loaded through Glide and the tag's name, and passes
 * the tapped tag to an optional OnClickSelectedTag listener. refreshAdapter copies the given list
 * into the adapter's own list and redraws every row.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.model.getfollowers.TagsDetail

class TagRecyclerViewAdapter(
    private val context: Context,
    private val onClickSelectedTag: OnClickSelectedTag?
) : RecyclerView.Adapter<TagRecyclerViewAdapter.TagsViewHolder>() {

    /**
     * Typefaces are read from assets once per adapter, not once per row.
     */
    private val semiBold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    private val regular = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")

    /**
     * The adapter owns this list, and refreshAdapter copies entries into it, so later changes to
     * the caller's list do not show until the next refresh.
     */
    private val tagList: MutableList<TagsDetail> = mutableListOf()

    inner class TagsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tag_icon: ImageView = view.findViewById(R.id.tag_icon)
        val tag_title: TextView = view.findViewById(R.id.tag_name)
        val topLayout: RelativeLayout = view.findViewById(R.id.topLayout)
    }

    interface OnClickSelectedTag {
        fun selectedTag(item: TagsDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsViewHolder {
        return TagsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tag_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TagsViewHolder, position: Int) {
        val tagListItem = tagList[position]

        // Glide ties the request to the ImageView and decodes the icon at 100 by 100 pixels,
        // whatever the view's size.
        Glide.with(holder.tag_icon)
            .load(tagListItem.tagIcon)
            .override(100, 100)
            .into(holder.tag_icon)

        holder.tag_title.text = tagListItem.name
        // Typeface and colour are set on every bind because holders are reused across rows.
        holder.tag_title.typeface = regular
        holder.tag_title.setTextColor(ContextCompat.getColor(context, R.color.black))

        setOnClickOnTagItem(holder.topLayout, tagListItem, position)
    }

    private fun setOnClickOnTagItem(
        topLayout: RelativeLayout,
        data: TagsDetail,
        position: Int
    ) {
        // The whole row layout is the tap target, and with a null listener a tap does nothing.
        topLayout.setOnClickListener {
            onClickSelectedTag?.selectedTag(data)
        }
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    fun refreshAdapter(list: List<TagsDetail>) {
        // Clearing before adding replaces the old contents rather than appending, and an empty
        // list leaves zero rows.
        this.tagList.clear()
        this.tagList.addAll(list)
        notifyDataSetChanged()
    }
}
