/*
 * Maps each position to a dynamic tile or to an entry of list. In a star section, positions 0 to 5
 * are the dynamic tiles and position n from 6 on reads list[n - 6]. Elsewhere position n reads
 * list[n]. Time, first name and day are read once at construction, so the tiles keep the values
 * from when the adapter was built. Every bound item gets a SetOnClickImageTouchListener holding
 * this adapter, the section and the adapter position.
 */
package com.norrelio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.fragments.LocationDialogFragment
import com.norrelio.model.dynamic.sticker.DynamicDaySticker
import com.norrelio.model.dynamic.sticker.DynamicFirstNameSticker
import com.norrelio.model.dynamic.sticker.DynamicTimeSticker
import com.norrelio.model.stickerpojo.SelectedStickerModel
import com.norrelio.util.CommonUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The sticker grid of one section. A "star" section starts with six dynamic stickers (time,
 * location, first name and three of today's day), then its list; other sections show only their
 * list. A tap goes through SetOnClickImageTouchListener to the listener.
 */
class StickerFragmentSectionAdapterCopy(
        context: Context,
        private val section: String,
        list: List<String>,
        private val numberOfColumns: Int,
        listener: OnSelectStickerListener
) : RecyclerView.Adapter<StickerFragmentSectionAdapterCopy.StickerViewHolder>() {

    var context: Context? = context
    var listener: OnSelectStickerListener? = listener
    val list: MutableList<String> = ArrayList(list)
    /**
     * Formatted once, so the time tile does not advance while the grid stays open. For example,
     * 2:05 in the afternoon reads "02:05 PM" in an English locale.
     */
    val dateTime: String = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
    /**
     * Falls back to an empty name when no user is logged in or the first name is null.
     */
    val userFirstName: String = NorrelioApplication.loginUser?.firstName ?: ""
    /**
     * Calendar's day of the week: 1 is Sunday, 7 Saturday.
     */
    val day: Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    val locationDialogFragment = LocationDialogFragment()

    /**
     * Any section name that contains "star" counts, not only one equal to it.
     */
    private val isStarSection = section.contains("star")
    /**
     * Rows follow Calendar's order with Sunday first, so row day - 1 is today's, and each row
     * holds that day's three tiles.
     */
    private val dayStickers = arrayOf(
            intArrayOf(R.drawable.sun_1, R.drawable.sun_2, R.drawable.sun_3),
            intArrayOf(R.drawable.mon_1, R.drawable.mon_2, R.drawable.mon_3),
            intArrayOf(R.drawable.tue_1, R.drawable.tue_2, R.drawable.tue_3),
            intArrayOf(R.drawable.wed_1, R.drawable.wed_2, R.drawable.wed_3),
            intArrayOf(R.drawable.thu_1, R.drawable.thu_2, R.drawable.thu_3),
            intArrayOf(R.drawable.fri_1, R.drawable.fri_2, R.drawable.fri_3),
            intArrayOf(R.drawable.sat_1, R.drawable.sat_2, R.drawable.sat_3)
    )

    interface OnSelectStickerListener {
        fun onSelectSticker(selectedSticker: SelectedStickerModel)

        fun onSelectTimeSticker(dynamicTimeSticker: DynamicTimeSticker)

        fun onSelectFirstNameSticker(dynamicFirstNameSticker: DynamicFirstNameSticker)

        fun onSelectDaySticker(dynamicDaySticker: DynamicDaySticker)
    }

    /**
     * Example: a star section with 10 urls has 16 items; any other section with 10 urls has 10.
     */
    override fun getItemCount(): Int = if (isStarSection) list.size + DYNAMIC_STICKER_COUNT else list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sticker_section_item, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        // Tiles are square: on a 1080 px wide screen with 4 columns each image is 270 px high. A
        // column count of 0 or less is treated as 1.
        val cellWidth = CommonUtils.getScreenWidth(holder.image.context) / Math.max(numberOfColumns, 1)
        holder.image.layoutParams.height = cellWidth
        // Holders are recycled, so the image and text are cleared before each bind and an earlier
        // tile cannot show through.
        holder.image.setImageDrawable(null)
        holder.text.visibility = View.GONE
        // Positions 3 to 5 pick the day tiles. On a Wednesday day is 4, so position 4 shows
        // dayStickers[3][1], the second Wednesday tile.
        if (isStarSection && position < DYNAMIC_STICKER_COUNT) {
            when (position) {
                0 -> showText(holder, dateTime)
                1 -> holder.image.setImageResource(R.drawable.location_white)
                2 -> showText(holder, userFirstName)
                else -> if (day in 1..7) holder.image.setImageResource(dayStickers[day - 1][position - 3])
            }
        } else {
            val url = list[if (isStarSection) position - DYNAMIC_STICKER_COUNT else position]
            // A sticker already stored as a file loads from disk; otherwise Glide loads the url.
            val file = CommonUtils.getStickerFileFromUrl(holder.image.context, url)
            Glide.with(holder.image.context).load(if (file.exists()) file else url).into(holder.image)
        }
        // Receives the adapter position, not the list index, so in a star section position 6
        // stands for list entry 0.
        holder.itemView.setOnTouchListener(SetOnClickImageTouchListener(this, holder.image, section, position))
    }

    private fun showText(holder: StickerViewHolder, text: String) {
        holder.text.visibility = View.VISIBLE
        holder.text.text = text
    }

    /**
     * Empties only the urls, so a star section still reports its six dynamic tiles afterwards.
     */
    fun clearData() {
        list.clear()
        listener = null
        context = null
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.sticker_section_image)
        val text: TextView = itemView.findViewById(R.id.sticker_section_text)
    }

    companion object {
        private const val DYNAMIC_STICKER_COUNT = 6
    }
}
