/*
 * Binds a list of FilterModel thumbnails with their names and tracks one selected position. The
 * selected row is drawn bold in black and, for photos, shows an edit option. refreshAdapter swaps
 * in a copy of the data and can restore a selection. A tap first reports the item to
 * OnFilterClickListener, then moves the highlight by rebinding the old and new rows. Each position
 * plays a slide-up entry animation only on its first bind, and SharedData.isFilteringImage
 * disables the image and name views while it is set. clearList recycles every model's bitmap and
 * empties the list.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.model.artFilter.FilterModel

import timber.log.Timber

class FilterMultiUploadAdapter(
    private val context: Context,
    private val filterClickListener: OnFilterClickListener
) :
    RecyclerView.Adapter<FilterMultiUploadAdapter.ViewHolder>() {
    /**
     * Index of the highlighted row; row 0 is selectable but never shows the edit option.
     */
    private var currentSelectedFilterPosition = 0
    private var list: MutableList<FilterModel> = ArrayList()
    /**
     * Positions that have already played the entry animation; entries are never removed, so a
     * position animates once for the life of the adapter, even across refreshAdapter calls.
     */
    private val animationHashMap = HashMap<Int, Boolean>()
    private val bold: Typeface =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans_Bold.ttf")
    private val regular: Typeface =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
    private var isFirstTime = true
    var isPhoto = true
    private var enableClick = true
    /**
     * Copies the given items into a new list, so later changes to the caller's list don't reach
     * the rows; null gives an empty list. A negative previouslySelectedPosition (the default -1)
     * keeps the current selection, e.g. refreshAdapter(filters, 3) highlights row 3.
     */
    fun refreshAdapter(list: List<FilterModel>?, previouslySelectedPosition: Int = -1) {
        if (previouslySelectedPosition >= 0) {
            currentSelectedFilterPosition = previouslySelectedPosition
        }
        val data: MutableList<FilterModel> = ArrayList()
        if (list != null) {
            data.addAll(list)
        }
        this.list = data
        notifyDataSetChanged()
    }

    /**
     * Appends without any notify call, so the new row only appears after the caller notifies the
     * adapter.
     */
    fun addItem(model: FilterModel): Boolean {
        return list.add(model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val item = list[position]
        // On a position's first bind, the row starts shifted down by its layout height and eases
        // back to 0 over 700 ms; a 200 px tall row starts 200 px lower.
        if (animationHashMap[position] == null) {
            animationHashMap[position] = true
            holder.mainLayout.visibility = View.INVISIBLE
            holder.mainLayout.visibility = View.VISIBLE
            holder.mainLayout.translationY =
                holder.mainLayout.layoutParams.height.toFloat() //move the view to bottom
            val animation = holder.mainLayout.animate()
            animation.duration = 700L
            animation.translationY(0F)
            animation.interpolator = DecelerateInterpolator(3F) //deaccelerating
            animation.start()
        } else {
            holder.mainLayout.visibility = View.VISIBLE
        }

        item?.let {
            it.bitmap?.let { bitMap ->
                if (!bitMap.isRecycled) {
                    holder.filterImage.setImageBitmap(bitMap)
                }
            }
        }

        item?.filterName?.let {
            holder.filterName.text = item.filterName
        }
        if (!SharedData.isFilteringImage) {
            holder.filterImage.isEnabled = true
        } else {
            holder.filterImage.isEnabled = false
        }
        // The edit option shows only for photos, and only on the selected row when that row is not
        // 0.
        if (isPhoto) {
            if (currentSelectedFilterPosition != 0 && currentSelectedFilterPosition == position) {
                holder.editFilterOption.visibility = View.VISIBLE
            } else {
                holder.editFilterOption.visibility = View.GONE
            }
        } else {
            holder.editFilterOption.visibility = View.GONE
        }
        if (currentSelectedFilterPosition == position) {
            holder.filterName.setTextColor(holder.filterName.context.resources.getColor(R.color.black))
            holder.filterName.typeface = bold
            if (!SharedData.isFilteringImage) {
                holder.filterName.isEnabled = true
            } else {
                holder.filterName.isEnabled = false
            }
        } else {
            holder.filterName.setTextColor(holder.filterName.context.resources.getColor(R.color.norrelio_light_grey))
            holder.filterName.typeface = regular
            if (!SharedData.isFilteringImage) {
                holder.filterName.isEnabled = true
            } else {
                holder.filterName.isEnabled = false
            }
        }

        // The listener captures this bind's position and item; a later bind of the same holder
        // replaces it.
        setOnItemClickListener(holder, position, item)
    }

    /**
     * The listener call comes first: showFilterEditOption is true only for photos when the tapped
     * row is already selected and isn't row 0. The highlight then moves. Example with selection 2:
     * tapping 2 on a photo sends (item, true) and rebinds nothing; tapping 5 sends (item, false)
     * and rebinds rows 2 and 5.
     */
    private fun setOnItemClickListener(holder: ViewHolder, position: Int, item: FilterModel) {
        holder.mainLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (enableClick) {
                    if (isPhoto) {
                        if (position == 0) {
                            filterClickListener.onClickFilterItem(item!!, false)
                        } else {
                            filterClickListener.onClickFilterItem(
                                item!!,
                                currentSelectedFilterPosition == position
                            )
                        }
                    } else {
                        filterClickListener.onClickFilterItem(item!!, false)
                    }
                    if (currentSelectedFilterPosition == position) {
                        return
                    }
                    notifyItemChanged(currentSelectedFilterPosition)
                    currentSelectedFilterPosition = position
                    notifyItemChanged(currentSelectedFilterPosition)
                }
            }
        })
    }

    /**
     * While false, taps on rows do nothing at all, neither the callback nor a selection change.
     */
    fun enableClick(enable: Boolean) {
        enableClick = enable
    }

    interface OnFilterClickListener {
        fun onClickFilterItem(filer: FilterModel, showFilterEditOption: Boolean)
    }

    /**
     * Rebinds only the new row, not the previously selected one.
     */
    fun setCurrentPosition(position: Int) {
        currentSelectedFilterPosition = position
        notifyItemChanged(currentSelectedFilterPosition)
    }

    fun getCurrentPosition(): Int {
        return currentSelectedFilterPosition
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Recycles each bitmap not already recycled, drops the reference and empties the list, with no
     * notify call. Any exception is logged through Timber instead of being thrown.
     */
    fun clearList() {
        try {
            for (model in list) {
                if (model.bitmap != null && !model.bitmap!!.isRecycled) {
                    model.bitmap?.recycle()
                }
                model.bitmap = null
            }
            list.clear()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Inflates filter_listview_story_item_copy into the parent and looks up the four child views
     * once per holder.
     */
    class ViewHolder(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(parent, R.layout.filter_listview_story_item_copy)
    ) {
        val filterImage: ImageView
        val filterName: TextView
        val mainLayout: RoundKornerFrameLayout
        val editFilterOption: ImageView

        init {
            filterImage = Views.find(itemView, R.id.filteredImage)
            filterName = Views.find(itemView, R.id.filterName)
            mainLayout = Views.find(itemView, R.id.mainLayout)
            editFilterOption = Views.find(itemView, R.id.editFilterOption)
        }
    }

    companion object {
        val TAG = FilterMultiUploadAdapter::class.java.simpleName
    }
}
