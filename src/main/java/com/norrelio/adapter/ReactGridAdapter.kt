package com.norrelio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.model.giphy_search_model.SearchGiphyModel
import com.norrelio.util.CommonUtils

/**
 * The Giphy picker grid: gifs in two columns at their own aspect ratio, or stickers in four square
 * columns. getItem gives the SearchGiphyModel of a tile.
 */
open class ReactGridAdapter(private val mContext: Context) : BaseAdapter() {

    private val items: MutableList<SearchGiphyModel> = ArrayList()
    private var isGif = true

    /**
     * Shows a copy of the list; the caller notifies the change.
     */
    fun refreshAdapter(list: List<SearchGiphyModel>) {
        items.clear()
        items.addAll(list)
    }

    /**
     * true shows gifs, false stickers. Returns the value set.
     */
    fun isGifClicked(isGifClicked: Boolean): Boolean {
        isGif = isGifClicked
        return isGif
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.react_grid_item, parent, false)
        val image = view.findViewById<ImageView>(R.id.react_grid_image)
        val model = items[position]
        val columns = if (isGif) 2 else 4
        val cellWidth = CommonUtils.getScreenWidth(mContext) / columns
        val width = model.giphyWidth?.toIntOrNull() ?: 0
        val height = model.giphyHeight?.toIntOrNull() ?: 0
        // A gif keeps its own aspect ratio; a sticker, or a gif without sizes, gets a square tile.
        image.layoutParams.height = if (isGif && width > 0 && height > 0) cellWidth * height / width else cellWidth
        Glide.with(mContext).load(model.giphyUrl).into(image)
        return view
    }
}
