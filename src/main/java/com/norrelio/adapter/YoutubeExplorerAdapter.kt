/*
 * Switches between two lists by isSearch. In search mode only searchItems are counted and bound;
 * otherwise videoItems are, plus an optional footer. The footer exists while hasFooter holds.
 * Binding it calls loadMorePosts once, until addVideoItems or addItems clears isLoadingMore. An
 * empty page given to addVideoItems turns isMoreData off, and the footer disappears. Clicks reach
 * ItemListener through the onItemClicked overload that matches the item type.
 */
package com.norrelio.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.norrelio.R
import com.norrelio.model.youtube.YoutubeItem
import com.norrelio.model.youtube.YoutubeSearchItem
import com.norrelio.model.youtube.YoutubeThumbnails

/**
 * Grid of YouTube videos: the trending pages, or the results of one search. While trending pages
 * may follow, a full-width loading footer (view type 19) ends the grid and asks for the next page
 * when it is bound.
 */
class YoutubeExplorerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val videoItems = ArrayList<YoutubeItem>()
    private val searchItems = ArrayList<YoutubeSearchItem>()
    private var isSearch = false
    /**
     * Changed only by addVideoItems; addItems and addSearchItems leave it as it was.
     */
    private var isMoreData = true
    /**
     * Guards the footer, so rebinding it before the page arrives does not request the same page
     * twice.
     */
    private var isLoadingMore = false
    private var listener: ItemListener? = null

    companion object {
        private const val TYPE_VIDEO = 1
        private const val TYPE_FOOTER = 19
    }

    fun setListener(listener: ItemListener) {
        this.listener = listener
    }

    /**
     * Shows the trending list again, e.g. after a search is cleared.
     */
    fun addItems(items: List<YoutubeItem>) {
        isSearch = false
        isLoadingMore = false
        videoItems.clear()
        videoItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Appends one trending page; an empty page means there are no more.
     */
    fun addVideoItems(items: List<YoutubeItem>) {
        isLoadingMore = false
        // Set before the search test, so a page arriving during a search still updates isMoreData
        // although its items are dropped.
        isMoreData = items.isNotEmpty()
        if (!isSearch) {
            videoItems.addAll(items)
        }
        notifyDataSetChanged()
    }

    fun addSearchItems(items: List<YoutubeSearchItem>) {
        isSearch = true
        // Each search replaces the previous results and leaves videoItems untouched.
        searchItems.clear()
        searchItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * No footer for an empty trending list, so paging starts only after a first page has come in
     * through addItems or addVideoItems.
     */
    private fun hasFooter(): Boolean = !isSearch && isMoreData && videoItems.isNotEmpty()

    override fun getItemCount(): Int {
        // Example: 20 trending videos with more to come give 21 items, and the same 20 after an
        // empty page give 20.
        return if (isSearch) searchItems.size else videoItems.size + if (hasFooter()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // The footer can only sit right after the last video, for example position 20 of 21.
        return if (hasFooter() && position == videoItems.size) TYPE_FOOTER else TYPE_VIDEO
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) FooterViewHolder(parent) else VideoViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoViewHolder -> {
                if (isSearch) {
                    val item = searchItems[position]
                    loadThumbnail(holder, item.snippet?.thumbnails)
                    // The position is the one captured at bind time and is passed along with the
                    // item.
                    holder.itemView.setOnClickListener { listener?.onItemClicked(position, item) }
                } else {
                    val item = videoItems[position]
                    loadThumbnail(holder, item.snippet?.thumbnails)
                    holder.itemView.setOnClickListener { listener?.onItemClicked(position, item) }
                }
            }
            is FooterViewHolder -> {
                holder.footer.visibility = View.VISIBLE
                // Asked once per page, after this layout pass, since the answer changes the list.
                if (!isLoadingMore) {
                    isLoadingMore = true
                    holder.itemView.post { listener?.loadMorePosts() }
                }
            }
        }
    }

    private fun loadThumbnail(holder: VideoViewHolder, thumbnails: YoutubeThumbnails?) {
        // The high thumbnail is preferred and standard is the fallback. With neither, Glide gets a
        // null url and the grey placeholder stays.
        val url = thumbnails?.high?.url ?: thumbnails?.standard?.url
        Glide.with(holder.thumbnail.context)
                .load(url)
                .apply(RequestOptions().placeholder(R.color.new_norrelio_grey).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(holder.thumbnail)
    }

    class VideoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.youtube_explorer_item)) {
        internal val thumbnail: ImageView = Views.find(itemView, R.id.youtubeThumbnail)
    }

    class FooterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.footer_layout)) {
        internal val footer: ConstraintLayout = Views.find(itemView, R.id.footerLayout)
    }

    /**
     * Two onItemClicked overloads, one per item type, let each bind branch pass its item without a
     * cast.
     */
    interface ItemListener {
        fun onItemClicked(position: Int, item: YoutubeItem)
        fun onItemClicked(position: Int, item: YoutubeSearchItem)
        fun loadMorePosts()
    }
}
